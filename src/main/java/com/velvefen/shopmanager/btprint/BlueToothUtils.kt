/*
 * Checks and turns on the default Bluetooth adapter. When asked to wait, openBlueTooth blocks the
 * calling thread, polling every 100 ms for up to OPEN_TIMEOUT_MS, and then reports the adapter's
 * state.
 */
package com.velvefen.shopmanager.btprint

import android.bluetooth.BluetoothAdapter

/**
 * 蓝牙开关
 */
object BlueToothUtils {

    /** 等待蓝牙打开的最长时间 */
    private const val OPEN_TIMEOUT_MS = 10_000L

    /**
     * 蓝牙是否已打开
     */
    fun isOpen(): Boolean {
        // A device without Bluetooth has a null adapter and counts as not open.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
    }

    /**
     * 打开蓝牙（已打开则不操作）。
     * @param waitOpened true: block (up to 10 s) until the adapter reports on, for a caller that
     * connects right after; false: only ask the adapter to turn on.
     * @return 1 when Bluetooth is on (already, or opened by this call), 0 when it could not be
     * opened (refused, no permission, or still off after the wait; with waitOpened false, while it
     * is still turning on), -1 when the device has no Bluetooth.
     */
    @Suppress("DEPRECATION")
    fun openBlueTooth(waitOpened: Boolean): Int {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return -1
        if (adapter.isEnabled) return 1
        try {
            // enable() only starts switching on; a false return means the request was refused
            // outright.
            if (!adapter.enable()) return 0
        } catch (e: SecurityException) {
            // Android 12+ 未授予 BLUETOOTH_CONNECT
            return 0
        }
        if (waitOpened) {
            val deadline = System.currentTimeMillis() + OPEN_TIMEOUT_MS
            while (!adapter.isEnabled && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    // An interrupt ends the wait early, and the result then reflects the adapter's
                    // state at that moment.
                    break
                }
            }
        }
        return if (adapter.isEnabled) 1 else 0
    }
}
