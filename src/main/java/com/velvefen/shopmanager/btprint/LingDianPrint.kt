/*
 * Bridges app code to the Bluetooth print manager thread. printInit registers one receiver for ACL
 * connect, ACL disconnect and adapter state changes. It then either posts the saved printer
 * address to the thread or reports the current link state to the web layer. sendPrintData packs a
 * job into a Message, or logs the job and offers the printer screen when nothing is connected.
 * printUnInit undoes init, and its receiver step only acts after printInit has registered one.
 */
package com.velvefen.shopmanager.btprint

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.RemoteSharedPreference

/**
 * Holds one Context, used to register the receiver, show dialogs and launch the printer screen.
 * The receiver field is the only per-instance state.
 */
class LingDianPrint(private val mContext: Context) {
    private var mBTActionBroadcastReceiver: BluetoothActionBroadcastReceiver? = null
    fun printInit() {
        val btPrinterAddress = RemoteSharedPreference.getString("printer_device_address", "")
        Log.d(bluetooth, "printInit: btPrinterAddress=$btPrinterAddress")

        // 初始化蓝牙状态更新监听器
        if (mBTActionBroadcastReceiver == null) {
            // The null check keeps repeated printInit calls from registering a second receiver.
            // printUnInit clears the field, so a later init registers again.
            mBTActionBroadcastReceiver = BluetoothActionBroadcastReceiver()
            val filter = IntentFilter()
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            mContext.registerReceiver(mBTActionBroadcastReceiver, filter)
        }

        // 尝试连接蓝牙打印机
        if (!TextUtils.isEmpty(btPrinterAddress)) {
            val managerThread = BlueToothPrintManagerThread.getInstance()
            // 发送连接请求到BlueToothPrintManagerThread
            if (managerThread != null) {
                // Only a thread that is not connected is sent code 7 with the address. An already
                // connected thread just has its state re-announced.
                if (!managerThread.isConnected) {
                    val msg = Message.obtain()
                    msg.what = 7
                    msg.obj = btPrinterAddress
                    managerThread.sendMsg(msg)
                } else {
                    var deviceName = managerThread.connectedDeviceName
                    // A null device name is passed on as an empty string, so the web layer always
                    // gets state "1" with a string.
                    if (deviceName == null) {
                        deviceName = ""
                    }
                    BaseWebActivity.setBlueStateChange(MyApplication.instance, "1", deviceName)
                }
            }
        } else {
            // With no saved address, the stored name is cleared and state "0" is reported without
            // touching the thread.
            RemoteSharedPreference.put("connectBlueName", "")
            BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")
        }
    }

    fun printUnInit() {
        val managerThread = BlueToothPrintManagerThread.getInstance()
        // Code 9 is posted only to a connected thread, and it is posted before quitThread stops
        // that thread.
        if (managerThread != null && managerThread.isConnected) {
            val msg = Message.obtain()
            msg.what = 9
            managerThread.sendMsg(msg)
        }
        if (mBTActionBroadcastReceiver != null) {
            // unregisterReceiver throws on a receiver that is not registered, so the null check
            // plus the reset make a second printUnInit call harmless.
            mContext.unregisterReceiver(mBTActionBroadcastReceiver)
            mBTActionBroadcastReceiver = null
        }
        BlueToothPrintManagerThread.quitThread()
    }


    /**
     * 直接打印指定地址的打印数据
     * @param printData 打印内容（字符串）
     * @param printFrom 打印来源
     * @param orderId 订单Id
     * @param isBatch 是否批量打印，0：单个打印，1：批量打印（默认）
     */
    @JvmOverloads
    fun sendPrintData(printData: String, printFrom: Int, orderId: String, isBatch: Int = 1) {
        Log.d(LingDianPrint.bluetooth, "sendPrintData 开始打印: ")

        val managerThread = BlueToothPrintManagerThread.getInstance()
        // A missing thread and a disconnected one are handled alike. The job is logged with its
        // order id and then dropped, not queued.
        if (managerThread == null || !managerThread.isConnected) {

            AliLogSaveUtil.saveLog(
                   "BlueToothPrinter" + "\t" + "isNotConnected" + "\t" +
                            orderId + "\n" + printData
            )
            try {
                val builder = AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                builder.setTitle("提示").setMessage(LingDianPrintConstant.cNotConnectBTPrinter)
                // Confirming opens the printer manager screen so the user can connect. The print
                // itself is not retried afterwards.
                builder.setPositiveButton("确定") { dialog, which ->
                    dialog.dismiss()
                    startBTPrinterActivity()
                }
                builder.setNegativeButton("取消", null)
                builder.setOnCancelListener { dialog -> dialog.dismiss() }
                builder.show()
            } catch (e: Exception) {

            }
        } else {
            val dataBundle = Bundle()
            dataBundle.putString("data", printData)

            // One Message carries the whole job: arg1 holds the source, arg2 the batch flag, obj
            // the order id, and the bundle holds the text under "data".
            val msg = Message.obtain()
            msg.what = 6
            msg.arg1 = printFrom
            msg.arg2 = isBatch //是否批量打印
            msg.obj = orderId
            msg.data = dataBundle

            managerThread.sendMsg(msg)
        }
    }

    /**
     * Reads the last device from a key other than the one printInit uses. A missing value yields
     * an empty string.
     */
    fun getBTPrinterDeviceAddress(context: Context): String {
        // 上次连接的打印机蓝牙地址
        return RemoteSharedPreference.getString("LATEST_DEVICE_MAC", "") ?: ""

    }

    private fun startBTPrinterActivity() {
        val intent = Intent(mContext, BTPrinterManagerActivity::class.java)
        // NEW_TASK lets the launch work from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }

    companion object {
        const val bluetooth = "bluetooth"
    }
}
