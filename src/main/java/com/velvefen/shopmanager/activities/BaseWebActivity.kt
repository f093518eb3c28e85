/*
 * Hosts the store web app in one AgentWeb WebView and links it to native features: push
 * registration, background services, Bluetooth printing, scanning, file picking, sounds,
 * notifications and update checks. Page scripts call native code through the WebAppInterface
 * object registered as lingdian. Native code answers by loading javascript:appback.* URLs into the
 * same WebView. Services and other components reach the activity through broadcasts on the single
 * RECEIVE_MESSAGE action, and ActivityReceiver switches on their type extra. Start-up is staged:
 * onCreate sets the layout and, if the user already agreed, sets up push; the first window focus
 * builds the WebView; init() runs when the page calls requestPermission.
 */
package com.velvefen.shopmanager.activities

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.velvefen.device.UtilsApp
import com.velvefen.device.utils.OtherUtils
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.api.OkHttpApi
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.btprint.BTPrinterManagerActivity
import com.velvefen.shopmanager.btprint.BlueToothPrintManagerThread
import com.velvefen.shopmanager.constance.GlobalVariables
import com.velvefen.shopmanager.databinding.ActivityWebBinding
import com.velvefen.shopmanager.keepAlive.KeepAliveService
import com.velvefen.shopmanager.keepAlive.PlayerMusicService
import com.velvefen.shopmanager.keepAlive.Utils
import com.velvefen.shopmanager.push.PushMediaPlayer
import com.velvefen.shopmanager.push.PushUtils
import com.velvefen.shopmanager.push.jpush.TagAliasOperatorHelper
import com.velvefen.shopmanager.scanMeal.ScanMealOutActivity
import com.velvefen.shopmanager.services.DownloadService
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.AndroidBug5497Workaround
import com.velvefen.shopmanager.utils.CommonUtils
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.PermissionNotifyPop
import com.velvefen.shopmanager.utils.PermissionNotifyType
import com.velvefen.shopmanager.utils.PermissionPageManagement
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.views.WebLayout
import com.kongzue.dialog.v3.BottomMenu
import com.luck.lib.camerax.SimpleCameraX
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.permission.AndPermission
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.util.ArrayList
import okhttp3.Call
import permissions.dispatcher.ktx.constructPermissionsRequest

class BaseWebActivity : AppCompatActivity() {

    /**
     * Registered only by initReceiver, which init() calls, so broadcasts sent before the page
     * calls requestPermission are not delivered here. onDestroy unregisters it and ignores the
     * error raised when it was never registered.
     */
    private val mActivityReceiver = ActivityReceiver()
    /**
     * Built on first access, which may come from initWebView, from the delayed callback in
     * onResume or from onPause, whichever runs first. Building it attaches the WebView to
     * binding.container and starts loading getUrl(). The chrome and view clients are declared
     * further down; reading them here works because this block runs only after construction has
     * finished.
     */
    private val mAgentWeb: AgentWeb by lazy {
        AgentWeb.with(this)
            .setAgentWebParent(
                binding.container,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .closeIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(WebLayout(this))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .createAgentWeb()
            .ready()
            .go(getUrl())
    }
    /**
     * Inflated lazily so layoutInflater is read after the activity is attached; onCreate reads it
     * first through setContentView.
     */
    private val binding: ActivityWebBinding by lazy {
        ActivityWebBinding.inflate(layoutInflater)
    }
    /**
     * Set by the first main-frame error in mWebViewClient and not reset anywhere in this class.
     */
    private var error = false
    /**
     * Filled by initView after the AgentWeb layout is attached and null until then; wvPay is the
     * view that weixinPay loads payment URLs into.
     */
    var webView: WebView? = null
    var wvPay: WebView? = null
    /**
     * Looked up in onCreate and used by the cutText bridge method.
     */
    private var clipboardManager: ClipboardManager? = null
    /**
     * Only initWebView calls this, after its own guard, so crash reporting starts once per
     * activity instance; the last argument turns off the crash library's debug mode.
     */
    private fun initCrashReport() {

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        RemoteSharedPreference.init(applicationContext)
        // agreeAgreements stores this flag from the page. On a first launch the flag is absent, so
        // push stays off until init() later runs initPush.
        if (RemoteSharedPreference.getBoolean("agree")) {
            initPush()
        }
    }

    /**
     * Listens for the single RECEIVE_MESSAGE action. The companion helpers all send that action
     * and differ only in their type extra.
     */
    private fun initReceiver() {
        //广播接收者intent-filter
        val filter = IntentFilter().apply {
            addAction(RECEIVE_MESSAGE)
        }
        //动态注册广播接收者
        registerReceiver(mActivityReceiver, filter)
    }


    /**
     * Guards initPush for the lifetime of this instance. Unlike alreadyInited it is never reset,
     * so a logout followed by a login does not repeat push setup.
     */
    private var isInit = false
    private fun initPush() {
        if (isInit) {
            return
        }
        isInit = true
        PushUtils.initPush(applicationContext, true)
        // The registration ID can be empty right after setup. It is stored and sent to the server
        // only when it is present.
        val id = JPushInterface.getRegistrationID(this)
        if (id != null && id.isNotEmpty()) {
            RemoteSharedPreference.put("jPushId", id)
            OkHttpApi.bindDevice(id)
        }
        // The alias that subscribeTopics saved at the last login is applied again as the push
        // topic, so pushes keep arriving after a restart without a new login.
        val alias = RemoteSharedPreference.getString("alias")
        if (alias.isNotEmpty()) {
            PushUtils.setTopic(applicationContext, alias)
        }
        Log.d("OkHttpApi", "JPushInterface.getRegistrationID" + JPushInterface.getRegistrationID(this))
    }

    /**
     * Set once initWebView has run. onWindowFocusChanged fires many times and relies on this flag
     * so the WebView is built only once.
     */
    var isWebViewInit = false

    private fun initWebView() {
        if (isWebViewInit) return
        initCrashReport()
        isWebViewInit = true
        // Writes the cookie that the page saved through syncCookie for the start URL, before this
        // method touches mAgentWeb and before loadUrl below loads the page again. A value saved
        // later reaches this call only in a new activity instance, because of the isWebViewInit
        // guard.
        AgentWebConfig.syncCookie(
            getUrl(), "canary_o2o=" + RemoteSharedPreference.getString("canary_o2o")
        )
        // Pages may never mix http resources into https. DOM storage is on so the page's
        // localStorage works, and normal cache rules apply.
        mAgentWeb.agentWebSettings.webSettings.mixedContentMode =
            WebSettings.MIXED_CONTENT_NEVER_ALLOW
        mAgentWeb.agentWebSettings.webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        mAgentWeb.agentWebSettings.webSettings.domStorageEnabled = true

        // Appending a marker keeps the default agent text and lets the page see in
        // navigator.userAgent that it runs inside this app.
        mAgentWeb.agentWebSettings.webSettings.userAgentString =
            mAgentWeb.agentWebSettings.webSettings.userAgentString + " /APPBT_ANDROID"
        // Exposes WebAppInterface to page scripts as window.lingdian. Its methods run on a WebView
        // background thread, so the ones that touch views or dialogs post their work through
        // runOnUiThread.
        mAgentWeb.jsInterfaceHolder.addJavaObject("lingdian", WebAppInterface(this, mAgentWeb))
        // Loads the start URL again through the URL loader once the cookie and settings above are
        // in place, then binds the view fields.
        loadUrl()
        initView()

        AndroidBug5497Workaround.assistActivity(this)

    }

    private fun checkNetworkWarning() {
        // Shows the warning once each time the is_un_net flag is set elsewhere, because the flag
        // is cleared before the dialog appears. Back cannot dismiss the dialog; only its buttons
        // close it, and one of them opens KeepAliveSettingActivity.
        if (RemoteSharedPreference.getBoolean("is_un_net", false)) {
            RemoteSharedPreference.put("is_un_net", false)
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("后台网络异常，请保证网络畅通，若网络正常，请检测手机是否开启了省电模式、是否安装了流量管理软件、是否设置了自动清理内存等")
                .setPositiveButton("忽略") { dialog, which ->
                    dialog.dismiss()
                }
                .setNegativeButton("如何设置") { dialog, which ->
                    startActivity(Intent(this, KeepAliveSettingActivity::class.java))
                }
                .setCancelable(false)
                .show()
        }

    }

    /**
     * Both views are found in the activity's view tree, so this must run after the AgentWeb layout
     * is attached; initWebView calls it right after loadUrl.
     */
    private fun initView() {
        webView = findViewById<WebView>(R.id.web_view)
        wvPay = findViewById<WebView>(R.id.wv_pay)
    }

    /**
     * The explanatory popup appears only when the camera is not yet granted, but the permission
     * request runs either way, and both outcomes dismiss the popup. On grant the scanner opens
     * with request code 200, which onActivityResult matches.
     */
    private fun goScanMealOut() {
        runOnUiThread {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                PermissionNotifyPop.show(this, PermissionNotifyType.CAMERA)
            }
            AndPermission.with(this)
                .runtime()
                .permission(
                    Manifest.permission.CAMERA
                )
                .onGranted {
                    PermissionNotifyPop.dismiss()
                    intent = Intent(this, ScanMealOutActivity::class.java)
                    startActivityForResult(intent, 200)
                }
                .onDenied {
                    PermissionNotifyPop.dismiss()
                    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show()
                }
                .start()

        }
    }

    /**
     * Guards init(). unsubscribeTopics resets it on logout, so the next requestPermission from the
     * page runs the start-up steps again.
     */
    private var alreadyInited = false
    /**
     * Runs on the UI thread, called from the requestPermission bridge method. The order is: push
     * (skipped if already set up), services, the Android 13 notification permission request, the
     * one-time network warning, and last the broadcast receiver.
     */
    private fun init() {
        if (alreadyInited) return
        alreadyInited = true
        Log.d(
            "MainActivity",
            "processName:" + CommonUtils.getProcessName(android.os.Process.myPid())
        )
        initPush()
        startServer()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Before Android 13, posting notifications needs no runtime grant, so the request is
            // skipped. A denial or a never-ask-again answer only shows a long toast, and a grant
            // does nothing more.
            constructPermissionsRequest(
                Manifest.permission.POST_NOTIFICATIONS,
                onPermissionDenied = {
                    Toast.makeText(
                        this,
                        "未授权通知，会影响接受消息！请前往设置打开通知权限",
                        Toast.LENGTH_LONG
                    )
                        .show()
                },
                onNeverAskAgain = {
                    Toast.makeText(
                        this,
                        "未授权通知，会影响接受消息！请前往设置打开通知权限",
                        Toast.LENGTH_LONG
                    )
                        .show()
                },
                requiresPermission = {}
            ).launch()
        }

        checkNetworkWarning()
        initReceiver()
    }

    /**
     * From Android 8 the two services are started as foreground services, and each must then enter
     * the foreground soon after starting; the music service always gets a plain start.
     * subscribeTopics calls this again on every login; starting a running service only delivers
     * the intent again.
     */
    private fun startServer() {
        val intent = Intent(this, PrintAndNotifyService::class.java)
        val keepAlive = Intent(this, KeepAliveService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
            startForegroundService(keepAlive)
        } else {
            startService(intent)
            startService(keepAlive)
        }
        startService(Intent(this, PlayerMusicService::class.java))
    }

    /**
     * Fires on every focus gain and loss. The delay lets the window settle, and isWebViewInit
     * makes every call after the first do nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Handler(Looper.getMainLooper()).postDelayed({
            initWebView()
        }, 200)
    }

    /**
     * Created on first access and reused afterwards. The positive button opens the printer manager
     * and closes the dialog.
     */
    private val autoReConnectFailDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("上次连接的打印机设备已断开，请确认是否重连？")
            .setPositiveButton("重新连接") { d, _ ->
                startActivity(Intent(this, BTPrinterManagerActivity::class.java))
                d.dismiss()
            }
            .setNegativeButton("忽略") { d, _ ->
                d.dismiss()
            }
            .create()
    }

    /**
     * Handles main-frame navigation for AgentWeb through the old string-based overloads. Returning
     * null from shouldInterceptRequest leaves every resource to the normal network stack.
     */
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        @Suppress("OverridingDeprecatedMember")
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            return null
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A tel link always counts as handled, even when no dialer exists, so the WebView
            // never tries to load it as a page.
            if (url.startsWith("tel:")) {
                return try {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    true
                }
            }
            // Example: sms:123?body=hi gives smsto:123 with body hi, and sms:123 gives smsto:123.
            // If body appears but there is no question mark, substring throws, the catch swallows
            // it, and the URL falls through to the generic handling below.
            if (url.startsWith("sms:")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (url.contains("body")) {
                        val simCode = url.substring(url.indexOf(":") + 1, url.indexOf("?"))
                        val body = url.substring(url.indexOf("=") + 1)
                        intent.data = Uri.parse("smsto:$simCode")
                        intent.putExtra("sms_body", body)
                    } else {
                        val sim = url.substring(url.indexOf(":") + 1)
                        intent.data = Uri.parse("smsto:$sim")
                    }
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                }
            }

            // Web schemes stay in the WebView through the default handling. Any other scheme is
            // offered to an outside app as a browsable VIEW intent with component and selector
            // cleared, so only browsable activities matching the URI can receive it. If none
            // exists, the default handling decides.
            return if (url.startsWith("http") || url.startsWith("https")) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                return try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent);
                    true;
                } catch (e: Exception) {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        // Flushes cookies to persistent storage after each page, so the session survives a process
        // kill, then hides ivImage.
        override fun onPageFinished(view: WebView?, url: String?) {
            CookieManager.getInstance().flush()
            binding.ivImage.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        // This deprecated overload reports main-frame failures. A network toast appears on every
        // failure, both branches stop loading and blank the view, and the first branch also
        // records the failure in error.
        @Suppress("OverridingDeprecatedMember")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            Toast.makeText(this@BaseWebActivity, "请检查网络", Toast.LENGTH_SHORT).show()
            if (!error) {
                error = true
                view.stopLoading()
                view.clearView()
            } else {
                view.stopLoading()
                view.clearView()
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }
    /**
     * Supplies native dialogs and the file picker for the page.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        // Returning true takes ownership of filePathCallback, so each path must deliver one value,
        // null on cancel or denial, or the page's file input stops opening. The bottom menu offers
        // the camera at index 0 and the album at index 1.
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            val activity = this@BaseWebActivity
            BottomMenu.show(activity, arrayOf("拍照", "相册")) { text, index ->
                when (index) {
                    0 -> {
                        // The popup only explains the request. The camera permission is requested
                        // whether or not it is already granted, and both outcomes dismiss the
                        // popup.
                        if (ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            PermissionNotifyPop.show(activity, PermissionNotifyType.CAMERA)
                        }
                        AndPermission
                            .with(activity)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted {
                                PermissionNotifyPop.dismiss()
                                // 拍照
                                PictureSelector.create(activity)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setCameraInterceptListener { fragment, cameraMode, requestCode ->
                                        val selectMode: Int = SelectMimeType.ofAudio()
                                        // For every mode except audio, the library's own camera
                                        // screen is replaced by SimpleCameraX, which saves into
                                        // the cache directory and previews images through Glide.
                                        if (cameraMode != selectMode) {
                                            val camera = SimpleCameraX.of()
                                            camera.setCameraMode(cameraMode)
                                            camera.setOutputPathDir(activity.cacheDir.path)
                                            camera.setImageEngine { context, url, imageView ->
                                                Glide.with(context)
                                                    .load(url)
                                                    .into(imageView)
                                            }
                                            camera.start(activity, fragment, requestCode)
                                        }
                                    }
                                    .setSandboxFileEngine { context, srcPath, mimeType, call ->
                                        call.onCallback(
                                            srcPath,
                                            SandboxTransformUtils.copyPathToSandbox(
                                                context,
                                                srcPath,
                                                mimeType
                                            )
                                        )
                                    }
                                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                        // Only the first item is used, and its path becomes a file
                                        // URI, so the page receives a single file even if several
                                        // come back.
                                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                                            if (!result.isNullOrEmpty()) {
                                                val localMedia: LocalMedia? = result[0]
                                                val path = localMedia?.getPath()
                                                val uri = Uri.fromFile(File(path))
                                                filePathCallback?.onReceiveValue(arrayOf(uri))
                                            } else {
                                                filePathCallback?.onReceiveValue(null)
                                            }
                                        }

                                        override fun onCancel() {
                                            filePathCallback?.onReceiveValue(null)
                                        }
                                    })
                            }
                            .onDenied {
                                PermissionNotifyPop.dismiss()
                                filePathCallback?.onReceiveValue(null)
                            }
                            .start()
                    }
                    1 -> {
                        // The popup appears when either storage permission is missing; both
                        // permissions are then requested together.
                        if (
                            ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                            ||
                            ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            PermissionNotifyPop.show(activity, PermissionNotifyType.STORAGE)
                        }
                        AndPermission
                            .with(activity)
                            .runtime()
                            .permission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .onGranted {
                                PermissionNotifyPop.dismiss()
                                //  从相册打开
                                PictureSelector.create(activity)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .forSystemResult(object : OnResultCallbackListener<LocalMedia?> {
                                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                                            if (!result.isNullOrEmpty()) {
                                                val localMedia: LocalMedia? = result[0]
                                                val path = localMedia?.getPath()
                                                // System gallery results may already be content URIs
                                                val uri = if (path != null && path.startsWith("content://")) {
                                                    Uri.parse(path)
                                                } else {
                                                    Uri.fromFile(File(path))
                                                }
                                                filePathCallback?.onReceiveValue(arrayOf(uri))
                                            } else {
                                                filePathCallback?.onReceiveValue(null)
                                            }
                                        }

                                        override fun onCancel() {
                                            filePathCallback?.onReceiveValue(null)
                                        }
                                    })
                            }
                            .onDenied {
                                PermissionNotifyPop.dismiss()
                                filePathCallback?.onReceiveValue(null)
                            }
                            .start()
                    }
                    else -> {

                    }
                }

            }.setCancelable(false)
                .setOnCancelButtonClickListener { _, _ ->
                    filePathCallback?.onReceiveValue(null)
                    false
                }
            return true
        }

        override fun onJsAlert(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // The JsResult must be confirmed or cancelled because the page script waits for it.
            // The only button confirms and a back-dismissal cancels; returning true stops the
            // WebView from showing its own dialog.
            val builder = AlertDialog.Builder(view.context)
            builder.setTitle(resources.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("确定") { di, _ ->
                    result.confirm()
                    di.dismiss()
                }
            builder.setOnCancelListener { di ->
                result.cancel()
                di.dismiss()
            }
            builder.setIcon(R.mipmap.ic_launcher)
            builder.create().show()
            return true
        }

        override fun onJsConfirm(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // Maps OK to true, and both the neutral button and a back-dismissal to false, for the
            // page's confirm() call.
            val builder = AlertDialog.Builder(view.context)
            builder.setTitle(resources.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("确定") { di, which ->
                    result.confirm()
                    di.dismiss()
                }
                .setNeutralButton("取消") { di, which ->
                    result.cancel()
                    di.dismiss()
                }
            builder.setOnCancelListener { di ->
                result.cancel()
                di.dismiss()
            }
            builder.setIcon(R.mipmap.ic_launcher)
            builder.create().show()
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Every console line from the page goes to the error log whatever its level, then on
            // to the default handling.
            Log.e("onConsoleMessage", consoleMessage.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }


    /**
     * Sent back as the second argument of appback.setCodeScanValue; it stays empty unless
     * something assigns it.
     */
    var scanJs = ""
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val url = mAgentWeb.webCreator.webView.url.toString()
            val secondLast = url.lastIndexOf("/", url.length - 2)
            val rightSecondLast = url.lastIndexOf("/", secondLast - 1)
            val pre = url.substring(rightSecondLast + 1, url.length)
            // On the four main pages Back opens the exit dialog instead of going back.
            if (pre.contains("shop/MyShopInfo")
                || pre.contains("shop/orderManage")
                || pre.contains("shop/newsCenter")
                || pre.contains("shop/Index")
            ) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                builder.setMessage("是否退出应用？")
                // Exit also stops the print-and-notify service, while the background choice only
                // finishes the activity. Either way onDestroy runs next and ends the process.
                builder.setPositiveButton("直接退出") { di, _ ->
                    di.dismiss()
                    stopService(Intent(this, PrintAndNotifyService::class.java))
                    finish()
                }
                builder.setNegativeButton("后台运行") { di, _ ->
                    di.dismiss()
                    finish()
                }
                val alertDialog = builder.create()
                alertDialog.show()
                // The button exists only after show(), so the red colour has to be applied
                // afterwards.
                val button: Button? = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                button?.setTextColor(Color.RED)
                return true
            }
        }
        // On other pages AgentWeb handles the key first, normally by going back in web history.
        // The activity's default Back runs only when AgentWeb declines.
        return if (!mAgentWeb.handleKeyEvent(keyCode, event)) {
            super.onKeyDown(keyCode, event)
        } else {
            true
        }
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    var firstVisitWXH5PayUrl = true;
    override fun onResume() {
        // The web life cycle resumes 200 ms later, so this callback may be the first access that
        // builds mAgentWeb.
        Handler(Looper.getMainLooper()).postDelayed({
            mAgentWeb.webLifeCycle.onResume()
        }, 200)
        super.onResume()
        try {
            // UtilsApp is initialised on every resume; any failure is printed and otherwise
            // ignored.
            UtilsApp.init(applicationContext as Application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears the web cache, tears down the WebView, stops the push check and unregisters the
     * receiver, then kills this process. Closing this activity therefore ends everything else
     * running in the same process.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        PushUtils.stopCheck()
        try {
            unregisterReceiver(mActivityReceiver)
        } catch (ce: Exception) {

        }
        android.os.Process.killProcess(android.os.Process.myPid())

    }

    /**
     * Reports true when any process named after this package has an importance other than
     * foreground, or when the lookup throws. It returns false only when every matching process is
     * in the foreground or none is found.
     */
    fun isBackground(): Boolean {
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var background = false
            for (appProcess in am.runningAppProcesses) {
                if (appProcess.processName == packageName
                    && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    background = true
                }
            }
            return background
        } catch (e: Exception) {
            return true
        }

    }

    companion object {
        /**
         * Shared by the Android 12 Bluetooth request and the older location request in startBa;
         * onRequestPermissionsResult treats both alike.
         */
        private const val REQUEST_CODE_BLUETOOTH_SCAN = 100
        /**
         * These strings are prefixed with the package name and computed when the companion
         * initialises. That reads MyApplication.instance, so the application instance must exist
         * before this class is first used.
         */
        val RECEIVE_MESSAGE = MyApplication.instance.packageName + ".RECEIVE_MESSAGE"
        val RECEIVE_MESSAGE_TYPE_PRINT =
            MyApplication.instance.packageName + ".RECEIVE_MESSAGE_ACTION_PRINT"
        val BLUETOOTH_STATE_CHANGED =
            MyApplication.instance.packageName + ".RECEIVE_MESSAGE_BLUETOOTH_STATE_CHANGED"
        val RECEIVE_MESSAGE_TYPE_PUSH =
            MyApplication.instance.packageName + ".PUSH_MESSAGE_ACTION"
        val RECEIVE_MESSAGE_CHECK_PUSH =
            MyApplication.instance.packageName + ".RECEIVE_MESSAGE_CHECK_PUSH"

        /**
         * All four helpers send the same RECEIVE_MESSAGE action; the receiver tells them apart
         * only by the type extra.
         */
        fun sendPrintBroadcast(context: Context, orderId: String, isPrint: Boolean) {
            val intent = Intent(RECEIVE_MESSAGE).apply {
                putExtra("type", RECEIVE_MESSAGE_TYPE_PRINT)
                putExtra("orderId", orderId)
                putExtra("isPrint", isPrint)
            }
            context.sendBroadcast(intent)
        }

        fun setBlueStateChange(context: Context, state: String, blueName: String) {
            val intent = Intent(RECEIVE_MESSAGE).apply {
                putExtra("type", BLUETOOTH_STATE_CHANGED)
                putExtra("state", state)
                putExtra("blueName", blueName)
            }
            context.sendBroadcast(intent)
        }

        /**
         * This is not the private setPushToJs below: this one broadcasts, and the receiver then
         * calls the private one to reach the page.
         */
        fun setPushToJs(context: Context, push: String) {
            val intent = Intent(RECEIVE_MESSAGE).apply {
                putExtra("type", RECEIVE_MESSAGE_TYPE_PUSH)
                putExtra("push", push)
            }
            context.sendBroadcast(intent)
        }

        fun checkPush(context: Context) {
            val intent = Intent(RECEIVE_MESSAGE).apply {
                putExtra("type", RECEIVE_MESSAGE_CHECK_PUSH)
            }
            context.sendBroadcast(intent)
        }


    }

    /**
     * The start page comes from a string resource. initWebView, loadUrl, cookie syncing and
     * getCookie all use it.
     */
    fun getUrl(): String {
        return resources.getString(R.string.url_index)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                val barcodeScan = data!!.getStringExtra("scan_result")
                barcodeScan?.let {
                    setScanner(it)
                }
                val mealScan = data.getStringExtra("meal_scan")
                mealScan?.let {
                    getScanResult(it)
                }
            }
        }
    }

    private fun getScanResult(mealScan: String) {
        // Loading a javascript: URL runs the script in the current page, and escapeJs keeps the
        // value inside its quotes.
        val script =
            String.format("javascript:appback.getScanResult('%s')", escapeJs(mealScan))
        mAgentWeb.webCreator.webView.loadUrl(script)
    }


    private fun setScanner(scanner: String) {
        val script =
            String.format("javascript:appback.setCodeScanValue('%s','%s')", escapeJs(scanner), escapeJs(scanJs))
        mAgentWeb.webCreator.webView.loadUrl(script)
    }

    /**
     * Any failure while injecting the script is swallowed, so a push that arrives when the WebView
     * cannot take it is lost.
     */
    private fun setPushToJs(push: String) {
        val script =
            String.format("javascript:appback.onPush('%s')", escapeJs(push))
        try {
            mAgentWeb.webCreator.webView.loadUrl(script)
        } catch (e: Exception) {

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String?): String? {
        // Backslashes are replaced first so the ones added for quotes are not doubled; for example
        // a'b\c becomes a\'b\\c. A null value stays null, and String.format then prints the text
        // null inside the quotes.
        return value?.replace("\\", "\\\\")
            ?.replace("'", "\\'")
            ?.replace("\n", "\\n")
            ?.replace("\r", "\\r")
    }

    inner class ActivityReceiver : BroadcastReceiver() {
        /**
         * Runs on the main thread, so it can call the WebView directly; unknown types are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("type")) {
                RECEIVE_MESSAGE_TYPE_PRINT -> {
                    val orderId = intent.getStringExtra("orderId")
                    val isPrint = intent.getBooleanExtra("isPrint", false)
                    orderId?.let {
                        // %b prints true or false, so the page receives the flag as a quoted
                        // string, for example getPrintInfo('A1','true').
                        val script = String.format("javascript:appback.getPrintInfo('%s','%b')", escapeJs(it), isPrint)
                        mAgentWeb.webCreator.webView.loadUrl(script)
                    }
                }

                BLUETOOTH_STATE_CHANGED -> {
                    val state = intent.getStringExtra("state")
                    val blueName = intent.getStringExtra("blueName")
                    val bindBlueTooth =
                        RemoteSharedPreference.getString("bindBlueTooth")
                    AliLogSaveUtil.saveLog("bluetooth state\nstate:$state blueName:$blueName BluetoothSwitch:$bindBlueTooth")
                    // The change is always logged, but it reaches the page only while
                    // onBluetoothSwitchState last stored 1 for bindBlueTooth.
                    if (TextUtils.equals("1", bindBlueTooth)) {
                        Log.d("bluetooth", "onReceive:  蓝牙状态改变:$state:$blueName")
                        val script = String.format(
                            "javascript:appback.watchBluetooth('%s','%s')",
                            escapeJs(state),
                            escapeJs(blueName)
                        )
                        mAgentWeb.webCreator.webView.loadUrl(script)
                    }

                }

                RECEIVE_MESSAGE_TYPE_PUSH -> {
                    intent.getStringExtra("push")?.let {
                        setPushToJs(it)
                    }
                }

                RECEIVE_MESSAGE_CHECK_PUSH -> {
                    // Starts an alias query through the push helper with sequence number 100; that
                    // helper handles any reply, not this receiver.
                    val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
                    tagAliasBean.action = TagAliasOperatorHelper.ACTION_GET
                    tagAliasBean.isAliasAction = true
                    TagAliasOperatorHelper.getInstance().handleAction(
                        MyApplication.instance,
                        100,
                        tagAliasBean
                    )
                }

                else -> {}
            }

        }
    }

    /**
     * Page script can call every annotated method. They run on a WebView background thread, so
     * anything touching views, dialogs or the media player is posted to the UI thread. The
     * constructor's mAgentWeb shadows the activity's property inside this class.
     */
    inner class WebAppInterface(mContext: Context, val mAgentWeb: AgentWeb?) {
        var mContext: Context = mContext
        @JavascriptInterface
        fun weixinPay(url: String?) {
            // Marks the next payment page visit as the first, then loads the URL into wvPay on the
            // UI thread; a null URL loads an empty string.
            firstVisitWXH5PayUrl = true;
            CommonUtils.tag("weixinPay", url)
            runOnUiThread {
                wvPay?.loadUrl(url ?: "")
            }
        }

        @JavascriptInterface
        fun onBluetoothSwitchState(state: String?) {
            Log.d("bluetooth", "onBluetoothSwitchState:  蓝牙绑定开关：$state")
            AliLogSaveUtil.saveLog("BluetoothSwitchState\nstate:$state")
            RemoteSharedPreference.put("bindBlueTooth", state ?: "")
            // A value of 1 turns on auto-connect and asks the service to connect now. Any other
            // value, including null, turns it off. The service is told the new state in both
            // cases.
            if (state == "1") {
                RemoteSharedPreference.put("auto_blue_connect", true)
                PrintAndNotifyService.onConnectedBlue(applicationContext, 0)
            } else {
                RemoteSharedPreference.put("auto_blue_connect", false)
            }
            PrintAndNotifyService.notifyState(this@BaseWebActivity)
        }

        @JavascriptInterface
        fun bluetoothPrinterAutoPrint(needAuto: String?) {
            RemoteSharedPreference.put("autoPrint", needAuto ?: "")
        }

        @JavascriptInterface
        fun currentConnectedBTPrinter(): String {
            val manager = BlueToothPrintManagerThread.getInstance()
            // Returns JSON text with empty name and mac when no manager exists or it is not
            // connected.
            val connected = manager != null && manager.isConnected
            return """{
                    "name": "${if (connected) manager!!.connectedDeviceName else ""}",
                    "mac": "${if (connected) manager!!.getConnectedDeviceAddress() else ""}"
                }"""
        }

        @JavascriptInterface
        fun latestBtPrinter(): String {
            // Reads the last printer name and address saved in preferences.
            return """{
                    "name": "${RemoteSharedPreference.getString("LATEST_DEVICE_NAME")}",
                    "mac": "${RemoteSharedPreference.getString("LATEST_DEVICE_MAC")}"
                }"""
        }

        @JavascriptInterface
        fun startBa() {

            // From Android 12, scanning needs BLUETOOTH_SCAN; when it is missing, the three
            // Bluetooth permissions are requested, and onRequestPermissionsResult opens the
            // manager on grant. Earlier versions need both location permissions instead. When the
            // permissions are already granted, the manager opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // android 12系统 权限变更
                if (ActivityCompat.checkSelfPermission(
                        this@BaseWebActivity,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    PermissionNotifyPop.show(
                        this@BaseWebActivity,
                        PermissionNotifyType.BLUETOOTH
                    )
                    ActivityCompat.requestPermissions(
                        this@BaseWebActivity,
                        arrayOf(
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_ADVERTISE
                        ), REQUEST_CODE_BLUETOOTH_SCAN
                    )
                } else {
                    runOnUiThread {
                        Intent(this@BaseWebActivity, BTPrinterManagerActivity::class.java).apply {
                            this@BaseWebActivity.startActivity(this)
                        }
                    }
                }
            } else {
                if (ActivityCompat.checkSelfPermission(
                        this@BaseWebActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(
                        this@BaseWebActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    runOnUiThread {
                        Intent(this@BaseWebActivity, BTPrinterManagerActivity::class.java).apply {
                            this@BaseWebActivity.startActivity(this)
                        }
                    }
                } else {
                    PermissionNotifyPop.show(
                        this@BaseWebActivity,
                        PermissionNotifyType.LOCATION
                    )
                    ActivityCompat.requestPermissions(
                        this@BaseWebActivity,
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), REQUEST_CODE_BLUETOOTH_SCAN
                    )
                }
            }


        }

        @JavascriptInterface
        fun isAgreePermission(): String {
            // Always reports 1.
            return "1"
        }


        @JavascriptInterface
        fun oemCode(): String {
            // Returns the oem string resource as it stands.
            return MyApplication.instance.getString(R.string.oem)
        }

        @JavascriptInterface
        fun unsubscribeTopics(topics: Array<String>?) {
            // Handles logout. It stops the print service, broadcasts the close intent and stops
            // the music service. When topics are given it also resets alreadyInited and removes
            // them from push. Then the preferences are cleared and the global login state is
            // reset.
            Log.d("bluetooth", "unsubscribeTopics:  退出登录")
            PrintAndNotifyService.sendCloseService(this@BaseWebActivity)
            sendBroadcast(Utils.getCloseBrodecastIntent())
            stopService(Intent(this@BaseWebActivity, PlayerMusicService::class.java))
            topics?.let {
                alreadyInited = false
                PushUtils.unsetTopics(applicationContext, it)
            }
            RemoteSharedPreference.clear()
            GlobalVariables.INSTANCE.logout()
        }

        @JavascriptInterface
        fun subscribeTopics(topics: Array<String>?, userTel: String?) {
            // Handles login. It restarts the services, stores the first topic as alias (initPush
            // applies it again on later launches) and the phone number, and sets the first topic
            // as the push topic. A null array does nothing; the array must hold at least one
            // entry.
            Log.d("bluetooth", "subscribeTopics:  登录成功")
            topics?.let {
                startServer()
                RemoteSharedPreference.put("alias", it[0])
                RemoteSharedPreference.put("userTel", userTel)
                it[0]?.let { topic -> PushUtils.setTopic(applicationContext, topic) }
            }
        }

        @JavascriptInterface
        fun showToast(toast: String?) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun cutText(jihuoma: String?) {

            // Copies the text with the old string-based setText. The success toast depends only on
            // the clipboard holding some text afterwards.
            if (clipboardManager != null) {
                clipboardManager?.setText(jihuoma)
            }
            if (clipboardManager != null && clipboardManager?.hasText() == true) {
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show()
            }

        }
        @JavascriptInterface
        fun playSound() {
            // With no URL the bundled order sound is used, and -1 makes it loop until stopSound.
            playSound(null, -1)
        }

        @JavascriptInterface
        fun isBGRun(): Boolean {
            // Lets the page ask whether the app process is out of the foreground; see
            // isBackground.
            return isBackground()
        }

        @JavascriptInterface
        fun printText(data: String?, id: String?) {
            // Null data is ignored and a null id becomes empty; the other arguments passed to the
            // service are fixed.
            if (data != null) {
                runOnUiThread {
                    PrintAndNotifyService.sendPrintAction(this@BaseWebActivity, data, 0, id ?: "", 1)
                }
            }
        }

        /**
         * At most one player exists, and it is read and written only inside runOnUiThread blocks,
         * so all access happens on the main thread.
         */
        private var soundPlayer: MediaPlayer? = null

        @JavascriptInterface
        fun playSound(soundUrl: String?, times: Int) {
            runOnUiThread {
                // Any current sound is released first. If MediaPlayer.create returns null, nothing
                // plays.
                stopSound()
                val player = (if (soundUrl.isNullOrEmpty()) MediaPlayer.create(mContext, R.raw.tfincomingorder)
                else MediaPlayer.create(mContext, Uri.parse(soundUrl))) ?: return@runOnUiThread
                // -1 loops until stopSound, otherwise the sound restarts until played times times
                var left = times
                player.isLooping = times == -1
                // Trace for times 3: left starts at 3. The first two completions take it to 2 and
                // then 1, restarting each time, and the third takes it to 0 and releases the
                // player, so the sound plays three times. A value of 0 or 1 plays once. With -1
                // looping is on, completion is not reported, and the sound runs until stopSound.
                player.setOnCompletionListener { if (--left > 0) it.start() else stopSound() }
                soundPlayer = player
                player.start()
            }
        }

        @JavascriptInterface
        fun stopSound() {
            runOnUiThread {
                soundPlayer?.release()
                soundPlayer = null
            }
        }

        @JavascriptInterface
        fun presentPushSettingVC(topics: Array<String>) {
            CommonUtils.tag("presentPushSettingVC", topics.contentToString())

            val intent = Intent(this@BaseWebActivity, PushSettingActivity::class.java)
            // The first topic goes to the push settings screen as alias; an empty array would
            // throw here.
            intent.putExtra("alias", topics[0])
            this@BaseWebActivity.startActivity(intent)
        }

        @JavascriptInterface
        fun TwodimensionalCodeScan(js: String) {
            CommonUtils.tag("TwodimensionalCodeScan", js)
            val activity = this@BaseWebActivity
            activity.runOnUiThread {
                // The explanatory popup is shown before the request. A denial goes to the given
                // callback object. Never-ask-again dismisses the popup and opens the app's
                // settings page. A grant runs the scan starter with the page's js argument.
                PermissionNotifyPop.show(activity, PermissionNotifyType.CAMERA)
                activity.constructPermissionsRequest(
                    Manifest.permission.CAMERA,
                    onPermissionDenied = TwodimCodeScanCameraDeniedFirst(activity),
                    onNeverAskAgain = {
                        PermissionNotifyPop.dismiss()
                        PermissionPageManagement.goToSetting(activity)
                    },
                    requiresPermission = TwodimCodeScanStart(activity, js)
                ).launch()
            }
        }

        @JavascriptInterface
        fun toScanMealOut() {
            CommonUtils.tag("toScanMealOut", "扫码出餐")
            // Delegates to goScanMealOut, which owns the permission flow and request code 200.
            goScanMealOut()

        }

        @JavascriptInterface
        fun tuneUpBrowser(url: String?) {
            // Opens the URL outside the app like the non-web branch of shouldOverrideUrlLoading,
            // but with no catch around startActivity; null is ignored.
            if (url != null) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                startActivity(intent)
            }

        }

        @JavascriptInterface
        fun imageDownload(imageUrl: String?) {
            // Follows the same permission pattern as TwodimensionalCodeScan, but for storage; the
            // download callback receives the URL, or an empty string for null.
            PermissionNotifyPop.show(this@BaseWebActivity, PermissionNotifyType.STORAGE)
            val activity = this@BaseWebActivity
            activity.runOnUiThread {
                activity.constructPermissionsRequest(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    onPermissionDenied = ImageDownloadStorageDeniedFirst(activity),
                    onNeverAskAgain = {
                        PermissionNotifyPop.dismiss()
                        PermissionPageManagement.goToSetting(activity)
                    },
                    requiresPermission = ImageDownloadStart(imageUrl ?: "", activity, this)
                ).launch()
            }
        }

        @JavascriptInterface
        fun getDeviceInfo(): String {
            // The device id is computed once and cached in preferences. If computing throws, an
            // empty id is returned and nothing is cached, so the next call tries again.
            var id: String = RemoteSharedPreference.getString("deviceId")
            if (id.isEmpty()) {
                try {
                    id = OtherUtils.getDeviceid()
                    RemoteSharedPreference.put("deviceId", id)
                } catch (e: Exception) {
                    id = ""

                    e.printStackTrace()
                }
            }
            Log.d("getDeviceInfo", "deviceId: =$id")
            // Produces, for example, {"name":"brand","model":"model","uuid":"id"}; key order is
            // not fixed because a HashMap is serialised.
            val json: String = JSON.toJSONString(
                hashMapOf(
                    "name" to Build.BRAND,
                    "model" to Build.MODEL,
                    "uuid" to id
                )
            )
            Log.d("getDeviceInfo", "json: =$json")
            return json
        }

        @JavascriptInterface
        fun checkVersion() {
            // Runs the same asynchronous update check as the activity; nothing is returned to the
            // page.
            checkNewVersion()
        }
        // 扫码
        @JavascriptInterface
        fun SPUCodeScan(js: String) {
            // Follows the same flow as TwodimensionalCodeScan, with its own denial and start
            // callbacks.
            runOnUiThread(Runnable {
                val activity = this@BaseWebActivity
                PermissionNotifyPop.show(activity, PermissionNotifyType.CAMERA)
                activity.constructPermissionsRequest(
                    Manifest.permission.CAMERA,
                    onPermissionDenied = SpuCodeScanCameraDeniedFirst(activity),
                    onNeverAskAgain = {
                        PermissionNotifyPop.dismiss()
                        PermissionPageManagement.goToSetting(activity)
                    },
                    requiresPermission = SpuCodeScanStart(activity, js)
                ).launch()

            })

        }

        @JavascriptInterface
        fun getFromStorage(key: String?): String {
            // The key useJpushAlias always answers 1 whatever is stored; every other key is read
            // from the shared preferences.
            return if (TextUtils.equals(key, "useJpushAlias")) {
                "1"
            } else {
                RemoteSharedPreference.getString(key)
            }

        }

        @JavascriptInterface
        fun putInStorage(key: String?, value: String?) {
            RemoteSharedPreference.put(key, value)
        }

        @JavascriptInterface
        fun useJpushAlias(): String {
            return "1"
        }

        @JavascriptInterface
        fun setBlueToothPrint(autoPrint: String?, token: String?) {
            Log.d("bluetooth", "setBlueToothPrint: 自动打印：$autoPrint")
            // Null values are stored as empty strings.
            this@BaseWebActivity.setAutoPrint(autoPrint ?: "", token ?: "")
        }

        @JavascriptInterface
        fun saveToken(token: String) {
            // Writes the same token key as setAutoPrint.
            RemoteSharedPreference.put("token", token)
        }


        @JavascriptInterface
        fun getDeviceToken(): String {
            // Throws when the global unique id is still null.
            return GlobalVariables.INSTANCE.uniqueID!!
        }

        @JavascriptInterface
        fun isAgreedAgreements(): String {
            CommonUtils.tag("isAgreedAgreements")
            // Returns 1 once agreeAgreements has stored the flag, otherwise 0; onCreate reads the
            // same flag to decide on early push setup.
            return if (RemoteSharedPreference.getBoolean("agree", false)) "1" else "0"
        }

        @JavascriptInterface
        fun agreeAgreements() {
            CommonUtils.tag("agreeAgreements")
            RemoteSharedPreference.put("agree", true)
        }

        @JavascriptInterface
        fun exitApp() {
            CommonUtils.tag("exitApp")
            // Finishing leads to onDestroy, which kills the process.
            this@BaseWebActivity.finish()
        }

        @JavascriptInterface
        fun getOemFlag(): String {
            CommonUtils.tag("getOemFlag")
            // An oem value of 0 gives an empty flag; any other value returns the oem_header
            // string.
            return if (TextUtils.equals(getString(R.string.oem), "0")) {
                ""
            } else {
                getString(R.string.oem_header)
            }
        }

        @JavascriptInterface
        fun getAppVersion(): String {
            // A fixed string; checkNewVersion compares the server's versionCode against 349 on its
            // own.
            return "3.4.9"
        }

        @JavascriptInterface
        fun requestPermission() {
            runOnUiThread {
                // The page's entry point for init(); it is posted to the UI thread because
                // permission requests and dialogs need that thread.
                init()
            }
        }

        @JavascriptInterface
        fun syncCookie(cookie: String?) {
            // Only stores the value; initWebView writes it into the cookie jar as
            // canary_o2o=value, once per activity instance.
            RemoteSharedPreference.put("canary_o2o", cookie)
        }

        @JavascriptInterface
        fun getCookie(): String {
            return AgentWebConfig.getCookiesByUrl(this@BaseWebActivity.getUrl())
        }

        @JavascriptInterface
        fun getColorPrimary(): String {
            val themeColorInt = this@BaseWebActivity.resources.getColor(R.color.colorAccent)
            val startColorInt = this@BaseWebActivity.resources.getColor(R.color.startColor)
            val endColorInt = this@BaseWebActivity.resources.getColor(R.color.endColor)
            // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six digits: 0xFF3366CC
            // gives #3366CC, and 0xFF0000FF gives #0000FF.
            val themeColor = String.format("#%06X", 0xFFFFFF and themeColorInt)
            val startColor = String.format("#%06X", 0xFFFFFF and startColorInt)
            val endColor = String.format("#%06X", 0xFFFFFF and endColorInt)

            return """{
                    "themeColor": "$themeColor",
                    "startColor": "$startColor",
                    "endColor": "$endColor"
                }"""
        }

        @JavascriptInterface
        fun goSettingPermission() {
            PermissionPageManagement.goToSetting(this@BaseWebActivity)
        }

        @JavascriptInterface
        fun sendNotify(
            title: String?,
            content: String?,
            tag: String?,
            id: Long,
            sound: Boolean
        ) {
            // The id reaches the service as a decimal string. When sound is true, the bundled
            // order sound plays on the UI thread.
            PrintAndNotifyService.createNotify(mContext, title ?: "", content ?: "", tag ?: "", id.toString())
            if (sound) runOnUiThread { PushMediaPlayer.playSendSound(mContext, R.raw.tfincomingorder) }
        }

        /**
         * Cancels every notification this app has posted, not only those created by sendNotify.
         */
        @JavascriptInterface
        fun cancelNotify() {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }
    }


    fun checkNewVersion() {
        // Fetches update info asynchronously; network errors and a null body are ignored. The
        // request is tagged with StartActivity's class, so it can be cancelled by that tag.
        OkHttpUtils.get()
            .url(getString(R.string.url_updata))
            .tag(StartActivity::class.java)
            .build()
            .execute(object : JSONCallBack() {
                override fun onResponse(response: JSONObject?, id: Int) {
                    if (response == null) return
                    // When oem is 0 the info sits under data; otherwise the whole body is the
                    // info.
                    val data = if (getString(R.string.oem) == "0")
                        response.getJSONObject("data") else response
                    // Only a versionCode above 349 shows the dialog: 350 does, 349 does not.
                    if (data != null && data.getIntValue("versionCode") > 349) {
                        showUpdate(data)
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }


    private fun showUpdate(data: JSONObject) {
        val builder = AlertDialog
            .Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        builder.setTitle("检测到新版本")
        // trimIndent drops the leading and trailing blank lines and the common four-space indent,
        // leaving the heading line and the description. A multi-line description whose later lines
        // start at column zero keeps the indent. The message is left out when description is
        // empty.
        if (!TextUtils.isEmpty(data.getString("description"))) {
            builder.setMessage(
                ("\n" +
                        "    更新内容如下:\n" +
                        "    " + data.getString("description") + "\n" +
                        "    ").trimIndent()
            )
        }
        // The download service starts only when downUrl is present. Cancelling or dismissing does
        // nothing, so the dialog comes back on the next check.
        builder.setPositiveButton("升级") { _, _ ->
            val url = data.getString("downUrl")
            if (!TextUtils.isEmpty(url)) {
                startService(
                    Intent(
                        this@BaseWebActivity,
                        DownloadService::class.java
                    )
                        .putExtra("url", url)
                )
            }
        }.setNegativeButton("取消") { _, _ ->

        }.setOnCancelListener {

        }.show()
    }


    private fun loadUrl() {
        mAgentWeb.urlLoader.loadUrl(getUrl())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked: BLUETOOTH_SCAN for the Bluetooth request and
        // coarse location for the location request. A grant opens the printer manager; a denial
        // shows a toast naming the permission for this Android version.
        when (requestCode) {
            REQUEST_CODE_BLUETOOTH_SCAN -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread {
                        PermissionNotifyPop.dismiss()
                        Intent(this@BaseWebActivity, BTPrinterManagerActivity::class.java).apply {
                            this@BaseWebActivity.startActivity(this)
                        }
                    }
                } else {
                    PermissionNotifyPop.dismiss()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Toast.makeText(this@BaseWebActivity, "请打开蓝牙权限", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this@BaseWebActivity, "请打开位置权限", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    private fun setAutoPrint(autoPrint: String, token: String) {
        // Also writes the token key that saveToken uses, then logs the auto-print choice.
        RemoteSharedPreference.put("autoPrint", autoPrint)
        RemoteSharedPreference.put("token", token)
        AliLogSaveUtil.saveLog("setBlueToothPrint\tautoPrint:\t$autoPrint")
    }

}
