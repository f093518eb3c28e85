/*
 * A foreground Android service that keeps an ongoing status notification, polls a server every 5
 * seconds for orders to auto-print over Bluetooth, and checks network, push and Bluetooth state
 * every 40 seconds. Other components reach it through the companion's helpers, which broadcast
 * intents on SERVICE_ACTION with a "type" extra. ServerReceiver, registered in onCreate,
 * dispatches on that type. Both periodic loops run on main-looper handlers that re-arm themselves;
 * network() does its blocking ping on a worker thread and posts state updates back to the main
 * thread. setState builds the status text from isNet, isPush and the stored Bluetooth name, and
 * changeNotification reposts notification 1 only when that text changes.
 */
package com.velvefen.shopmanager.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.api.UriConstant
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.btprint.BlueToothPrintManagerThread
import com.velvefen.shopmanager.btprint.LingDianPrint
import com.velvefen.shopmanager.constance.GlobalVariables
import com.velvefen.shopmanager.push.jpush.TagAliasOperatorHelper
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.tencent.bugly.crashreport.CrashReport
import com.zhy.http.okhttp.OkHttpUtils

import okhttp3.Call

class PrintAndNotifyService : Service() {

    //自定义消息类型
    companion object {
        /**
         * Built from the application's package name, so MyApplication.instance must already be set
         * when the companion is first touched. ServerReceiver only sees broadcasts on this action
         * while the service exists, between onCreate and onDestroy; broadcasts sent outside that
         * window are lost.
         */
        val SERVICE_ACTION: String = MyApplication.instance.packageName + ".Service"
        const val PRINT_ACTION = "print"
        const val START_ACTIVITY = "startActivity"
        const val DIS_BLUE_CONNECTED = "disBlueConnected"
        const val CLOSE_ACTION = "close"
        const val BLUE_CONNECTED = "blueConnected"
        const val SEND_PUSH_STATE = "isPush"
        const val SET_STATE = "setState"
        const val SHOW_NOTIFY = "showNotify"
        const val NOTIFY_CLICK = "notifyClick"

        /**
         * 打印订单
         */
        fun sendPrintAction(context: Context, data: String, printFrom: Int, orderNo: String, isBatch: Int) {
            // The extra keys must match what ServerReceiver reads: "form" carries printFrom and
            // "is_batch" carries isBatch. printInfo passes the server's print count as isBatch.
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", PRINT_ACTION)
            intent.putExtra("data", data)
            intent.putExtra("form", printFrom)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("is_batch", isBatch)
            context.sendBroadcast(intent)
        }

        /**
         * 退出APP
         */
        fun sendCloseAction(context: Context) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", CLOSE_ACTION)
            context.sendBroadcast(intent)
        }

        /**
         * 延迟断开蓝牙
         */
        fun disBlueConnected(context: Context) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", DIS_BLUE_CONNECTED)
            // The receiver passes this fixed 3000 unchanged as the delay of the disconnect message
            // it queues on the Bluetooth manager thread.
            intent.putExtra("delayMillis", 3000)
            context.sendBroadcast(intent)
        }

        /**
         * 蓝牙已连接，延迟初始化打印
         * @param delayMillis 延迟毫秒数
         */
        fun onConnectedBlue(context: Context, delayMillis: Int) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", BLUE_CONNECTED)
            intent.putExtra("delayMillis", delayMillis)
            context.sendBroadcast(intent)
        }

        fun sendCloseService(context: Context) {
            // Unlike the other helpers, this stops the service directly instead of broadcasting,
            // so onDestroy runs and ends the process.
            context.stopService(Intent(context, PrintAndNotifyService::class.java))
        }

        fun sendStartActivity(context: Context) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", START_ACTIVITY)
            context.sendBroadcast(intent)
        }

        fun sendPushState(context: Context, isPush: Boolean) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", SEND_PUSH_STATE)
            intent.putExtra("isPush", isPush)
            context.sendBroadcast(intent)
        }

        fun notifyState(context: Context) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", SET_STATE)
            context.sendBroadcast(intent)
        }

        fun createNotify(context: Context, title: String, content: String, taskid: String, messageid: String) {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", SHOW_NOTIFY)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("taskid", taskid)
            intent.putExtra("messageid", messageid)
            context.sendBroadcast(intent)
        }

        /**
         * Only builds the intent. Below API 31, showMessageNotify wraps it in a broadcast
         * PendingIntent, and a tap then reaches the NOTIFY_CLICK branch of ServerReceiver.
         */
        fun getCreateNotifyClick(taskid: String, messageid: String): Intent {
            val intent = Intent(SERVICE_ACTION)
            intent.putExtra("type", NOTIFY_CLICK)
            intent.putExtra("taskid", taskid)
            intent.putExtra("messageid", messageid)
            return intent
        }

        /**
         * Shared by the foreground notification and the message notifications; createNotification
         * creates the channel itself on API 26 and later.
         */
        const val CHANNEL_ID = "shopManager"
    }


    /**
     * 自动打印Handler
     */
    private val autoPrintHandler = object : Handler(Looper.getMainLooper()) {
        // Each message triggers one poll. printInfo queues the next delayed message itself, so
        // after the first run scheduled in onCreate the loop repeats every 5 s.
        override fun handleMessage(msg: Message) {
            printInfo()
            super.handleMessage(msg)
        }
    }

    private val networkHandler = object : Handler(Looper.getMainLooper()) {
        // network() re-arms this handler from its worker thread's finally block, which gives a 40
        // s cycle after the first 15 s delay.
        override fun handleMessage(msg: Message) {
            network()
            super.handleMessage(msg)
        }
    }

    private val serverReceiver = ServerReceiver()

    /**
     * Created on first use, which may be a print broadcast, a Bluetooth connect broadcast, the
     * periodic network check or onDestroy.
     */
    val lingDianPrint: LingDianPrint by lazy {
        LingDianPrint(this)
    }

    val close: PendingIntent by lazy { PendingIntent.getBroadcast(this, 1, Intent(SERVICE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT) }
    /**
     * Status text shown in the ongoing notification. setState rebuilds it, and agoHint holds the
     * last text posted so changeNotification can skip repeats. Because agoHint starts empty, the
     * first changeNotification call always reposts.
     */
    var hint = "网络:正常"
    var agoHint = ""
    /**
     * Time of the last setState that saw the network up. network() compares against it to flag
     * more than a minute without connectivity.
     */
    private var lastTime = System.currentTimeMillis()
    private var isPush = false
    private var isNet = true
    /**
     * Message notification ids start at 2 and grow by one per message, so they never replace the
     * foreground notification (id 1) or one another.
     */
    private var notifyId = 2

    override fun onCreate() {

        super.onCreate()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        createNotification()
        // The first auto-print poll runs after 5 s and the first network check after 15 s.
        autoPrintHandler.sendEmptyMessageDelayed(0, 5000)
        networkHandler.sendEmptyMessageDelayed(0, 15000)
        // Clears any stored printer address at each service start.
        RemoteSharedPreference.put("service_device_mac", "")
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts on this action out (API 33+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(serverReceiver, IntentFilter(SERVICE_ACTION), Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(serverReceiver, IntentFilter(SERVICE_ACTION))
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun createNotification() {
        /**创建NotificationManager */
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification: Notification = getNotification()//创建通知
        // On API 26 and later a notification only shows on an existing channel. IMPORTANCE_LOW
        // with the sound set to null keeps this always-present status notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, packageName, NotificationManager.IMPORTANCE_LOW)
            //设置描述
            channel.description = "快跑者店长通知服务"
            channel.setSound(null, null)
            //创建通知渠道
            mNotificationManager.createNotificationChannel(channel)
        }
        // startForeground uses id 1. changeNotification reposts under the same id, so each update
        // replaces this notification instead of adding another.
        startForeground(1, notification)
        changeNotification()
    }


    private fun showMessageNotify(title: String, content: String, taskid: String, messageid: String) {
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .build()

        // On API 31 and later this intent is built but not attached.
        val createNotifyClick =getCreateNotifyClick(taskid, messageid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31+ requires an explicit mutability flag on every PendingIntent, and blocks an
            // activity start from a receiver that a notification tap reaches, so the tap opens the
            // web shell itself.
            notification.contentIntent = PendingIntent.getActivity(this, 0, Intent(this, BaseWebActivity::class.java), PendingIntent.FLAG_MUTABLE);
        } else {
            notification.contentIntent = PendingIntent.getBroadcast(this, 0, createNotifyClick, 0);
        }
        notification.sound = null
        // The post-increment uses the current id and then advances it, so two messages in a row
        // get ids 2 and 3.
        mNotificationManager.notify(notifyId++, notification)
    }

    private fun getNotification(): Notification {
        var contentIntent: PendingIntent? = null
        val intent = Intent(this, BaseWebActivity::class.java)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(hint)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .build()
        // Tapping the status notification opens BaseWebActivity directly, on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, intent, 0)
        }
        notification.contentIntent = contentIntent
        notification.flags = Notification.FLAG_NO_CLEAR
        notification.flags = Notification.FLAG_ONGOING_EVENT
        notification.sound = null
        return notification
    }

    /**
     * 更改通知状态
     */
    private fun changeNotification() {
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Example: two checks in a row that both find the network up and push working produce the
        // same text, so the second check posts nothing.
        if (agoHint != hint) {
            mNotificationManager.notify(1, getNotification())
        }
        agoHint = hint//交换之前的 避免重复刷新相同通知
    }


    override fun onLowMemory() {
        Toast.makeText(this, "手机运行内存过低，" + getString(R.string.app_name) + "可能会被系统清理", Toast.LENGTH_SHORT).show()
        super.onLowMemory()
    }

    /**
     * ping 服务器
     */
    private fun isPingIpReachable(ip: String): Boolean {
        var result = false
        try {
            // "-c 1" sends a single packet. waitFor blocks until ping exits, and an exit code of 0
            // means a reply came back, which is why only network()'s worker thread calls this. Any
            // exception leaves the result false.
            val process = Runtime.getRuntime().exec("ping -c 1 " + ip)
            result = process.waitFor() == 0
            process.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * 接收外部广播
     */
    private inner class ServerReceiver : BroadcastReceiver() {
        /**
         * Each branch compares the "type" extra; a missing or unknown type does nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // The foreground notification is dropped and the service stopped first. The process
            // exits 100 ms later on another thread, which lets onReceive return before exit.
            if (intent.getStringExtra("type") == CLOSE_ACTION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                } else {
                    stopForeground(true)
                }
                stopSelf()
                kotlin.concurrent.thread {
                    //延迟
                    Thread.sleep(100)
                    System.exit(0)
                }
            } else if (intent.getStringExtra("type") == PRINT_ACTION) {
            // Missing extras fall back to an empty data string, source 0, an empty order number
            // and a batch value of 1.
            lingDianPrint.sendPrintData(intent.getStringExtra("data") ?: "",
                    intent.getIntExtra("form", 0),
                    intent.getStringExtra("orderNo") ?: "",
                    intent.getIntExtra("is_batch", 1))
            } else if (intent.getStringExtra("type") == DIS_BLUE_CONNECTED) {
                // A disconnect is scheduled only when a manager instance exists and is connected;
                // otherwise the broadcast is dropped.
                val blueManagerThread = BlueToothPrintManagerThread.getInstance()
                if (blueManagerThread != null && blueManagerThread.isConnected) {
                    val disconnectMsg = Message.obtain()
                    //断开蓝牙连接消息
                    disconnectMsg.what = 9
                    // disBlueConnected sends 3000, so the disconnect runs 3 s later on the
                    // manager's own queue. A missing extra means no delay.
                    val delayMillis = intent.getIntExtra("delayMillis", 0).toLong()
                    blueManagerThread.sendDelayedMsg(disconnectMsg, delayMillis)
                }
            } else if (intent.getStringExtra("type") == BLUE_CONNECTED) {
                val delayMillis = intent.getIntExtra("delayMillis", 0).toLong()
                // A fresh main-thread handler runs printInit after the delay given by
                // onConnectedBlue; a missing extra means 0, so it runs on the next pass of the
                // loop.
                Handler(Looper.getMainLooper()).postDelayed({
                    lingDianPrint.printInit()
                }, delayMillis)
            } else if (intent.getStringExtra("type") == START_ACTIVITY) {
                // The worker thread only waits 100 ms; the activity start itself is posted back to
                // the main thread. A start from a service context needs FLAG_ACTIVITY_NEW_TASK.
                val handler = Handler(Looper.getMainLooper())
                kotlin.concurrent.thread {
                    Thread.sleep(100)
                    handler.post {
                        val resultIntent = Intent(this@PrintAndNotifyService, BaseWebActivity::class.java)
                        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(resultIntent)
                    }
                }
            } else if (intent.getStringExtra("type") == SEND_PUSH_STATE) {
                // Stores the reported push state and refreshes the text without relinking, so
                // relinkPush runs only from SET_STATE broadcasts and the periodic check.
                isPush = intent.getBooleanExtra("isPush", false)
                setState(needRelinkPush = false)
            } else if (intent.getStringExtra("type") == SET_STATE) {
                setState()
            } else if (intent.getStringExtra("type") == SHOW_NOTIFY) {
                showMessageNotify(intent.getStringExtra("title") ?: "",
                        intent.getStringExtra("content") ?: "",
                        intent.getStringExtra("taskid") ?: "",
                        intent.getStringExtra("messageid") ?: "")
            }else if (intent.getStringExtra("type") == NOTIFY_CLICK) {
                // Same delayed start as START_ACTIVITY; taskid and messageid are not read here.
                val handler = Handler(Looper.getMainLooper())
                kotlin.concurrent.thread {
                    Thread.sleep(100)
                    handler.post {
                        val resultIntent = Intent(this@PrintAndNotifyService, BaseWebActivity::class.java)
                        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(resultIntent)
                    }
                }
            }
        }
    }


    /**
     * 自动打印：从服务器获取待打印的订单信息
     */
    private fun printInfo() {
        val token = RemoteSharedPreference.getString("token")
        val autoPrint = RemoteSharedPreference.getString("autoPrint")
        val isBlueTooth = TextUtils.equals(RemoteSharedPreference.getString("bindBlueTooth"), "1")
        // All of these must hold before a poll is sent: the Bluetooth bound flag is "1", autoPrint
        // is "1", a manager exists and is connected, and the token (checked below) is non-empty.
        var isPrint = if (isBlueTooth) {
            if (TextUtils.equals(autoPrint, "1")) {
                val manager = BlueToothPrintManagerThread.getInstance()
                manager != null && manager.isConnected
            } else false
        } else false

        if (isPrint) {      //判断是否是自动打印
            if (TextUtils.isEmpty(token)) isPrint = false
        }
        if (isPrint) {
            // The request carries the token as Authorization, a fixed version header and the
            // device id.
            OkHttpUtils.get().url(UriConstant.ERGODIC_PRINT_NEW)
                    .addHeader("Authorization", token)
                    .addHeader("version", "3.4.9")
                    .addParams("device_token", GlobalVariables.INSTANCE.uniqueID)
                    .build()
                    .execute(object : JSONCallBack() {
                        override fun onError(call: Call, e: Exception, id: Int) {
                            try {
                                // Logging failures are caught and ignored, so they cannot escape
                                // the callback.
                                AliLogSaveUtil.saveLog("""
                                    PrinterInfoService:	getPrintInfo onError
                                    ${e.message}
                                    $e
                                    """.trimIndent())

                            } catch (ex: Exception) {

                            }
                        }

                        override fun onResponse(response: JSONObject?, id: Int) {
                            if (response == null) {
                                AliLogSaveUtil.saveLog("PrinterInfoService:	getPrintInfo onError\nresponse == null")
                                return
                            }
                            // Code 1000 marks success. Each data entry is an array of order
                            // number, print content and count string. Example: an entry with order
                            // "N1", some content and count "2" becomes sendPrintAction with source
                            // 1, order N1 and isBatch 2. A count that is not an integer makes
                            // parseInt throw.
                            if (response.getIntValue("code") == 1000) {
                                val array = response.getJSONArray("data")
                                val size = array.size
                                for (i in 0 until size) {
                                    val order = array.getJSONArray(i)
                                    val orderNo = order.getString(0)
                                    val printInfo = order.getString(1)
                                    val printCount = order.getString(2)
                                    val printTimes = Integer.parseInt(printCount)
                                    AliLogSaveUtil.saveLog("""
                                        PrinterInfoService:	getPrintInfo Print
                                        ${order.toJSONString()}
                                        """.trimIndent())
                                    sendPrintAction(this@PrintAndNotifyService, printInfo, 1, orderNo, printTimes)
                                }
                            } else {
                                AliLogSaveUtil.saveLog("""
                                    PrinterInfoService:	getPrintInfo onError
                                    ${response.toJSONString()}
                                    """.trimIndent())
                            }
                        }
                    })
        }
        // Re-armed whether or not a request went out and before any asynchronous response arrives,
        // so polls continue every 5 s whatever the outcome.
        autoPrintHandler.sendEmptyMessageDelayed(0, 5000)
    }

    private fun network() {
        kotlin.concurrent.thread {
            try {
                // checkPush is posted to the main thread because this block runs on a worker.
                networkHandler.post {
                    checkPush()
                }
                // Example: lastTime is set when a check finds the network up. If the following
                // pings fail, the next check 40 s later stays under 60 s and sets nothing, but the
                // one after, at about 80 s, sets is_un_net. Nothing in this service sets it back.
                if (System.currentTimeMillis() - lastTime > 1000 * 60) {
                    RemoteSharedPreference.put("is_un_net",true);
                }
                // isNet is written here on the worker thread; the setState posted below reads it
                // on the main thread.
                isNet = isPingIpReachable("www.baidu.com")
                val bindBlueTooth = RemoteSharedPreference.getString("bindBlueTooth")
                val autoConnect = RemoteSharedPreference.getBoolean("auto_blue_connect", false)
                Log.d("bluetooth", "printInit: network 自动连接=${autoConnect} 绑定蓝牙=${bindBlueTooth} 蓝牙连接:${BlueToothPrintManagerThread.getInstance()?.isConnected == true}")

                // Acts only when a printer is bound. If auto-connect is on and an existing manager
                // is disconnected, it calls printInit. Otherwise it reports the state to
                // BaseWebActivity, clearing the stored name when disconnected, so setState then
                // shows not connected.
                if (TextUtils.equals(bindBlueTooth, "1")) {
                    //已绑定蓝牙但未连接时自动重连
                    if (autoConnect && BlueToothPrintManagerThread.getInstance()?.isConnected == false) {
                        lingDianPrint.printInit()
                    } else {
                        val isDisconnected = BlueToothPrintManagerThread.getInstance()?.isConnected == false
                        if (isDisconnected) {
                            RemoteSharedPreference.put("connectBlueName", "")
                            BaseWebActivity.setBlueStateChange(MyApplication.instance, "0", "")
                        } else {
                            BaseWebActivity.setBlueStateChange(MyApplication.instance, "1",
                                    RemoteSharedPreference.getString("connectBlueName", "") ?: "")
                        }
                    }
                }
                networkHandler.post {
                    setState()
                }
            } catch (ignore: Exception) {
            } finally {
                // The finally block re-arms the check even when the work above throws, and any
                // exception is swallowed.
                networkHandler.sendEmptyMessageDelayed(0, 1000 * 40)
            }
        }
    }

    /**
     * Example: network up, push down, and a bound printer with an empty stored name produce the
     * network-normal, push-abnormal and Bluetooth-not-connected segments in that order, and
     * relinkPush runs unless needRelinkPush is false. Only a reachable network updates
     * lastConnectTime and lastTime.
     */
    private fun setState(needRelinkPush: Boolean = true) {
        if (isNet) {
            val currentTimeMillis = System.currentTimeMillis()
            RemoteSharedPreference.put("lastConnectTime", currentTimeMillis)
            lastTime = currentTimeMillis
            hint = "网络:正常"
        } else {
            hint = "网络:异常"
        }
        hint += if (isPush) {
            "，推送:正常"
        } else {
            if (needRelinkPush) {
                relinkPush()
            }
            "，推送:异常"
        }
        val bindBlueTooth = RemoteSharedPreference.getString("bindBlueTooth")
        // The Bluetooth segment appears only when a printer is bound. Connected is judged from a
        // non-empty stored name, not from the live manager.
        if (TextUtils.equals("1", bindBlueTooth)) {
            val name = RemoteSharedPreference.getString("connectBlueName", "")
            hint += if (!name.isNullOrEmpty()) "，蓝牙:已连接" else "，蓝牙:未连接"
        }
        changeNotification()
    }

    /**
     * 重新连接一次极光推送
     */
    private fun relinkPush() {
        // Push is resumed first if it was stopped, then the stored alias is sent again through
        // TagAliasOperatorHelper as a set action.
        if (JPushInterface.isPushStopped(this.applicationContext)) {
            JPushInterface.resumePush(this.applicationContext)
        }
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = TagAliasOperatorHelper.ACTION_SET
        bean.alias = RemoteSharedPreference.getString("alias") //别名
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(MyApplication.instance, 100, bean)
    }


    /**
     * 检测极光推送链接
     */
    private fun checkPush() {
        BaseWebActivity.checkPush(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the print polling loop, unregisters the receiver and releases the printer, then
        // kills the process.
        autoPrintHandler.removeCallbacksAndMessages(null)
        unregisterReceiver(serverReceiver)
        lingDianPrint.printUnInit()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

}
