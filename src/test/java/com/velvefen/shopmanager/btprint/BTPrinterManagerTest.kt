/*
 * Tests the Bluetooth printer screen and the BlueToothPrintManagerThread singleton with a fresh
 * TestPrinter per test. Discovery is fed through ACTION_FOUND broadcasts, and the main looper is
 * idled so receivers and posted work run. Devices come either from the TestPrinter or from
 * device(), which sets a name and class on a shadow remote device. The connection thread works in
 * the background, so outcomes are awaited with waitUntil and read from the binding, stored
 * preferences, the thread itself and the last javascript call the web shell loaded. Several tests
 * start in the web shell through openWebShell, where the page's Bluetooth switch and the stored
 * address drive the service to connect.
 */
package com.velvefen.shopmanager.btprint

import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.TestPrinter
import com.velvefen.shopmanager.findText
import com.velvefen.shopmanager.texts
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BTPrinterManagerTest {
    /**
     * A fresh TestPrinter for each test. Its device, its mac and the bytes it received (take) are
     * used throughout.
     */
    private lateinit var printer: TestPrinter
    /**
     * The connection thread singleton. The !! throws if it has not been created yet.
     */
    private val thread get() = BlueToothPrintManagerThread.getInstance()!!

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        printer = TestPrinter()
    }

    /**
     * Runs the main-looper tasks due within ms, 100 by default, on the paused Robolectric looper.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A null intent builds the screen with the default intent. The idle lets its startup posts
     * run, such as starting discovery.
     */
    private fun open(intent: Intent? = null): BTPrinterManagerActivity {
        val m = Robolectric.buildActivity(BTPrinterManagerActivity::class.java, intent).setup().get()
        idle()
        return m
    }

    /**
     * Delivers the device as discovery would, then idles so that the registered receiver handles
     * it.
     */
    private fun found(m: BTPrinterManagerActivity, device: BluetoothDevice) {
        m.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        idle()
    }

    /**
     * Returns the adapter's remote device for the address, with the name and class set on its
     * shadow.
     */
    private fun device(mac: String, name: String?, deviceClass: Int): BluetoothDevice {
        val d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        shadowOf(d).setName(name)
        shadowOf(d).setBluetoothClass(TestPrinter.bluetoothClass(deviceClass))
        return d
    }

    /** Taps Connect on the listed device showing [mac]. */
    private fun tapConnect(m: BTPrinterManagerActivity, mac: String) {
        // Only rows currently laid out are children, so first throws when the row is off screen.
        // The tall-screen test below relies on every row being laid out.
        val list = m.binding.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_device_mac)!!.text == mac }
            .findViewById<View>(R.id.tv_device_connect)!!.performClick()
    }

    @Test
    fun startBaOpensTheManagerWhichListsFoundPrintersAndConnectsTheTappedOne() {
        val (web, page) = openWebShell()
        // Switches the page's Bluetooth on before the scan request.
        page.onBluetoothSwitchState("1")
        // With the scan permission denied, startBa must show the permission explanation dialog
        // instead of opening the manager.
        shadowOf(web.application).denyPermissions("android.permission.BLUETOOTH_SCAN")
        Thread { page.startBa() }.apply { start(); join() }   // the page calls from the bridge's thread
        idle()
        assertTrue(findText(web, "蓝牙权限使用说明")!!.isShown)
        shadowOf(web.application).grantPermissions("android.permission.BLUETOOTH_SCAN")
        // Result 0 is PERMISSION_GRANTED for request code 100. It dismisses the explanation and
        // opens the manager.
        web.onRequestPermissionsResult(100, arrayOf("android.permission.BLUETOOTH_SCAN"), intArrayOf(0))
        idle()
        assertNull(findText(web, "蓝牙权限使用说明"))
        // Opens the manager with the intent the shell started. The manager must begin discovery at
        // once.
        val m = open(shadowOf(web).nextStartedActivity)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
        // The manager shows its searching toast when it is told that discovery started.
        m.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        idle()
        assertEquals("正在搜索蓝牙打印机，请稍等...", ShadowToast.getTextOfLatestToast())

        found(m, printer.device)
        // Each row shows the name, the address and the connect label.
        assertEquals(listOf("XP-58", printer.mac, "连接"), texts(m.binding.recyclerView))
        tapConnect(m, printer.mac)
        waitUntil { m.binding.rlConnectedDevice.isShown }
        assertEquals("XP-58", m.binding.tvConnectedDeviceName.text)
        assertEquals(printer.mac, m.binding.tvConnectedDeviceMac.text)
        // A successful connect stores the address and tells the page the name through
        // watchBluetooth with state 1. latestBtPrinter then returns the name and address as JSON.
        assertEquals(printer.mac, RemoteSharedPreference.getString("printer_device_address"))
        assertEquals("javascript:appback.watchBluetooth('1','XP-58')", lastPageCall(web))
        val latest = JSON.parseObject(page.latestBtPrinter())
        assertEquals(listOf("XP-58", printer.mac), listOf(latest.getString("name"), latest.getString("mac")))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun eachDeviceIsListedOnceWithoutPhonesAndKnownPrintersNamedByMac() {
        val m = open()
        found(m, printer.device)
        // A device found twice is listed once.
        found(m, printer.device)
        // Of the two class 0x020C devices, only the nameless one at 00:02:0A is listed; the one
        // named Phone is left out. Devices at the 00:02:0A and 8C:DE:52 prefixes show brand labels
        // whatever their name, and other nameless devices show the unknown-device label.
        found(m, device("11:22:33:44:55:66", "Phone", 0x020C))
        found(m, device("00:02:0A:00:00:01", null, 0x020C))
        found(m, device("8C:DE:52:00:00:02", "GP-58", 0x0680))
        found(m, device("11:22:33:44:55:77", null, 0x0680))
        assertEquals(
            listOf(
                "XP-58", printer.mac, "连接", "MPT蓝牙打印机", "00:02:0A:00:00:01", "连接",
                "佳博蓝牙打印机", "8C:DE:52:00:00:02", "连接", "未知设备", "11:22:33:44:55:77", "连接"
            ),
            texts(m.binding.recyclerView)
        )
    }

    @Test
    fun latestDeviceCanBeConnectedOnlyWhenTheScanFindsIt() {
        // A remembered device is shown by name at once. Its connect action stays hidden until a
        // scan finds that address.
        RemoteSharedPreference.put("LATEST_DEVICE_NAME", "XP-58")
        RemoteSharedPreference.put("LATEST_DEVICE_MAC", printer.mac)
        val m = open()
        found(m, device("11:22:33:44:55:77", "Other", 0x0680))
        assertEquals("XP-58", m.binding.tvLatestDeviceName.text)
        assertTrue(m.binding.tvLatestDeviceNotFound.isShown)
        assertFalse(m.binding.tvLatestDeviceAction.isShown)

        found(m, printer.device)
        assertFalse(m.binding.tvLatestDeviceNotFound.isShown)
        // The action connects the remembered device through the thread.
        m.binding.tvLatestDeviceAction.performClick()
        waitUntil { m.binding.rlConnectedDevice.isShown }
        assertEquals(printer.mac, thread.getConnectedDeviceAddress())
    }

    @Test
    fun theBoundPrinterIsConnectedAutomaticallyWhenFound() {
        // A bound address with bindBlueTooth set to 1 is connected as soon as discovery finds it,
        // and discovery then stops. Other devices are ignored.
        RemoteSharedPreference.put("service_device_mac", printer.mac)
        RemoteSharedPreference.put("bindBlueTooth", "1")
        val m = open()
        found(m, device("11:22:33:44:55:77", "Other", 0x0680))
        assertFalse(thread.isConnected)
        found(m, printer.device)
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering)
        waitUntil { m.binding.rlConnectedDevice.isShown }
        assertEquals("XP-58", m.binding.tvConnectedDeviceName.text)
    }

    @Test
    fun aFailedConnectionIsRetriedOnceThenReported() {
        val socket = printer.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        socket.close() // the printer does not answer
        val m = open()
        found(m, printer.device)
        tapConnect(m, printer.mac)
        // While connecting, the progress dialog names the device. One failure brings the retry
        // toast and a second brings the failure dialog, after which the thread is not connected.
        assertEquals("正在连接： XP-58", shadowOf(m.mDialog as ProgressDialog).message)
        waitUntil { ShadowToast.getTextOfLatestToast() == LingDianPrintConstant.cRetryConnectBTPrinter }
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(LingDianPrintConstant.cBTPrinterConnectFail, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(thread.isConnected)
    }

    @Test
    fun disconnectDropsTheLinkAndScansAgain() {
        val (web, page) = openWebShell()
        page.onBluetoothSwitchState("1")
        val m = open()
        found(m, printer.device)
        tapConnect(m, printer.mac)
        waitUntil { m.binding.rlConnectedDevice.isShown }
        // Discovery is cancelled first, so the later isDiscovering check proves that disconnect
        // started a new scan.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery()

        // Disconnect clears both stored addresses, shows the other-devices section and empties the
        // list before scanning.
        m.binding.tvConnectedDeviceDisconnect.performClick()
        assertEquals("", RemoteSharedPreference.getString("printer_device_address"))
        assertEquals("", RemoteSharedPreference.getString("service_device_mac"))
        assertTrue(m.binding.rlOtherDevice.isShown)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
        assertEquals(0, m.binding.recyclerView.adapter!!.itemCount)
        // Three seconds of main-looper time let delayed work run before the link and the page are
        // checked.
        idle(3000)
        waitUntil { !thread.isConnected }
        waitUntil { lastPageCall(web) == "javascript:appback.watchBluetooth('0','')" }
    }

    @Test
    fun aScreenLeavingWhileSubscribersAreToldLeavesTheOthersTold() {
        val told = mutableListOf<Int>()
        // The first subscriber leaves just as it is told, as a closing screen does on the main thread.
        val leaving = object : Handler(Looper.getMainLooper()) {
            // Removing itself inside sendMessageAtTime means the subscriber list changes while the
            // thread is still delivering to it.
            override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
                BlueToothPrintManagerThread.delSubscribeHandler(this)
                return super.sendMessageAtTime(msg, uptimeMillis)
            }
        }
        val staying = object : Handler(Looper.getMainLooper()) {
            // Records only what. The leaving handler has no handleMessage, so nothing it receives
            // is counted.
            override fun handleMessage(msg: Message) { told += msg.what }
        }
        BlueToothPrintManagerThread.addSubscribeHandler(leaving)
        BlueToothPrintManagerThread.addSubscribeHandler(staying)
        // Message 8 carrying an address reaches subscribers as message 5. The staying handler must
        // get exactly that one message.
        thread.sendMsg(Message.obtain().apply { what = 8; data = Bundle().apply { putString("address", printer.mac) } })
        waitUntil { told.isNotEmpty() }
        assertEquals(listOf(5), told)
        // Subscribers are held by the thread class, so the test removes its own to leave later
        // tests unaffected.
        BlueToothPrintManagerThread.delSubscribeHandler(staying)
    }

    /** The page's Bluetooth switch turned on with [printer] saved: the service connects it. */
    private fun pageWithConnectedPrinter(): BaseWebActivity {
        val (web, page) = openWebShell()
        // The address is stored before the switch turns on, so the service has a printer to
        // connect.
        RemoteSharedPreference.put("printer_device_address", printer.mac)
        page.onBluetoothSwitchState("1")
        waitUntil { thread.isConnected }
        return web
    }

    @Test
    fun aDroppedLinkOfTheConnectedPrinterOnlyDisconnectsIt() {
        val web = pageWithConnectedPrinter()
        val app = RuntimeEnvironment.getApplication()
        // The same intent is sent twice; putExtra replaces the device between the two sends.
        val acl = Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        app.sendBroadcast(acl.putExtra(BluetoothDevice.EXTRA_DEVICE, device("11:22:33:44:55:77", "Other", 0x0680)))
        idle()
        // The extra sleep gives the background thread time to act on the wrong device before the
        // link is checked.
        Thread.sleep(200)
        assertTrue(thread.isConnected)

        // Only the connected printer's link loss disconnects it. The page is then told state 0
        // with an empty name.
        app.sendBroadcast(acl.putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device))
        waitUntil { !thread.isConnected }
        waitUntil { lastPageCall(web) == "javascript:appback.watchBluetooth('0','')" }
    }

    @Test
    fun bluetoothTurningOffDisconnectsThePrinter() {
        val web = pageWithConnectedPrinter()
        // The link already drops on STATE_TURNING_OFF, before Bluetooth is fully off.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF)
        )
        waitUntil { !thread.isConnected }
        waitUntil { lastPageCall(web) == "javascript:appback.watchBluetooth('0','')" }
    }
}
