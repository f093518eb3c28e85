/*
 * Checks under Robolectric that KeepAliveService runs in the foreground with an ongoing
 * notification that opens BaseWebActivity, and that the close broadcast shuts it down. The first
 * test drives the whole life cycle in order: create, two start commands, the close broadcast, then
 * destroy. It reads the results through the notification manager shadow and the application's
 * registered receivers. The second test covers the system restarting a sticky service with no
 * intent.
 */
package com.velvefen.shopmanager.keepAlive

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {

    private val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Counts receivers whose filter holds the close action from Utils. A count of 1 after two
     * starts shows a repeated start adds no receiver, and 0 after destroy shows it was
     * unregistered.
     */
    private fun closeReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Utils.getCloseBrodecastIntent().action) }

    @Test
    fun startShowsStickyNotificationAndCloseBroadcastRemovesIt() {
        val intent = Intent(app, KeepAliveService::class.java)
        val controller = Robolectric.buildService(KeepAliveService::class.java, intent).create()
        val service = controller.get()
        // START_STICKY lets the system restart the service after it is killed, which leads to the
        // null-intent start tested below.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1))
        val shown = notifications.getNotification(NotiService.NOTIFICATION_ID)
        assertEquals(shown, shadowOf(service).lastForegroundNotification)
        val name = app.getString(R.string.app_name)
        assertEquals(name, shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("触摸可打开$name", shown.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(BaseWebActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // A second start command for the same service; the receiver count that follows must still
        // be 1.
        service.onStartCommand(intent, 0, 2)
        assertEquals(1, closeReceivers())

        app.sendBroadcast(Utils.getCloseBrodecastIntent())
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // receiver's stopSelf can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy() // as the system does with a service that stopped itself
        assertTrue(shadowOf(service).isForegroundStopped)
        assertNull(notifications.getNotification(NotiService.NOTIFICATION_ID))
        assertEquals(0, closeReceivers())
    }

    @Test
    fun stickyRestartWithoutIntentShowsNotificationAgain() {
        val service = Robolectric.buildService(KeepAliveService::class.java).create().get()
        (service as Service).onStartCommand(null, Service.START_FLAG_RETRY, 1)
        assertEquals(NotiService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
    }
}
