/*
 * Receives JPush broadcasts for the app. Results of tag, alias, tag-check and mobile-number
 * operations go to TagAliasOperatorHelper, the helper PushUtils uses to start them. For command
 * 2004 the connection state is posted on EventBus, and on anything but "connected" push is
 * reinitialized and the saved alias is queued again through PushUtils.setTopic. Custom messages
 * have their extra JSON split into fields for PushHandler and also passed whole to
 * BaseWebActivity. A new registration ID is bound on the server and saved as "jPushId", which
 * PushUtils.unsetTopics later reads.
 */
package com.velvefen.shopmanager.push.jpush

import android.content.Context
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.alibaba.fastjson.JSON
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.api.OkHttpApi
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.model.MessageEvent
import com.velvefen.shopmanager.push.PushHandler
import com.velvefen.shopmanager.push.PushUtils
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.RemoteSharedPreference

import org.greenrobot.eventbus.EventBus

class PushMessageReceiver : JPushMessageReceiver() {

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        Log.e(TAG, "[onAliasOperatorResult] $jPushMessage")
        // The helper gets the result before the base class, and the other operator callbacks keep
        // the same order.
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        Log.e(TAG, "[onCheckTagOperatorResult] $jPushMessage")
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
        Log.e(TAG, "[onCommandResult] $cmdMessage")
        if (cmdMessage.cmd == 2004) {
            // Any msg other than exactly "connected", null included, is treated as a lost
            // connection, and both branches send errorCode as text.
            val isConnected = cmdMessage.msg == "connected"
            if (isConnected) {
                EventBus.getDefault().post(MessageEvent("setPushConnectState", true, cmdMessage.errorCode.toString()))
            } else {
                EventBus.getDefault().post(MessageEvent("setPushConnectState", false, cmdMessage.errorCode.toString()))
                // Called without isFirst, so no new check loop is scheduled, and a loop already
                // running keeps going. A non-empty saved alias then goes through setTopic's 10 s +
                // 1 s delete-and-set, and every further disconnected report queues another such
                // pair.
                PushUtils.initPush(MyApplication.instance)
                val alias = RemoteSharedPreference.getString("alias")
                if (alias.isNotEmpty()) {
                    PushUtils.setTopic(MyApplication.instance, alias)
                }
            }
        }

        // 仅在状态变化时记录日志
        if (lastCmdMessage == null || lastCmdMessage!!.msg != cmdMessage.msg) {
            lastCmdMessage = cmdMessage
            AliLogSaveUtil.saveLog("极光链接状态:" + cmdMessage)
            super.onCommandResult(context, cmdMessage)
        }
    }

    override fun onConnected(context: Context, isConnected: Boolean) {
        Log.e(TAG, "[onConnected] $isConnected")
        AliLogSaveUtil.saveLog("JPush PushMessageReceiver.onConnected:\t" + isConnected)
        super.onConnected(context, isConnected)
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.e(TAG, "[onMessage] $customMessage")
        AliLogSaveUtil.saveLog("JPush PushMessageReceiver.onNotifyMessageArrived:\t" + customMessage.extra)
        // extra is a JSON object. Missing keys, or an empty or missing extra, give null for the
        // strings and 0 for pay_time, so no pay_time means 0L.
        val extraJson = JSON.parseObject(customMessage.extra)
        val event = extraJson?.getString("event")
        val orderId = extraJson?.getString("order_id")
        val pushTime = extraJson?.getString("push_time")
        val payTime = extraJson?.getLongValue("pay_time") ?: 0L
        // event, orderId and pushTime can reach PushHandler as null.
        PushHandler.handle(context, event, orderId, pushTime, payTime)

        // The raw extra is passed on unchanged, and a null extra becomes an empty string.
        BaseWebActivity.setPushToJs(context, customMessage.extra ?: "")

        super.onMessage(context, customMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        Log.e(TAG, "[onMobileNumberOperatorResult] $jPushMessage")
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] $message")
        super.onNotifyMessageArrived(context, message)
    }

    override fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] $message")
        super.onNotifyMessageDismiss(context, message)
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] $message")
        AliLogSaveUtil.saveLog("JPush PushMessageReceiver.onNotifyMessageOpened")
        super.onNotifyMessageOpened(context, message)
    }

    override fun onRegister(context: Context, registrationId: String) {
        Log.e(TAG, "[onRegister] $registrationId")
        AliLogSaveUtil.saveLog("JPush PushMessageReceiver.onRegister:\t" + registrationId)
        // The server binding is requested before the ID is stored locally.
        OkHttpApi.bindDevice(registrationId)
        RemoteSharedPreference.put("jPushId", registrationId)
        super.onRegister(context, registrationId)
    }

    override fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        Log.e(TAG, "[onTagOperatorResult] $jPushMessage")
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    companion object {
        private const val TAG = "PushMessageReceiver"

        /**
         * Remembers the last command so that an unchanged connection state is not logged again.
         * Each broadcast gets a new receiver, so it is kept here.
         */
        private var lastCmdMessage: CmdMessage? = null
    }
}
