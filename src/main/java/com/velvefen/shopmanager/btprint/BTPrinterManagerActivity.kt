/*
 * Scans for nearby Bluetooth printers, lists them, and connects or disconnects one through
 * BlueToothPrintManagerThread. onCreate builds the list, subscribes a main-looper Handler to the
 * print thread, and registers a receiver for discovery and ACL broadcasts. It then starts a scan
 * behind a permission request and, if needed, a prompt to enable Bluetooth. Each found device is
 * appended to the devices list that the RecyclerView adapter reads, and it can trigger an
 * automatic connect to the MAC saved under service_device_mac. Connect (what 8) and disconnect
 * (what 9) requests go to the thread as Messages; its replies (5, 6, 16) come back to the Handler,
 * which updates the panels and saved preferences until onDestroy removes both registrations.
 */
package com.velvefen.shopmanager.btprint

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.databinding.ActivityBtprinterManagerBinding
import com.velvefen.shopmanager.model.Device
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.CommonUtils
import com.velvefen.shopmanager.utils.PermissionNotifyPop
import com.velvefen.shopmanager.utils.PermissionNotifyType
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import permissions.dispatcher.ktx.constructPermissionsRequest

class BTPrinterManagerActivity : AppCompatActivity() {

  val binding: ActivityBtprinterManagerBinding by lazy { ActivityBtprinterManagerBinding.inflate(layoutInflater) }
  private var mBroadcastReceiver: BroadcastReceiver? = null
  /**
   * Set on ACTION_FOUND only while auto-connect is enabled; while true, later found devices cancel
   * discovery instead of refreshing the latest-device row. findDevice resets it to false before
   * every scan.
   */
  private var findConnectedBlue = false // 是否找到服务中指定的已连接好的蓝牙设备【上次使用】
  private var mHandler: Handler? = null
  /**
   * Holds the auto_blue_connect value read at start. checkBTConnection then stores false, and
   * onDestroy writes true back only if it was true, so the stored flag stays off while this screen
   * is open.
   */
  private var autoBlueConnect = false

  //请求打开蓝牙后的回调，打开成功则开始扫描
  private val enableBluetoothLauncher =
    this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      if (Activity.RESULT_OK == result.resultCode) {
        val bluetoothAdapter =
          (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter;
        // The adapter is fetched again after the user answers the enable prompt. The scan starts
        // only if Bluetooth actually came on.
        if (bluetoothAdapter.isEnabled) {
          //初始化成功后，刷新界面
          bluetoothAdapter.cancelDiscovery()
          // Cancelling first makes startDiscovery begin a fresh scan. Its ACTION_DISCOVERY_STARTED
          // broadcast is what clears the list.
          bluetoothAdapter.startDiscovery()
          binding.progressFinding.visibility = View.VISIBLE
        }
      }
    }

  /**
   * One dialog is reused for every connect attempt. connectBTPrinter shows it, and Handler cases
   * 5, 6 and 16 dismiss it.
   */
  val mDialog by lazy { ProgressDialog(this) }

  /**
   * 扫描蓝牙所需的权限请求
   */
  private val scanPermissionRequest by lazy {
    // Picks the permission set by API level: S and above request the runtime Bluetooth
    // permissions, older levels request location. Every outcome dismisses the PermissionNotifyPop
    // that findDevice showed. Because the request is built lazily, the same object is relaunched
    // on each refresh.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      constructPermissionsRequest(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        onPermissionDenied = {
          PermissionNotifyPop.dismiss()
          Toast.makeText(this@BTPrinterManagerActivity, "请打开蓝牙权限", Toast.LENGTH_SHORT).show()
        },
        onNeverAskAgain = {
          PermissionNotifyPop.dismiss()
          Toast.makeText(this@BTPrinterManagerActivity, "请打开蓝牙权限", Toast.LENGTH_SHORT).show()
        },
        requiresPermission = {
          PermissionNotifyPop.dismiss()
          val bluetoothAdapter =
            (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter;
          if (!bluetoothAdapter.isEnabled) {

            //弹出对话框提示用户是否打开
            val enabler = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // The scan then continues in enableBluetoothLauncher's callback, and only if the user
            // accepts.
            enableBluetoothLauncher.launch(enabler)

          } else {
            bluetoothAdapter.cancelDiscovery()
            bluetoothAdapter.startDiscovery()

            binding.progressFinding.visibility = View.VISIBLE
          }
        }
      )
    } else {
      constructPermissionsRequest(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        onPermissionDenied = {
          PermissionNotifyPop.dismiss()
          Toast.makeText(this@BTPrinterManagerActivity, "扫描蓝牙需要定位权限", Toast.LENGTH_SHORT).show()
        },
        onNeverAskAgain = {
          PermissionNotifyPop.dismiss()
          Toast.makeText(this@BTPrinterManagerActivity, "扫描蓝牙需要定位权限", Toast.LENGTH_SHORT).show()
        },
        requiresPermission = {
          PermissionNotifyPop.dismiss()
          val bluetoothAdapter =
            (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter;
          if (!bluetoothAdapter.isEnabled) {

            //弹出对话框提示用户是否打开
            val enabler = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBluetoothLauncher.launch(enabler)

          } else {
            bluetoothAdapter.cancelDiscovery()
            bluetoothAdapter.startDiscovery()

            binding.progressFinding.visibility = View.VISIBLE
          }
        }
      )
    }
  }
  /**
   * devices is the adapter's only data source. The adapter reads it only inside its callbacks, so
   * declaring devices after the adapter is fine.
   */
  private var adapter = Adapter()
  private val devices = mutableListOf<Device>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // The Handler and receiver are set up before checkBTConnection starts the first scan. This way
    // the first DISCOVERY_STARTED and FOUND broadcasts and any thread replies reach this screen.
    initView()
    initHandler()
    initBroadcast()
    checkBTConnection()
  }

  private fun initView() {
    binding.recyclerView.layoutManager = LinearLayoutManager(this)
    binding.recyclerView.adapter = adapter

    binding.btnBack.setOnClickListener {
      finish()
    }

    binding.btnRefresh.setOnClickListener {
      findDevice()
    }

    binding.tvConnectedDeviceDisconnect.setOnClickListener {
      disconnectDevice()
    }
  }

  private fun initHandler() {
    // Bound to the main looper, so replies from the print thread can touch views directly.
    mHandler = object : Handler(Looper.getMainLooper()) {
      override fun handleMessage(msg: Message) {
        when (msg.what) {
          // The connected name and MAC are saved both as the latest device and as
          // printer_device_address. The latest-device row uses them on the next visit.
          5 -> {//蓝牙已连接！————手动主动/被动回连
            connectionUI(true)
            mDialog.dismiss()
            val bundle = msg.data
            val name: String? = bundle.getString("name")
            val address: String? = bundle.getString("address")

            RemoteSharedPreference.put("LATEST_DEVICE_NAME", name)
            RemoteSharedPreference.put("LATEST_DEVICE_MAC", address)
            RemoteSharedPreference.put("printer_device_address", address)

            binding.tvConnectedDeviceName.text = name
            binding.tvConnectedDeviceMac.text = address
            CommonUtils.toast(LingDianPrintConstant.cBTPrinterConnectSuccess)

            PrintAndNotifyService.onConnectedBlue(applicationContext, 2000);
          }

          6 -> {//蓝牙连接失败！————手动主动/被动回连
            // The dialog is dismissed first so it does not stay under the non-cancelable progress
            // dialog.
            mDialog.dismiss()

            AlertDialog.Builder(this@BTPrinterManagerActivity)
              .setTitle("提示").setMessage(LingDianPrintConstant.cBTPrinterConnectFail)
              .setPositiveButton(
                "确定"
              ) { dialog, _ -> dialog.dismiss() }
              .setOnCancelListener { dialog -> dialog.dismiss() }.show()
          }

          16 -> {//重试连接：把请求转交给蓝牙打印线程
            mDialog.dismiss()
            val bundle = msg.data
            val name: String? = bundle.getString("name")
            val address: String? = bundle.getString("address")
            // A fresh Message is built instead of resending msg, because the incoming Message is
            // still in use while it is being dispatched.
            val bundle2 = Bundle()
            bundle2.putString("name", name)
            bundle2.putString("address", address)
            val message = Message.obtain()
            message.what = 16
            message.data = bundle2
            BlueToothPrintManagerThread.getInstance()!!.sendMsg(message)

            CommonUtils.toast(LingDianPrintConstant.cRetryConnectBTPrinter)
          }
        }
      }
    }
    // The same instance must be passed to delSubscribeHandler in onDestroy.
    BlueToothPrintManagerThread.addSubscribeHandler(mHandler!!)
  }

  private fun initBroadcast() {
    mBroadcastReceiver = BluetoothSearchReceiver()
    //注册蓝牙设备搜索状态广播
    val filter = IntentFilter()
    filter.addAction(BluetoothDevice.ACTION_FOUND)
    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
    // Registered on the activity and removed in uninitBroadcast, so broadcasts stop once the
    // screen is destroyed.
    registerReceiver(mBroadcastReceiver, filter)
  }

  private fun checkBTConnection() {
    autoBlueConnect = RemoteSharedPreference.getBoolean("auto_blue_connect", false);
    val blueToothPrintManagerThread = BlueToothPrintManagerThread.getInstance()
    Log.d(
      "bluetooth",
      "BTPrinterManagerActivity checkBTConnection: " + blueToothPrintManagerThread?.isConnected
    )
    Log.d("bluetooth", "BTPrinterManagerActivity autoBlueConnect: $autoBlueConnect")

    // The stored flag is cleared here; onDestroy restores it.
    if (autoBlueConnect == true) {
      RemoteSharedPreference.put("auto_blue_connect", false);
    }

    // 当前没有连接蓝牙
    connectionUI(false)

    findDevice()
  }

  /**
   * 在已发现的设备中查找指定地址的打印机，找到则自动连接。
   */
  private fun autoConnectedBlue(deviceAddress: String): Boolean {
    // The loop scans the whole list and keeps the last match. For devices [A 11:.., B 22:..] and
    // deviceAddress 22:.., it connects B and returns true; with no match it connects nothing and
    // returns false.
    var found = false
    var matchedDevice: Device? = null
    for (device in devices) {
      if (device.mac == deviceAddress) {
        found = true
        matchedDevice = device
      }
    }
    if (found && matchedDevice != null) {
      Log.d(
        "bluetooth",
        "BTPrinterManagerActivity 自动连接: " + matchedDevice.name + ":" + matchedDevice.mac
      )
      connectBTPrinter(matchedDevice.name, matchedDevice.mac)
    }
    return found
  }

  private fun checkLatestDevice() {
    //最新连接的打印机
    val latestDeviceName = RemoteSharedPreference.getString("LATEST_DEVICE_NAME")
    val latestDeviceMac = RemoteSharedPreference.getString("LATEST_DEVICE_MAC")

    // The row shows "no latest device" only when both the saved name and MAC are empty. A saved
    // name with an empty MAC still fills the row.
    if (TextUtils.isEmpty(latestDeviceName) && TextUtils.isEmpty(latestDeviceMac)) {
      binding.tvNoLatestDevice.visibility = View.VISIBLE
    } else {
      binding.tvNoLatestDevice.visibility = View.GONE
      binding.tvLatestDeviceName.text = latestDeviceName
      binding.tvLatestDeviceMac.text = latestDeviceMac

      var found = false
      for (device in devices) {
        if (device.mac == latestDeviceMac) {
          found = true
        }
      }

      // The connect action appears only if the saved MAC is among the devices found in the current
      // scan; otherwise the not-found label is shown. The click listener is replaced on each call.
      if (found) {
        binding.tvLatestDeviceAction.visibility = View.VISIBLE
        binding.tvLatestDeviceNotFound.visibility = View.GONE

        binding.tvLatestDeviceAction.text = "连接"
        binding.tvLatestDeviceAction.setOnClickListener {
          connectBTPrinter(latestDeviceName, latestDeviceMac)
        }
      } else {
        binding.tvLatestDeviceAction.visibility = View.GONE
        binding.tvLatestDeviceNotFound.visibility = View.VISIBLE
      }
    }
  }

  /**
   * 蓝牙连接UI状态
   */
  private fun connectionUI(isConnection: Boolean) {
    // true shows only the connected-device panel; false shows the latest and other device sections
    // plus the refresh button.
    if (isConnection) {
      binding.tvLatestDevice.visibility = View.GONE
      binding.rlLatestDevice.visibility = View.GONE
      binding.tvOtherDevice.visibility = View.GONE
      binding.rlOtherDevice.visibility = View.GONE
      binding.btnRefresh.visibility = View.GONE

      binding.tvConnectedDevice.visibility = View.VISIBLE
      binding.rlConnectedDevice.visibility = View.VISIBLE
    } else {
      binding.tvLatestDevice.visibility = View.VISIBLE
      binding.rlLatestDevice.visibility = View.VISIBLE
      binding.tvOtherDevice.visibility = View.VISIBLE
      binding.rlOtherDevice.visibility = View.VISIBLE
      binding.btnRefresh.visibility = View.VISIBLE

      binding.tvConnectedDevice.visibility = View.GONE
      binding.rlConnectedDevice.visibility = View.GONE
    }
  }

  private fun uninitBroadcast() {
    // Nulling the field makes a second call a no-op rather than unregistering twice.
    if (null != mBroadcastReceiver) {
      unregisterReceiver(mBroadcastReceiver)
      mBroadcastReceiver = null
    }
  }

  inner class BluetoothSearchReceiver : BroadcastReceiver() {
    /**
     * Stays 0 until a DISCOVERY_STARTED arrives. The empty-list check in DISCOVERY_FINISHED is
     * skipped while it is 0.
     */
    private var startSearchTime: Long = 0
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action
      val device: BluetoothDevice? =
        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
      when (action) {
        BluetoothDevice.ACTION_FOUND -> {
          device ?: return
          val deviceAddress = device.address
          // Devices are deduplicated by MAC, because discovery can report the same device more
          // than once.
          if (isExist(deviceAddress)) {
            return
          }
          var deviceName = device.name
          // Addresses with either prefix get a fixed display name and skip the phone filter. Any
          // other device whose major class is PHONE is dropped.
          if (deviceAddress.startsWith("00:02:0A") || deviceAddress.startsWith("8C:DE:52")) {
            deviceName = if (deviceAddress.startsWith("00:02:0A")) { //如果是MPT蓝牙热敏机器
              "MPT蓝牙打印机"
            } else {
              "佳博蓝牙打印机"
            }
          } else {
            //过滤掉手机类设备
            if (device.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.PHONE) {
              return
            }
          }

          // Devices with no reported name are listed under a placeholder rather than as null.
          if (deviceName == null) {
            deviceName = "未知设备"
          }

          val d = Device()
          d.name = deviceName
          d.mac = deviceAddress
          devices.add(d)
          adapter.notifyDataSetChanged()

          // 自动连接
          val serviceDeviceMac = RemoteSharedPreference.getString("service_device_mac", "")
          val bindBlueTooth = RemoteSharedPreference.getString("bindBlueTooth")
          // Auto-connect runs only when a service MAC is saved and bindBlueTooth equals "1".
          if (!serviceDeviceMac.isNullOrEmpty() && TextUtils.equals(bindBlueTooth, "1")) {
            findConnectedBlue = autoConnectedBlue(serviceDeviceMac)
          }
          // Once the target is connecting, the scan is stopped. Otherwise the latest-device row is
          // rechecked, since the newly found device may be the saved one.
          if (findConnectedBlue) {
            (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.cancelDiscovery()
          } else {
            checkLatestDevice()
          }
        }

        BluetoothAdapter.ACTION_DISCOVERY_STARTED   //开始扫描
        -> {
          startSearchTime = System.currentTimeMillis()
          binding.tvNoDevice.visibility = View.GONE
          binding.recyclerView.visibility = View.VISIBLE
          // The list is reset here, at the real start of each scan, in addition to the reset in
          // findDevice.
          devices.clear()
          adapter.notifyDataSetChanged()
          binding.progressFinding.visibility = View.VISIBLE
          binding.progressFinding.isIndeterminate = true

          CommonUtils.toast("正在搜索蓝牙打印机，请稍等...")
        }

        BluetoothAdapter.ACTION_DISCOVERY_FINISHED  //扫描结束
        -> {
          binding.progressFinding.isIndeterminate = false
          binding.progressFinding.visibility = View.GONE

          // The empty state needs no devices, a recorded start, and more than 11 * 1000 = 11000 ms
          // since start. Started at t and finished at t+12000 with no devices shows "no device";
          // finished at t+5000 (for example, cancelled by a connect) leaves the empty list
          // visible.
          if (devices.size == 0 && startSearchTime != 0L && System.currentTimeMillis() - startSearchTime > 11 * 1000) {
            binding.tvNoDevice.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
          }
        }

        BluetoothDevice.ACTION_ACL_DISCONNECTED -> {//蓝牙断开
          Log.d("bluetooth", "onReceive:  蓝牙断开1")
          val blueToothPrintManagerThread = BlueToothPrintManagerThread.getInstance() ?: return
          if (!blueToothPrintManagerThread.isConnected) return
          val address = device?.address ?: ""
          Log.d(
            "bluetooth",
            "onReceive:  蓝牙断开2:" + address + " :" + blueToothPrintManagerThread.getConnectedDeviceAddress()
          )
          // Acts only when the thread reports a connection and the disconnected device matches its
          // address, ignoring case. For example, aa:bb:.. matches AA:BB:... A match runs
          // disconnectDevice, which also starts a new scan.
          if (!TextUtils.isEmpty(address) && address.equals(
              blueToothPrintManagerThread.getConnectedDeviceAddress(),
              true
            )
          ) {

            disconnectDevice()
          }
        }
        BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {

        }
      }
    }
  }

  private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val v = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_device, parent, false)
      return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      // Rows map one-to-one to devices by position. Each connect button passes that row's name and
      // MAC.
      val device = devices[position]

      holder.tvDeviceName.text = device.name
      holder.tvDeviceMac.text = device.mac
      holder.tvDeviceConnect.setOnClickListener {
        connectBTPrinter(device.name, device.mac)
      }
    }

    override fun getItemCount(): Int {
      return devices.size
    }

    inner class ViewHolder(itemView: View) :
      RecyclerView.ViewHolder(itemView) {
      var tvDeviceName: TextView = itemView.findViewById(R.id.tv_device_name)!!
      var tvDeviceMac: TextView = itemView.findViewById(R.id.tv_device_mac)!!
      var tvDeviceConnect: TextView = itemView.findViewById(R.id.tv_device_connect)!!
    }
  }

  private fun findDevice() {
    // The list and auto-connect flag are reset before anything else, even if the device has no
    // Bluetooth adapter.
    devices.clear()
    adapter?.notifyDataSetChanged()
    findConnectedBlue = false
    //如果设备本身不支持蓝牙功能
    val bluetoothAdapter =
      (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter;
    // Without an adapter, the dialog's button closes the screen and no scan is attempted.
    if (null == bluetoothAdapter) {
      AlertDialog.Builder(this)
        .setTitle("提示").setMessage("未检测到您的手机具有蓝牙功能或者蓝牙功能可能损坏，无法支持通过蓝牙连接打印设备，建议更换APP登录设备")
        .setNegativeButton(
          "确定"
        ) { dialog, which ->
          dialog.dismiss()
          finish()
        }.create().show()
      return;
    }

    PermissionNotifyPop.show(this, PermissionNotifyType.LOCATION)

    // The scan itself starts inside scanPermissionRequest's callbacks, not here.
    scanPermissionRequest.launch()
  }

  private fun disconnectDevice() {
    // The saved service binding is cleared before the thread is told to disconnect. Called from
    // the disconnect button and from ACL_DISCONNECTED, it ends by showing the scan panels and
    // rescanning.
    disServerBlueConnected();
    // 断开当前蓝牙连接
    val message = Message.obtain()
    message.what = 9
    BlueToothPrintManagerThread.getInstance()!!.sendMsg(message)

    connectionUI(false)

    findDevice()
  }

  private fun disServerBlueConnected() {
    // Clears both stored MACs and tells PrintAndNotifyService that the connection ended.
    RemoteSharedPreference.put("service_device_mac", "")
    RemoteSharedPreference.put("printer_device_address", "")
    PrintAndNotifyService.disBlueConnected(this)
  }

  private fun connectBTPrinter(name: String, address: String) {
    val bluetoothAdapter =
      (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter;
    // Stopping the scan first keeps discovery from running alongside the connection attempt.
    bluetoothAdapter.cancelDiscovery()
    mDialog.setMessage("正在连接： $name")
    mDialog.isIndeterminate = true
    // Non-cancelable, so the user waits for a thread reply that dismisses it.
    mDialog.setCancelable(false)
    mDialog.show()
    val serviceDeviceMac = RemoteSharedPreference.getString("service_device_mac", "")

    if (serviceDeviceMac.isNullOrEmpty() == false) {
      // The saved binding is cleared only when switching to a different printer. If AA is saved,
      // connecting BB clears it, while reconnecting AA keeps it.
      if (serviceDeviceMac != address) {
        disServerBlueConnected();
      }
    }

    // 请求连接（消息 8）
    val blueToothPrintManagerThread = BlueToothPrintManagerThread.getInstance()
    // The request is sent to the thread only if an instance exists.
    if (null != blueToothPrintManagerThread) {
      val message = Message.obtain()
      val bundle = Bundle()
      bundle.putString("name", name)
      bundle.putString("address", address)
      message.what = 8
      message.data = bundle
      blueToothPrintManagerThread.sendMsg(message)
    }
  }

  private fun isExist(address: String): Boolean {
    for (device in devices) {
      if (device.mac == address) {
        return true
      }
    }
    return false
  }

  override fun onDestroy() {
    val bluetoothAdapter =
      (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    // Stops any scan this screen started, so discovery does not keep running after the screen
    // closes.
    bluetoothAdapter.cancelDiscovery()

    // Restores the auto_blue_connect flag that checkBTConnection cleared.
    if (autoBlueConnect == true) {
      RemoteSharedPreference.put("auto_blue_connect", autoBlueConnect);
    }

    uninitBroadcast()
    // Unsubscribing before super.onDestroy stops thread replies from reaching a destroyed screen's
    // views.
    BlueToothPrintManagerThread.delSubscribeHandler(mHandler!!)
    super.onDestroy()
  }

    /**
     * @param requiresPermission 有权限回调
     * @param onPermissionDenied 权限拒绝回调
     * @param onNeverAskAgain 不再询问回调
     */
    private fun bluetoothPermissionRequest(requiresPermission: () -> Unit, onPermissionDenied: () -> Unit, onNeverAskAgain: () -> Unit) {
        // This uses the same API-level split as scanPermissionRequest, but the caller supplies the callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            constructPermissionsRequest(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                    onPermissionDenied = onPermissionDenied,
                    onNeverAskAgain = onNeverAskAgain,
                    requiresPermission = requiresPermission
            )
        } else {
            // Below S, scanning is gated by location permission, so both location permissions are
            // requested instead.
            constructPermissionsRequest(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                    onPermissionDenied = onPermissionDenied,
                    onNeverAskAgain = onNeverAskAgain,
                    requiresPermission = requiresPermission
            )
        }
    }
}
