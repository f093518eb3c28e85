/*
 * Tests the app update flow. StartActivity gets the version from ShopServer, offers the update in
 * a dialog, and on confirm starts DownloadService with the apk url before moving on to
 * BaseWebActivity. The service downloads in the foreground with a progress notification, stops
 * itself, and opens the installer through a FileProvider content uri. A failed download shows a
 * toast and a failure notification and starts no installer. Notification text is read from the
 * NotificationManager shadow under DownloadService.NOTIFY_ID.
 */
package com.velvefen.shopmanager.services

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.app.AlertDialog
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.activities.StartActivity
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.io.File
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private fun text() = notifications.getNotification(DownloadService.NOTIFY_ID).extras.getString(Notification.EXTRA_TEXT)

    @Before
    fun server() {
        ShopServer.start()
        ShopServer.reset()
    }

    @Test
    fun updateOfferedAtLaunchIsDownloadedAndHandedToInstaller() {
        RemoteSharedPreference.put("agree", true)
        // The server reports version 350 with these notes, and the dialog shows the notes after a
        // fixed heading line.
        ShopServer.setVersion(350, "修复打印问题")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("更新内容如下:\n修复打印问题", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted, so the service and activity start intents are recorded
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(start).nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component!!.className)
        assertEquals("http://localhost:18765/app/shopmanager.apk", intent.getStringExtra("url"))
        assertEquals(BaseWebActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)

        // The service is built from the same intent StartActivity sent, so it gets the url checked
        // above.
        val controller = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()
        val progress = shadowOf(service).lastForegroundNotification
        assertEquals("正在下载", progress.extras.getString(Notification.EXTRA_TEXT))
        // The progress bar runs from 0 to a maximum of 100.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        // A second start while the download is running shows the in-progress toast.
        controller.startCommand(0, 2)
        assertEquals("新版本正在下载中", ShadowToast.getTextOfLatestToast())

        // The download runs off the main thread, and the service stops itself once it is done.
        waitUntil { shadowOf(service).isStoppedBySelf }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is served through DownloadFileProvider under external_files/Download.
        assertEquals("content://com.velvefen.shopmanager.DownloadFileProvider/external_files/Download/shopmanager_update.apk",
            install.data.toString())
        // The read grant lets the installer open the content uri.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The saved file is the served apk: a zip whose first entry is a manifest declaring
        // versionCode 350.
        ZipInputStream(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DownloadService.APK_NAME).inputStream()).use {
            assertEquals("AndroidManifest.xml", it.nextEntry!!.name)
            assertTrue(String(it.readBytes()).contains("android:versionCode=\"350\""))
        }
        assertEquals("下载完成，点击安装", text())
        // Tapping the finished notification opens the same uri as the installer intent.
        assertEquals(install.data, shadowOf(notifications.getNotification(DownloadService.NOTIFY_ID).contentIntent).savedIntent.data)
    }

    @Test
    fun failedDownloadIsReportedNotInstalled() {
        // A url the server has no file for, so the download fails.
        val intent = Intent(app, DownloadService::class.java).putExtra("url", "http://localhost:18765/app/missing.apk")
        val service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).get()
        waitUntil { shadowOf(service).isStoppedBySelf }
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertEquals("下载失败，请稍后重试", text())
        // No installer was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
