/*
 * Wraps the shop backend calls the app makes for push-device binding, QR order lookup and meal-out
 * handling, using OkHttpUtils request builders. Each public call starts from getRequest or
 * postRequest. Those helpers attach the stored token and canary values as headers plus a
 * device_token parameter. The call then adds its own parameters, builds the request and passes a
 * JSONCallBack to execute. Bind and unbind supply their own callbacks, which only log. The order
 * calls pass the caller's callback through, so their results reach only the caller's handlers.
 */
package com.velvefen.shopmanager.api

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.constance.GlobalVariables
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.builder.GetBuilder
import com.zhy.http.okhttp.builder.PostFormBuilder
import okhttp3.Call

object OkHttpApi {

    /**
     * 绑定设备
     */
    fun bindDevice(jPushId: String = "", gPushId: String = "", alias: String = "") {
        Log.d("OkHttpApi", "jpush:$jPushId  gPush$gPushId")
        // Every parameter defaults to an empty string, so a caller that knows only one push ID
        // still sends all three keys, with the others empty.
        postRequest(UriConstant.BIND)
                .addParams("j_push_registration_id", jPushId)
                .addParams("gt_push_registration_id", gPushId)
                .addParams("alias", alias)
                .build()
                .execute(object : JSONCallBack() {
                    // A failure is only logged and the caller gets no signal, so nothing here
                    // retries a failed bind.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.d("OkHttpApi", "error$e")
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        Log.d("OkHttpApi", "success:$response")
                    }

                })
    }

    /**
     * 解绑设备
     */
    fun unbindDevice(jPushId: String = "", gPushId: String = "", alias: String = "") {
        postRequest(UriConstant.UNBIND)
                .addParams("j_push_registration_id", jPushId)
                .addParams("gt_push_registration_id", gPushId)
                .addParams("alias", alias)
                .build()
                .execute(object : JSONCallBack() {
                    // Unbind reports its outcome the same way as bind: through the log only.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.d("OkHttpApi", "error$e")
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        Log.d("OkHttpApi", "success:$response")
                    }

                })
    }

    /**
     * 扫码获取订单信息
     */
    fun getOrderInfoByQr(orderNumber: String = "", callback: JSONCallBack) {
        // This is sent as a GET, so order_number travels as a query parameter next to
        // device_token. Parsing the response and handling errors is left entirely to the passed
        // callback.
        getRequest(UriConstant.GET_ORDER_INFO)
                .addParams("order_number", orderNumber)
                .build()
                .execute(callback)
    }

    /**
     * 扫码发送可洛
     */
    fun mealOutAndSendVelvefen(orderId: String = "", isMealOut: String = "0", isSendVelvefen: String = "0", callback: JSONCallBack) {
        // Both flags are sent as strings and default to "0". A call that passes only orderId and
        // callback therefore posts "0" for both.
        postRequest(UriConstant.SEND_VELVEFEN)
                .addParams("order_id", orderId)
                .addParams("is_meal_out", isMealOut)
                .addParams("is_send_velvefen", isSendVelvefen)
                .build()
                .execute(callback)
    }

    fun getRequest(url: String): GetBuilder {
        // Token and canary are read from storage on every call rather than cached, so a newly
        // saved token applies to the next request built.
        val canary:String = RemoteSharedPreference.getString("canary_o2o")
        val token:String = RemoteSharedPreference.getString("token")
        return OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization",token)
                .addHeader("canary_o2o",canary)
                .addParams("device_token", GlobalVariables.INSTANCE.uniqueID)
    }

    /**
     * Same headers and device_token as getRequest, but parameters added to the returned builder go
     * into a POST form body.
     */
    fun postRequest(url: String): PostFormBuilder {
        val canary:String = RemoteSharedPreference.getString("canary_o2o")
        val token:String = RemoteSharedPreference.getString("token")
        return OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization",token)
                .addHeader("canary_o2o",canary)
                .addParams("device_token", GlobalVariables.INSTANCE.uniqueID)
    }

}
