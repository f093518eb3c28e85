/*
 * Helpers shared by the Robolectric tests: polling the main looper, finding visible texts in a
 * view tree, and a Bluetooth printer built on Robolectric's shadows that captures written bytes.
 * TestPrinter first makes the process-wide print thread drop any open link, then primes the shadow
 * RFCOMM socket for its device. That way each test starts with no link and an empty capture
 * buffer.
 */
package com.velvefen.shopmanager

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvefen.shopmanager.btprint.BTPrinterCommunication
import com.velvefen.shopmanager.btprint.BlueToothPrintManagerThread
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID
import java.util.concurrent.CountDownLatch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for answers that come back from other threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // done is checked first, so a condition that already holds returns without idling. Otherwise
    // each pass runs due main-looper work, then sleeps 10 ms so other threads can post.
    while (!done()) {
        // After 10 s by default, check throws IllegalStateException with the message timed out.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The shown TextView (or Button) whose text is [text], in [root] or below it. */
fun findText(root: View, text: String): TextView? {
    // isShown is false for a view that is not visible or sits under a parent that is not, so such
    // a view is never matched.
    if (root is TextView && root.text.toString() == text && root.isShown) return root
    // Depth-first in child order, returning the first match found.
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}

fun findText(activity: Activity, text: String): TextView? = findText(activity.window.decorView, text)

/** Every shown text in [root], in layout order. */
fun texts(root: View): List<String> = when {
    // A hidden view hides its whole subtree, so this check comes before the type cases.
    !root.isShown -> emptyList()
    // Blank texts are dropped, so an empty TextView or EditText adds nothing to the list.
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A Bluetooth printer on Robolectric's shadows (Bluetooth on, its permissions granted): the RFCOMM
 * socket that the app opens to [mac] records what the app writes. First drops a printer link that an
 * earlier test left open on the process-wide print thread.
 */
class TestPrinter(val mac: String = "AA:BB:CC:00:00:01", name: String? = "XP-58") {
    /**
     * Collects every byte the app writes to the socket. It has its own lock because the print
     * thread writes to it while the test reads it.
     */
    private val out = ByteArrayOutputStream()
    val device: BluetoothDevice

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        val thread = BlueToothPrintManagerThread.getInstance()!!
        // Only an open link needs the close message and the wait.
        if (thread.isConnected) {
            thread.sendMsg(Message.obtain().apply { what = 9 })
            // The link closes after the state is cleared, so wait until the thread is done with it.
            val done = CountDownLatch(1)
            // The callback message is queued after the close, so it runs only once the thread has
            // handled the close, and the latch marks that point.
            thread.sendMsg(Message.obtain(null) { done.countDown() })
            waitUntil { done.count == 0L }
        }
        // Called even when the thread had no open link.
        BTPrinterCommunication().disconnect()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setBluetoothClass(bluetoothClass(0x0680)) // imaging: printer
        val socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // Overriding both write methods sends the bytes into out, so nothing ever reaches the
        // unconnected pipe underneath.
        shadowOf(socket).setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(out) { out.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(out) { out.write(b, off, len) }
        })
    }

    /** The bytes written since the last call, without the zero padding after the last command. */
    fun take(): ByteArray = synchronized(out) {
        val b = out.toByteArray()
        out.reset()
        // indexOfLast gives -1 when every byte is zero, so the copy is then empty. Bytes 7, 5, 0,
        // 0 keep only 7 and 5.
        b.copyOf(b.indexOfLast { it != 0.toByte() } + 1)
    }

    companion object {
        fun bluetoothClass(deviceClass: Int): BluetoothClass {
            // BluetoothClass is rebuilt from a parcel that holds just the class int. The position
            // is rewound to 0 so createFromParcel reads that int back.
            val p = Parcel.obtain()
            p.writeInt(deviceClass)
            p.setDataPosition(0)
            return BluetoothClass.CREATOR.createFromParcel(p)
        }
    }
}
