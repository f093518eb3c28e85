/*
 * Wraps JPush setup, the app's alias handling and the Aliyun alias calls in one singleton.
 * initPush applies SDK settings, registers the token and starts JPush, and on a first start its
 * callback schedules a repeating connection check. setTopic, that first check and the check loop
 * all post to one main-looper handler. unsetTopics and stopCheck clear every pending callback on
 * it, so either one cancels any queued alias change and stops the loop together. JPush tag and
 * alias work goes through TagAliasOperatorHelper with fixed sequence numbers: 101 for tag cleaning
 * and 100 for alias actions.
 */
package com.velvefen.shopmanager.push

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import cn.jiguang.api.JCoreManager
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.ups.JPushUPSManager
import cn.jpush.android.ups.TokenResult
import cn.jpush.android.ups.UPSRegisterCallBack

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.api.OkHttpApi
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.push.jpush.TagAliasOperatorHelper
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.CommonUtils
import com.velvefen.shopmanager.utils.RemoteSharedPreference

object PushUtils {

    fun initPush(context: Context, isFirst: Boolean = false) {
        // The value 30 is sent under the key heartbeat_interval, and this bundle is applied before
        // JPushInterface.init runs at the end of the method.
        val configs = Bundle().apply {
            putInt("heartbeat_interval", 30)
        }
        JCoreManager.setSDKConfigs(context, configs)

        JPushInterface.setDebugMode(false)
        JCollectionAuth.setAuth(context, true)

        // 注册推送Token，回调中关闭智能推送并清除tag，首次初始化时延迟启动连接检查
        JPushUPSManager.registerToken(context, context.getString(R.string.JPUSH_APPKEY), null, "", object : UPSRegisterCallBack {
            // Runs when token registration returns, whatever the result: it logs the result, turns
            // smart push off and clears all tags every time, while only a first initialization
            // (isFirst true) starts the connection check, 10 seconds later.
            override fun onResult(result: TokenResult?) {
                AliLogSaveUtil.saveLog("JPush registerToken callback:" + result)
                JPushInterface.setSmartPushEnable(context, false);
                PushUtils.JPushCleanTag()
                if (isFirst) {
                    handler.postDelayed({
                        startCheck()
                    }, 10000)
                }
            }
        })
        JPushInterface.init(context)
    }

    fun setTopic(context: Context, alias: String) {
        CommonUtils.tag("setTopic ", alias)
        // Two-step delay: 10 seconds after the call the current alias is deleted, and 1 second
        // later the new one is set, so for alias "A" the set runs about 11 seconds after the call.
        // Each call queues its own pair, and unsetTopics or stopCheck drops any pair still
        // pending.
        handler.postDelayed({
            PushUtils.JPushDeleteAlias()
            handler.postDelayed({
                PushUtils.JPushSetAlias(alias)
            }, 1000)
        }, 10000)
    }

    fun unsetTopics(context: Context, topics: Array<String>) {
        // Clearing the handler first stops a queued setTopic from setting the alias again after it
        // is deleted here, and it also ends the check loop.
        handler.removeCallbacksAndMessages(null)
        PushUtils.JPushDeleteAlias()

        // jPushId is the registration ID stored by PushMessageReceiver.onRegister, and topics must
        // hold at least one entry because only topics[0] is sent.
        val jpushId = RemoteSharedPreference.getString("jPushId")
        val aliPushId = RemoteSharedPreference.getString("gPushId")
        OkHttpApi.unbindDevice(jpushId, aliPushId, topics[0])
    }

    // 极光清除tag
    fun JPushCleanTag() {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean().apply {
            action = TagAliasOperatorHelper.ACTION_CLEAN
            isAliasAction= false
        }
        TagAliasOperatorHelper.getInstance()
            .handleAction(MyApplication.instance, 101, tagAliasBean)
    }

    // 极光设置别名
    fun JPushSetAlias(alias: String) {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean().apply {
            action = TagAliasOperatorHelper.ACTION_SET
            this.alias = alias
            isAliasAction = true
        }
        TagAliasOperatorHelper.getInstance()
            .handleAction(MyApplication.instance, 100, tagAliasBean)
    }

    // 极光删除别名
    fun JPushDeleteAlias() {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean().apply {
            action = TagAliasOperatorHelper.ACTION_DELETE
            isAliasAction = true
        }
        TagAliasOperatorHelper.getInstance()
            .handleAction(MyApplication.instance, 100, tagAliasBean)
    }

    // 阿里云推送别名
    fun aliPushAddAlias(alias: String) {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.addAlias(alias, object : CommonCallback {
            override fun onSuccess(response: String) {
                CommonUtils.tag("Aliyun addAlias success\t$response")
                AliLogSaveUtil.saveLog("AliPush  addAlias success\t$response")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                CommonUtils.tag("Aliyun addAlias failed\t$errorCode\t$errorMessage")
                AliLogSaveUtil.saveLog("AliPush  addAlias failed\t$errorCode\t$errorMessage")
            }
        })
    }

    // 阿里云推送删除所有别名
    fun aliPushRemoveAlias() {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.removeAlias(null, object : CommonCallback {
            override fun onSuccess(response: String) {
                CommonUtils.tag("Aliyun removeAlias success\t$response")
                AliLogSaveUtil.saveLog("AliPush  removeAlias success\t$response")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                CommonUtils.tag("Aliyun removeAlias failed\t$errorCode\t$errorMessage")
                AliLogSaveUtil.saveLog("AliPush  removeAlias failed\t$errorCode\t$errorMessage")
            }
        })
    }

    private const val CHECK_INTERVAL: Long = 30000  // 每 30 秒检查一次
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after every run, so once started it polls every CHECK_INTERVAL (30 s) until
     * the handler's callbacks are removed, and each startCheck call starts a separate chain.
     */
    private val checkRunnable = object : Runnable {
        override fun run() {
            JPushInterface.getConnectionState(MyApplication.instance)
            handler.postDelayed(this, CHECK_INTERVAL)
        }
    }

    // 启动周期性检查
    fun startCheck() {
        handler.post(checkRunnable)
    }

    // 停止周期性检查
    fun stopCheck() {
        handler.removeCallbacksAndMessages(null)
    }
}
