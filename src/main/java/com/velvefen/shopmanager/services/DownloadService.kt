/*
 * Downloads an update APK inside a foreground service and hands it to the system installer.
 * onStartCommand guards on the downloading flag. download raises the foreground notification and
 * starts an OkHttpUtils file download, whose callbacks rewrite that same notification id.
 * endDownload is the one exit for both success and failure: it detaches the notification, resets
 * the flag and stops the service. getInstallIntent and buildNotification serve the progress,
 * finished and failed states alike.
 */
package com.velvefen.shopmanager.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import okhttp3.Call
import java.io.File

/**
 * 下载新版本安装包：启动时带 "url"。
 * The APK goes to the app's external Downloads dir (files dir when there is none) as
 * APK_NAME, with progress in a notification; when done the installer is opened and the notification
 * opens it again on tap. A failed download is reported by toast and in the notification. One
 * download at a time: a start while downloading is ignored. The service stops itself when done.
 */
class DownloadService : Service() {

    /**
     * True from download until endDownload; it lives only as long as this service instance.
     */
    private var downloading = false
    /**
     * Lazy, because a Service can reach system services only after its base context is attached,
     * which happens after construction.
     */
    private val notificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        // Checked before the url, so a start that arrives while busy gets the toast even when it
        // has no url, and the running download goes on.
        if (downloading) {
            Toast.makeText(this, "新版本正在下载中", Toast.LENGTH_SHORT).show()
        } else if (url.isNullOrEmpty()) {
            stopSelf()
        } else {
            download(url)
        }
        // With START_NOT_STICKY, the system does not restart a killed service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        downloading = true
        // On Android 8.0 and later the channel has to exist before startForeground posts on it.
        createChannel()
        startForeground(NOTIFY_ID, buildNotification("正在下载", 0, null))
        // getExternalFilesDir returns null when external storage is not available.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        AliLogSaveUtil.saveLog("DownloadService download\n$url")
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(object : FileCallBack(dir.absolutePath, APK_NAME) {
                // Starts below any real percent, so the first progress callback always posts.
                private var lastPercent = -1

                override fun inProgress(progress: Float, total: Long, id: Int) {
                    val percent = (progress * 100).toInt()
                    // Only whole-percent changes post, so the notification is rewritten at most
                    // 101 times however often inProgress fires; for example, progress 0.423 shows
                    // 42%.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        notificationManager.notify(NOTIFY_ID, buildNotification("正在下载 $percent%", percent, null))
                    }
                }

                override fun onResponse(response: File, id: Int) {
                    AliLogSaveUtil.saveLog("DownloadService onResponse\n${response.absolutePath} ${response.length()}")
                    val installIntent = getInstallIntent(response)
                    // The finished notification is posted before startActivity, so the
                    // tap-to-install entry exists even if opening the installer fails.
                    endDownload(buildNotification("下载完成，点击安装", -1, installIntent))
                    // A failure to open the installer is only printed; the notification still
                    // opens it on tap.
                    try {
                        startActivity(installIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    AliLogSaveUtil.saveLog("DownloadService onError\n${e.message}")
                    Toast.makeText(this@DownloadService, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    endDownload(buildNotification("下载失败，请稍后重试", -1, null))
                }
            })
    }

    /**
     * Leaves the final notification in place after the service stops.
     */
    private fun endDownload(notification: Notification) {
        // Detaching leaves the current notification in place when the service leaves the
        // foreground, so the notify below replaces the progress entry on the same id and does not
        // post a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_DETACH)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(false)
        }
        notificationManager.notify(NOTIFY_ID, notification)
        downloading = false
        stopSelf()
    }

    /**
     * 安装意图：Android 7.0 起通过 FileProvider 授权读取，之前的安装器只接受 file:// 地址。
     */
    private fun getInstallIntent(file: File): Intent {
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package with that suffix,
            // and the file must lie in a path the provider exposes, or getUriForFile throws.
            FileProvider.getUriForFile(this, "$packageName.DownloadFileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content uri, and NEW_TASK is needed because a
        // Service, not an activity, starts it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW)
            // With a null sound and low importance, the frequent progress updates make no sound.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * @param percent 0..100 shows a progress bar; below 0 shows none
     * @param clickIntent activity opened on tap, or null
     */
    private fun buildNotification(text: String, percent: Int, clickIntent: Intent?): Notification {
        // AutoCancel removes the notification when it is tapped, so the finished entry goes away
        // once the installer is opened from it.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name) + " 版本更新")
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
        if (percent >= 0) {
            builder.setProgress(100, percent, false)
        }
        if (clickIntent != null) {
            // FLAG_IMMUTABLE exists from API 23 and is required from Android 12, hence the version
            // check.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of one reused
            // PendingIntent instead of adding a new one.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, clickIntent, flags))
        }
        return builder.build()
    }

    companion object {
        const val CHANNEL_ID = "download"
        const val NOTIFY_ID = 10002
        const val APK_NAME = "shopmanager_update.apk"
    }
}
