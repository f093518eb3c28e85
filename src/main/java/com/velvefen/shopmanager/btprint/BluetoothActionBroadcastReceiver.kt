/*
 * Listens to system Bluetooth broadcasts and posts the disconnect command (code 9) to the printer
 * manager thread in two cases: when the connected printer's link drops, or when the adapter starts
 * turning off. Other adapter states are only logged.
 */
package com.velvefen.shopmanager.btprint

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.app.MyApplication

class BluetoothActionBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        // 蓝牙设备断开连接
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
            Log.d("bluetooth", "onReceive:  蓝牙断开1")
            // getInstance() creates and starts a manager thread if none exists, and that new
            // thread reports not connected, so this returns.
            val managerThread = BlueToothPrintManagerThread.getInstance()
            if (managerThread == null || !managerThread.isConnected) {
                return
            }

            //判断断开的是否是当前连接的打印设备
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            val address = if (device != null) {
                device.address ?: ""
            } else {
                ""
            }
            Log.d("bluetooth", "onReceive:  蓝牙断开2:${address} :${managerThread.getConnectedDeviceAddress()}")
            // 判断是否是当前连接的打印机，是则断开连接
            if (!TextUtils.isEmpty(address) && address.equals(managerThread.getConnectedDeviceAddress(), true)) {
                val msg = Message.obtain()
                msg.what = 9 // 断开打印机
                managerThread.sendMsg(msg)
            }
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {//检测蓝牙的状态并记录
            Log.d("bluetooth", "onReceive:  蓝牙状态改变")
            // The default Int.MIN_VALUE matches no branch, so a missing extra does nothing.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
            when (state) {
                BluetoothAdapter.STATE_OFF ->{
                    Log.d("bluetooth", "onReceive:  蓝牙关闭")
                }
                BluetoothAdapter.STATE_TURNING_OFF ->{
                    Log.d("bluetooth", "onReceive:  蓝牙关闭2")
                    // 过去有连接设备，主动切断连接
                    val thread = BlueToothPrintManagerThread.getInstance()
                    if (thread != null && thread.isConnected) {
                        val msg = Message.obtain()
                        msg.what = 9 // 断开打印机
                        BlueToothPrintManagerThread.getInstance()?.sendMsg(msg)
                    }

                    // The web state is set to "0" here even if no printer was connected, before
                    // the manager handles command 9.
                    BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")
                }
                BluetoothAdapter.STATE_ON ->{
                    Log.d("bluetooth", "onReceive:  蓝牙打开")
                }
                BluetoothAdapter.STATE_TURNING_ON ->{
                    Log.d("bluetooth", "onReceive:  蓝牙打开")
                }
            }
        }
    }
}
