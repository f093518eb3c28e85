package com.velvefen.shopmanager.push

import com.velvefen.shopmanager.constance.Constance
import com.velvefen.shopmanager.utils.ThreadManager
import com.zhy.http.okhttp.OkHttpUtils
import java.net.URL

object PushCheckUtil {
    fun checkPushTimeout(push_time: String?, pay_time: Long, order_id: String?) {
        ThreadManager.getThreadPollProxy().execute(Runnable {
            try {
                val url = URL("https://www.baidu.com") //百度
                val connection = url.openConnection()//生成连接对象
                connection.connect() //发出连接
                // The time comes from the server's Date header in seconds, not the device clock,
                // so pay_time must also be in seconds. For example, a server time of 1000 and pay_time 650 give
                // 350, which is over 300, so it reports.
                val serverSeconds = connection.getDate() / 1000
                (connection as java.net.HttpURLConnection).disconnect()
                if (serverSeconds - pay_time > 300) {
                    //距支付时间超过300秒时上报
                    OkHttpUtils
                        .post()
                        .url(Constance.API_BASE_URL + "/general/v1/robot/index")
                        .addParams("app_type", "Android")
                        .addParams("order_id", order_id)
                        .addParams("platform_type", "1")
                        .addParams("push_time", push_time)
                        .addParams("receive_time", serverSeconds.toString()) // 接受到推送当前时间戳
                        .build()
                        .execute()
                        .close()
                }
            } catch (e: Exception) {
                // Network or request failures are only printed, and nothing is reported.
                e.printStackTrace()
            }
        })
    }
}
