/*
 * Helpers for the keep-alive services: resolving an implicit service intent to an explicit one,
 * building the ongoing notification, reading and turning on WiFi, and a close broadcast.
 * getCloseBrodecastIntent and getCloseServiceFilter share one action string. A
 * CloseServiceReceiver registered with that filter therefore stops its held service when that
 * intent is broadcast. The notification manager and the channel flag live in the object, so they
 * stay cached across calls for the whole process.
 */
package com.velvefen.shopmanager.keepAlive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity

object Utils {

    private const val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    /**
     * Filled on the first buildNotification call on Android O or later, then reused.
     */
    private var notificationManager: NotificationManager? = null
    var isCreateChannel = false
    @JvmStatic
    fun getExplicitIntent(context: Context, implicitIntent: Intent?): Intent? {
        // For apps targeting below Lollipop, the implicit intent is returned unchanged, even if it
        // is null.
        if (context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            return implicitIntent
        }
        val pm = context.packageManager
        // implicitIntent must not be null here; the !! throws NullPointerException otherwise.
        val resolveInfos: List<ResolveInfo> = pm.queryIntentServices(implicitIntent!!, 0)
        // Zero matches or several matches both give null, so only a single unambiguous service is
        // ever made explicit.
        if (resolveInfos.size != 1) {
            return null
        }
        val serviceInfo = resolveInfos[0].serviceInfo
        val packageName = serviceInfo.packageName
        val className = serviceInfo.name
        val component = ComponentName(packageName, className)
        // The copy keeps the action, extras and flags of the implicit intent; only the component
        // is then pinned to the resolved service.
        val explicitIntent = Intent(implicitIntent)
        explicitIntent.component = component
        return explicitIntent
    }

    @JvmStatic
    fun buildNotification(context: Context): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // The channel id is the package name, so every notification built on O or later goes
            // to this one channel.
            val channelId = context.packageName
            // The flag only skips creating the channel again in this process. It is never reset.
            if (!this.isCreateChannel) {
                //通知渠道重要级别设为 IMPORTANCE_HIGH
                val notificationChannel =
                    NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                notificationChannel.enableLights(false)
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.setShowBadge(false)
                notificationManager!!.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(context, channelId)
        } else {
            builder = Notification.Builder(context)
        }
        //点击通知打开 BaseWebActivity
        val intent = Intent(context, BaseWebActivity::class.java)
        // 设置启动模式为 SINGLE_TOP + NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val pendingIntent: PendingIntent
        // From Android M the pending intent is immutable. Both branches use request code 1, so
        // repeated calls address the same pending intent.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 1, intent, 0)
        }
        builder.setContentTitle(context.getString(R.string.app_name))//设置通知标题
            .setContentText("触摸可打开" + context.getString(R.string.app_name))//设置通知内容
            .setTicker(context.getString(R.string.app_name))//通知首次出现在通知栏，带上升动画效果的
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))//设置下拉图标
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent) //设置通知点击 intent
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setWhen(System.currentTimeMillis()) //发送通知时间
        // The notification is ongoing with maximum priority and opens BaseWebActivity when tapped.
        return builder.build()

    }

    /**
     * 开启WiFi
     */
    fun startWifi(context: Context) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // WiFi is only switched on when it is off; when it is already enabled, nothing is changed.
        if (!wifiManager!!.isWifiEnabled) {
            wifiManager!!.isWifiEnabled = true
        }
    }

    fun isWifiEnabled(context: Context): Boolean {
        // Reads the WiFi manager through the application context and returns its enabled flag as
        // is.
        val wifiManager = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiManager.isWifiEnabled()) {
            return true
        }
        return false
    }

    fun getManufacture(context: Context): String {
        // The context argument is not used; the result comes straight from Build.MANUFACTURER.
        return android.os.Build.MANUFACTURER
    }


    /**
     * The same action is used both for sending and for filtering, so changing it here changes both
     * sides together.
     */
    private const val CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.keloopshopmanager.keepalive.CloseService"

    //******************************************* Close Broadecast *******************************************//
    fun getCloseBrodecastIntent(): Intent {
        return Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME)
    }


    @JvmStatic
    fun getCloseServiceFilter(): IntentFilter {
        return IntentFilter(CLOSE_BRODECAST_INTENT_ACTION_NAME)
    }

    /**
     * Holds the service to stop. It only reacts to broadcasts if it is registered with
     * getCloseServiceFilter.
     */
    class CloseServiceReceiver(var mService: Service?) : BroadcastReceiver() {
        /**
         * Stops the held service, whose onDestroy then cleans up. A null service makes the
         * broadcast do nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            mService?.stopSelf()?:return
        }
    }

}
