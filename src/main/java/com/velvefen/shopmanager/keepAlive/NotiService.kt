/*
 * Base service that puts itself in the foreground with a notification built by Utils and listens
 * for Utils's close broadcast. The two calls form a pair: the first starts the foreground state
 * and registers the receiver. The second leaves the foreground, removes the notification and
 * unregisters the receiver.
 */
package com.velvefen.shopmanager.keepAlive

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * 通知保活：以前台服务显示常驻通知，并监听 Utils 的关闭广播。
 * The close receiver is registered at most once and unregistered at most once, however many times
 * the two calls below run.
 */
open class NotiService : Service() {

    /**
     * Non-null exactly while the receiver is registered, so this field serves as the registration
     * flag.
     */
    private var closeServiceReceiver: Utils.CloseServiceReceiver? = null

    /**
     * 开启前台通知，注册关闭广播
     */
    fun applyNotiKeepMech() {
        startForeground(NOTIFICATION_ID, Utils.buildNotification(this))
        if (closeServiceReceiver == null) {
            val receiver = Utils.CloseServiceReceiver(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The export flag exists from Android 13 on, and NOT_EXPORTED keeps other apps'
                // broadcasts out.
                registerReceiver(receiver, Utils.getCloseServiceFilter(), Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(receiver, Utils.getCloseServiceFilter())
            }
            closeServiceReceiver = receiver
        }
    }

    /**
     * 移除前台通知，注销关闭广播
     */
    fun unApplyNotiKeepMech() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        closeServiceReceiver?.let {
            // Cleared before unregistering, so a repeat call finds null and skips the unregister.
            closeServiceReceiver = null
            unregisterReceiver(it)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Started only, never bound, so binding returns no interface.
        return null
    }

    companion object {
        /** Apart from PrintAndNotifyService's ids (1 and up), so neither replaces the other. */
        const val NOTIFICATION_ID = 10001
    }
}
