/*
 * Runs one background thread with its own Looper that carries out all Bluetooth printer work:
 * printing text, connecting to a given or last-used printer, auto-reconnecting, disconnecting and
 * quitting, each chosen by a message code. Callers get the singleton from getInstance() and post
 * commands with sendMsg or sendDelayedMsg. The outcome of each connect command is sent as a copied
 * message to every Handler registered through addSubscribeHandler. Connection state lives in
 * isConnected, connectedDeviceName and the locked device address, and each change is also written
 * to RemoteSharedPreference, BaseWebActivity.setBlueStateChange and the companion's setConnect.
 */
package com.velvefen.shopmanager.btprint

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.RemoteSharedPreference

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so instances come only from getInstance(), which keeps the current
 * one in mInstance.
 */
class BlueToothPrintManagerThread private constructor() : Thread() {
    /**
     * This object is kept for the thread's whole life, and the handler uses it to print, connect
     * and disconnect.
     */
    private val mBTPrinterCommunication  = BTPrinterCommunication()
    private var mLooper: Looper? = null
    private var mHandler: Handler? = null
    /**
     * This is a single slot for a command posted before mHandler exists, and a later early command
     * overwrites an earlier one.
     */
    private var mUnhandleMsg: Message? = null
    /**
     * It is set only around the openBlueTooth(true) call in case 7 and is cleared again before
     * that message finishes.
     */
    private var isOpenBlueing = false;
    private var mConnectedDeviceAddress: String? = null
    var connectedDeviceName: String? = null
        private set
    /**
     * The thread starts as soon as it is constructed, so commands can arrive before run() has
     * created mHandler; those go to mUnhandleMsg.
     */
    init{
        start()
    }
    var isConnected = false
        private set


    /**
     * handleMessage runs on this thread one message at a time, so the commands it handles never
     * overlap one another.
     */
    override fun run() {
        //开启蓝牙，关了就打开
        BlueToothUtils.openBlueTooth(false)
        Looper.prepare()
        mLooper = Looper.myLooper()
        mHandler = object : Handler(mLooper!!) {
            override fun handleMessage(msg: Message) {
                when(msg.what) {
                    6 -> { // 打印文本
                        // trimIndent drops the blank first and last lines and the shared indent,
                        // so data "abc" becomes "abc" followed by one line break.
                        val text = """
                        ${msg.data.getString("data")}
                        
                        """.trimIndent()
                        // obj must be a String or the cast throws; arg1, obj and arg2 go to
                        // parseText unchanged, with meanings set by the sender.
                        mBTPrinterCommunication.parseText(
                            text,
                            msg.arg1,
                            msg.obj as String,
                            msg.arg2,
                        )
                    }
                    16 -> { // 延时后连接指定打印机
                        if (!isConnected) {
                            try {
                                // The 3-second sleep blocks this thread, so every other queued
                                // command, prints included, waits behind it.
                                Thread.sleep(3000)
                            } catch (e: Exception) {
                            }

                            val data = msg.data
                            val address = data.getString("address")
                            val name = data.getString("name")
                            val res = connectBTPrinter(name, address)
                            val reply: Message
                            // On success subscribers get what=5 with the name and address. On
                            // failure they get a bare what=6, and nothing is sent if a printer was
                            // already connected.
                            if (5 == res) {
                                reply = Message.obtain()
                                reply.what = 5
                                val bundle = Bundle()
                                bundle.putString("name", name)
                                bundle.putString("address", address)
                                reply.data = bundle
                            } else {
                                reply = Message.obtain()
                                reply.what = 6
                            }
                            notifyHandlers(reply)
                        }
                    }
                    8 -> { // 连接上次的打印机
                        val data = msg.data
                        val address = data.getString("address")
                        val name = data.getString("name")
                        val reply = Message.obtain()
                        var canConnect = false
                        if (isConnected) {
                            // A connection to the same address is kept and replied to with 5. A
                            // null address while connected forces a disconnect and then a connect
                            // attempt with null.
                            if (address == null || address != mConnectedDeviceAddress) {//已连接但地址不同：先断开再连接
                                disconnectBTPrinter()
                                canConnect = true
                            }
                        } else {//未连接则执行连接
                            canConnect = true
                        }

                        if (canConnect) {
                            val res = connectBTPrinter(name, address)
                            if (5 == res) {
                                reply.what = 5
                            } else {
                                // A failure here replies with what=16, unlike case 16, which
                                // replies with 6, and the name and address are attached either
                                // way.
                                reply.what = 16
                            }
                        } else {//设备已经连接，不需要再执行连接
                            reply.what = 5
                        }

                        val bundle = Bundle()
                        bundle.putString("name", name)
                        bundle.putString("address", address)
                        reply.data = bundle
                        notifyHandlers(reply)
                    }
                    7 -> { // 尝试自动连接上次的打印机
                        // obj must be a String address. Nothing is attempted if a printer is
                        // connected, or if the adapter was off and openBlueTooth(true) did not
                        // return 1.
                        if (isOpenBlueing) {//正在打开蓝牙
                            return
                        }
                        var canTryConnect = false
                        if (!isConnected) {//未连接
                            if (!BlueToothUtils.isOpen()) {
                                isOpenBlueing = true
                                canTryConnect = 1 == BlueToothUtils.openBlueTooth(true)
                            } else {
                                canTryConnect = true
                            }
                        }
                        isOpenBlueing = false

                        if (canTryConnect) {
                            autoConnectBT(msg.obj as String)
                        }
                    }
                    9 -> { // 断开打印机
                        disconnectBTPrinter()
                    }
                    10 -> { // 退出线程
                        // Looper.quit discards messages still queued, so commands posted after the
                        // quit command are never handled.
                        mLooper?.quit()
                    }
                }
            }
        }

        // A command sent before mHandler existed is replayed here once. The slot holds only the
        // latest such message, and a delay given to sendDelayedMsg is not applied. The senders
        // take the same lock, so none stores a command after this check.
        synchronized(this) {
            if (mUnhandleMsg != null) {
                val msg = mUnhandleMsg!!
                mUnhandleMsg = null
                mHandler?.sendMessage(msg)
            }
        }
        // This call blocks until the quit command ends the loop, and run() returns after that.
        Looper.loop()
    }

    /**
     * 退出Looper，并将实例置空
     */
    private fun quit() {
        // The instance is cleared at once, so the next getInstance() builds and starts a new
        // thread while this one drains to the quit command, which waits for the handler if
        // run() has not made it yet.
        sendMsg(Message.obtain(null, 10))
        mInstance = null
    }

    /**
     * 上次连接成功的蓝牙地址，自动连接蓝牙的设备
     * @param address
     */
    private fun autoConnectBT(address: String?) {
        // A null address ends auto-connect without reporting a state or touching the saved MAC.
        if (address == null) {
            return
        }

        // API 31 and above need the scan permission, and lower levels need fine location. If it is
        // missing, state "0" is reported and the saved MAC is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 等级为 31 及以上时
            if (MyApplication.instance
                    .checkSelfPermission("android.permission.BLUETOOTH_SCAN")
                != PackageManager.PERMISSION_GRANTED
            ) {
                BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")
                return
            }
        } else { // API 等级为 30 及以下时
            if (MyApplication.instance
                    .checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED
            ) {
                BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")

                return
            }
        }

        val defaultAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        // getRemoteDevice throws IllegalArgumentException for a malformed address string.
        val device: BluetoothDevice = defaultAdapter.getRemoteDevice(address)
        Log.d("bluetooth", "autoConnectBT: deviceName=${device.name}")
        val res: Int = connectBTPrinter(device.name, address)
        // Success stores the address under service_device_mac, and failure overwrites that key
        // with an empty string.
        if (5 == res) {
            RemoteSharedPreference.put(
                "service_device_mac",
                address
            )
        } else {
            BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "");

            RemoteSharedPreference.put(
                "service_device_mac",
                ""
            )
        }
    }


    /**
     * It returns 5 when connected and 6 on failure. connectBlueName is cleared first, so it stays
     * empty unless this attempt succeeds. The web state gets the raw name, before the display name
     * is substituted.
     */
    fun connectBTPrinter(name: String?, address: String?): Int {
        var name = name
        val res: Int
        RemoteSharedPreference.put("connectBlueName", "")
        if (mBTPrinterCommunication.connect(address)) {
            isConnected = true
            Companion.setConnect(true)
            BaseWebActivity.setBlueStateChange(
                MyApplication.instance,
                "1",
                name ?: ""
            )
            res = 5
            // A null name becomes a fixed placeholder, and only a non-null name is checked against
            // the two address prefixes. For example, "8C:DE:52:11:22:33" reported as "X" is stored
            // under the second label.
            if (name == null) {
                name = "未知设备"
            } else if (address!!.startsWith("00:02:0A")
                || address.startsWith("8C:DE:52")
            ) {
                if (address.startsWith("00:02:0A")) {
                    name = "MPT蓝牙打印机"
                } else {
                    name = "佳博蓝牙打印机"
                }
            }
            connectedDeviceName = name
            setConnectedDeviceAddress(address)

            Log.d("bluetooth", "printInit: connectBTPrinter 藍牙連接成功")
            RemoteSharedPreference.put("connectBlueName", connectedDeviceName)
        } else {
            res = 6
        }
        return res
    }


    /**
     * Local and stored state are cleared and listeners are notified before the link is closed,
     * whether or not a printer was connected.
     */
    private fun disconnectBTPrinter() {
        isConnected = false
        RemoteSharedPreference.put("connectBlueName", "")
        setConnect(false)
        BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")
        connectedDeviceName = null
        setConnectedDeviceAddress(null)
        mBTPrinterCommunication.disconnect()
    }

    /**
     * Message.obtain(msg) gives each subscriber its own copy, because a single Message can be
     * queued only once.
     */
    private fun notifyHandlers(msg: Message) {
        if (mSubscribeHandlers != null) {
            for (handler in mSubscribeHandlers) {
                val message = Message.obtain(msg)
                handler.sendMessage(message)
            }
        }
    }

    // 也可以通过以下方法来发送消息
    @Synchronized
    fun sendMsg(msg: Message) {
        if (mHandler != null) {
            mHandler!!.sendMessage(msg)
        } else {
            mUnhandleMsg = msg
        }
    }

    // 也可以通过以下方法来发送延时消息
    @Synchronized
    fun sendDelayedMsg(msg: Message, delayMillis: Long) {
        // The handler adds the delay here, and the method takes the same lock as sendMsg.
        if (mHandler != null) {
            mHandler!!.sendMessageDelayed(msg, delayMillis)
        } else {
            mUnhandleMsg = msg
        }
    }


    /**
     * The broadcast receiver reads this on its own thread while the handler thread writes it, so
     * both accessors take the instance lock.
     */
    @Synchronized
    fun getConnectedDeviceAddress(): String? {
        return mConnectedDeviceAddress
    }

    @Synchronized
    private fun setConnectedDeviceAddress(address: String?) {
        this.mConnectedDeviceAddress = address
    }

    companion object {
        @Volatile
        private var mInstance: BlueToothPrintManagerThread? = null

        @Synchronized
        @JvmStatic
        fun getInstance() : BlueToothPrintManagerThread? {
            // The lock makes concurrent first calls share one thread. As written it never returns
            // null, even though the type allows it.
            if (mInstance == null) {
                mInstance = BlueToothPrintManagerThread()
            }
            return mInstance
        }

        /**
         * 退出线程
         */
        @Synchronized
        @JvmStatic
        fun quitThread() {
            if (mInstance != null) {
                mInstance!!.quit()
            }
        }

        @Synchronized
        private fun setConnect(connect :Boolean){
            // The flag appears only in the log line, and the service refresh runs the same way for
            // both values.
            AliLogSaveUtil.saveLog("BlueToothPrinter Connection:$connect")
            PrintAndNotifyService.notifyState(MyApplication.instance)
        }


        // Copied on write, so a screen may unsubscribe while this thread notifies.
        private val mSubscribeHandlers: MutableList<Handler> = CopyOnWriteArrayList()

        /**
         * 订阅打印机状态消息
         * @param subscribeHandler
         */
        @JvmStatic
        fun addSubscribeHandler(subscribeHandler: Handler) {
            // A handler already in the list is ignored, so each subscriber gets one copy per
            // reply.
            if (mSubscribeHandlers != null
                && !mSubscribeHandlers.contains(subscribeHandler)
            ) {
                mSubscribeHandlers.add(subscribeHandler)
            }
        }

        /**
         * 取消订阅
         * @param subscribeHandler
         */
        @JvmStatic
        fun delSubscribeHandler(subscribeHandler: Handler) {
            // Removing a handler that was never added does nothing.
            if (mSubscribeHandlers != null) {
                if (mSubscribeHandlers.contains(subscribeHandler)) {
                    mSubscribeHandlers.remove(subscribeHandler)
                }
            }
        }
    }


}
