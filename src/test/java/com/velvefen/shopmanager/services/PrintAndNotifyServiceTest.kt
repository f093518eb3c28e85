/*
 * Tests PrintAndNotifyService across several areas: its status notification (id 1) summing
 * network, push and Bluetooth state, and auto printing that polls ShopServer for jobs and reports
 * each one back. It also covers the periodic check that marks the network down and reconnects the
 * printer, the command broadcasts for disconnecting and for order notifications, cleanup on
 * destroy, and the crash handler reopening the web shell. TestPrinter is the Bluetooth printer
 * whose received bytes the test takes, and the BlueToothPrintManagerThread singleton shows the
 * link state. The service reads its switches from RemoteSharedPreference, so tests set those keys,
 * idle the main looper to run its timers, and wait for work done on other threads.
 */
package com.velvefen.shopmanager.services

import MyUncaughtExceptionHandler
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.TestPrinter
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.btprint.BTPrinterCommunication
import com.velvefen.shopmanager.btprint.BlueToothPrintManagerThread
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import shopserver.ShopServer
import java.nio.charset.Charset
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PrintAndNotifyServiceTest {
    private lateinit var printer: TestPrinter
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The print thread singleton; its isConnected shows whether the Bluetooth link is up.
     */
    private val thread get() = BlueToothPrintManagerThread.getInstance()!!
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        printer = TestPrinter()
    }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun start(): ServiceController<PrintAndNotifyService> = Robolectric.buildService(PrintAndNotifyService::class.java).create()
    /**
     * Text of notification 1, the service's status notification.
     */
    private fun status() = notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT)
    /**
     * The number of print-job polls the server has received.
     */
    private fun polls() = ShopServer.requests().count { it.getString("path") == "/shop/v1/printer/ergodicPrintNew" }

    /** The page's Bluetooth switch on with [printer] saved: the service connects it. */
    private fun bindPrinter() {
        // The saved address and bindBlueTooth "1" come first, because onConnectedBlue connects to
        // the saved printer. Success shows as the stored connectBlueName.
        RemoteSharedPreference.put("printer_device_address", printer.mac)
        RemoteSharedPreference.put("bindBlueTooth", "1")
        PrintAndNotifyService.onConnectedBlue(app, 0)
        idle()
        waitUntil { RemoteSharedPreference.getString("connectBlueName") == "XP-58" }
    }

    @Test
    fun statusNotificationShowsNetworkPushAndBoundPrinterAndIsRepostedOnlyOnChange() {
        start()
        val first = notifications.getNotification(1)
        assertEquals(app.getString(R.string.app_name), first.extras.getString(Notification.EXTRA_TITLE))
        // With no push state sent and no printer bound, the status shows only the network part.
        assertEquals("网络:正常", status())

        RemoteSharedPreference.put("bindBlueTooth", "1")
        PrintAndNotifyService.sendPushState(app, true)
        idle()
        // Once bindBlueTooth is "1", the Bluetooth part is shown even before a printer connects.
        assertEquals("网络:正常，推送:正常，蓝牙:未连接", status())
        val second = notifications.getNotification(1)
        PrintAndNotifyService.notifyState(app)
        idle()
        // The same object means notifyState with unchanged text did not post the notification
        // again.
        assertSame(second, notifications.getNotification(1))

        bindPrinter()
        PrintAndNotifyService.notifyState(app)
        idle()
        // After the printer connects, the text changes and the notification is posted again.
        assertEquals("网络:正常，推送:正常，蓝牙:已连接", status())
    }

    @Test
    fun autoPrintPrintsEachServerJobOnceAndConfirmsIt() {
        start()
        bindPrinter()
        RemoteSharedPreference.put("autoPrint", "1")
        RemoteSharedPreference.put("token", "tok-1")
        ShopServer.addPrintJob("A1", "<bold>A1</bold>", 1)
        // Empties the bytes the printer has received so far, so the later take compares only the
        // job's output.
        printer.take()
        // Polling runs on a five-second timer.
        idle(5)
        waitUntil { ShopServer.printerBacks().isNotEmpty() }
        // The server hears state "2" for a printed job; a failed job reports "3", as the next test
        // shows.
        assertEquals("2", ShopServer.printerBacks()[0].getString("state"))
        assertEquals("A1", ShopServer.printerBacks()[0].getString("order_id"))
        assertEquals("printed", ShopServer.printJobs()[0].getString("state"))
        // The poll sends the stored token as its Authorization header.
        assertEquals("tok-1", ShopServer.lastRequest("/shop/v1/printer/ergodicPrintNew").getJSONObject("headers").getString("Authorization"))
        val gbk = Charset.forName("GBK")
        // The job's text reaches the printer GBK-encoded inside the fixed byte sequence shown.
        assertArrayEquals(
            byteArrayOf(27, 64, 28, 38, 27, 69, 1) + "A1".toByteArray(gbk) + byteArrayOf(27, 69, 0, 13, 10, 13, 10, 13, 10),
            printer.take()
        )
        idle(5)
        // A second poll five seconds later finds the job already printed. The sleep and idle give
        // any duplicate report time to arrive before the count is checked.
        waitUntil { polls() == 2 }
        Thread.sleep(300)
        idle()
        assertEquals(1, ShopServer.printerBacks().size)
    }

    @Test
    fun nothingIsPolledWithoutBoundConnectedPrinterAutoPrintAndToken() {
        start()
        RemoteSharedPreference.put("bindBlueTooth", "1")
        RemoteSharedPreference.put("autoPrint", "1")
        RemoteSharedPreference.put("token", "tok-1")
        // The switches are all on but no printer is connected, so five seconds pass without a
        // poll.
        idle(5)
        Thread.sleep(200)
        assertEquals(0, polls()) // not connected
        bindPrinter()
        // Turning autoPrint to "0", and then emptying the token, each keeps polling off for a
        // timer cycle.
        RemoteSharedPreference.put("autoPrint", "0")
        idle(5)
        RemoteSharedPreference.put("autoPrint", "1")
        RemoteSharedPreference.put("token", "")
        idle(5)
        Thread.sleep(200)
        assertEquals(0, polls())

        // A lost link that the print thread did not see: the job fails and the server hears state 3.
        RemoteSharedPreference.put("token", "tok-1")
        // Drops the Bluetooth link beneath the print thread, so writing the next job fails.
        BTPrinterCommunication().disconnect()
        ShopServer.addPrintJob("A2", "<bold>A2</bold>", 1)
        idle(5)
        waitUntil { ShopServer.printerBacks().isNotEmpty() }
        assertEquals("3", ShopServer.printerBacks()[0].getString("state"))
        assertEquals("failed", ShopServer.printJobs()[0].getString("state"))
    }

    @Test
    fun periodicCheckReportsTheFailedPingAndSetsIsUnNetAMinuteAfterTheLastGoodCheck() {
        val service = start().get()
        PrintAndNotifyService.sendPushState(app, true)
        // The check runs within 15 s and its ping fails here. The status shows the network as
        // abnormal while push stays normal, and a check-push message is broadcast for the page.
        idle(15)
        waitUntil { status() == "网络:异常，推送:正常" }
        assertTrue(shadowOf(app).broadcastIntents.any { it.getStringExtra("type") == BaseWebActivity.RECEIVE_MESSAGE_CHECK_PUSH })
        // One failed check does not set is_un_net while the last good check is recent.
        assertFalse(RemoteSharedPreference.getBoolean("is_un_net", false))

        // The last good check a minute ago (the code measures wall-clock time).
        PrintAndNotifyService::class.java.getDeclaredField("lastTime").apply { isAccessible = true }
            .setLong(service, System.currentTimeMillis() - 61_000)
        // With the private lastTime moved 61 s back, the next failing check within 40 s sets
        // is_un_net.
        idle(40)
        waitUntil { RemoteSharedPreference.getBoolean("is_un_net", false) }
    }

    @Test
    fun periodicCheckReconnectsTheBoundPrinterWhenAutoConnectIsOn() {
        start()
        RemoteSharedPreference.put("printer_device_address", printer.mac)
        RemoteSharedPreference.put("bindBlueTooth", "1")
        // With auto_blue_connect set and an address bound, the periodic check connects the printer
        // without onConnectedBlue being called.
        RemoteSharedPreference.put("auto_blue_connect", true)
        idle(15)
        waitUntil { thread.isConnected }
    }

    @Test
    fun commandBroadcastsDisconnectAfterTheDelayAndShowNotifications() {
        start()
        bindPrinter()
        // The disconnect is delayed: the link is still up after 2 s and gone by 4 s. The sleep
        // gives the print thread time to act.
        PrintAndNotifyService.disBlueConnected(app)
        idle(2)
        Thread.sleep(200)
        assertTrue(thread.isConnected)
        idle(2)
        waitUntil { !thread.isConnected }

        // Each createNotify posts a new notification, with ids counting up from 2.
        PrintAndNotifyService.createNotify(app, "新订单", "A1 待接单", "t1", "m1")
        PrintAndNotifyService.createNotify(app, "退款", "A2 申请退款", "t2", "m2")
        idle()
        assertEquals("A1 待接单", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT))
        assertEquals("退款", notifications.getNotification(3).extras.getString(Notification.EXTRA_TITLE))
        assertTrue(shadowOf(notifications.getNotification(3).contentIntent).isActivityIntent)
        // Sending the content intent opens BaseWebActivity.
        notifications.getNotification(3).contentIntent.send()
        idle()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(BaseWebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun stoppingTheServiceRemovesItsReceiverAndUninitialisesPrinting() {
        val service = start()
        bindPrinter()
        // Destroying the service disconnects the printer and unregisters its SERVICE_ACTION
        // receiver.
        service.destroy()
        waitUntil { !thread.isConnected }
        assertFalse(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(PrintAndNotifyService.SERVICE_ACTION) })
    }

    @Test
    fun aCrashAsksTheServiceToReopenTheWebShell() {
        start()
        // Starting the service installs MyUncaughtExceptionHandler as the default handler.
        assertSame(MyUncaughtExceptionHandler, Thread.getDefaultUncaughtExceptionHandler())
        MyUncaughtExceptionHandler.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        idle()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
