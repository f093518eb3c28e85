/*
 * Robolectric tests of BaseWebActivity and the JavaScript bridge it registers as lingdian, run
 * against the local shop server, which is reset before each test. Each test starts the shell
 * through launch, then drives its WebView clients, dialogs and bridge methods directly. Results
 * are checked through shadows: loaded urls, started or stopped services and activities, toasts,
 * notifications, stored preferences and the event log file. Dialog clicks and bridge calls that
 * post work are followed by short idle calls, so the posted work runs before the assertions.
 */
package com.velvefen.shopmanager.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebSettings
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.btprint.BlueToothPrintManagerThread
import com.velvefen.shopmanager.constance.GlobalVariables
import com.velvefen.shopmanager.TestPrinter
import com.velvefen.shopmanager.findText
import com.velvefen.shopmanager.keepAlive.KeepAliveService
import com.velvefen.shopmanager.keepAlive.NotiService
import com.velvefen.shopmanager.keepAlive.PlayerMusicService
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import com.alibaba.fastjson.JSON
import com.luck.picture.lib.utils.DoubleUtils
import com.yanzhenjie.permission.bridge.BridgeActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import shopserver.ShopServer
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * Robolectric gives each test a new application, but process-wide singletons such as the print
 * thread carry over, which is why the printer checks drop their link afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class BaseWebActivityTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val index = "http://localhost:18765/shop/Index"

    @Before
    fun setUp() {
        ShopServer.start()
        // Called before every test, so each test starts from the same server state.
        ShopServer.reset()
        // GlobalVariables is process-wide, so a uniqueID from an earlier test would otherwise
        // carry over.
        GlobalVariables.INSTANCE.uniqueID = null
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due,
     * delayed ones included.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the shell as the launcher does and lets it build the page once the window has focus. */
    private fun launch(): BaseWebActivity {
        val activity = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
        // Focus is delivered by hand, and the 200 ms idle runs the work the shell posts after it.
        activity.onWindowFocusChanged(true)
        idle(200)
        return activity
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        idle(10)
    }

    private val BaseWebActivity.page get() = shadowOf(webView)
    /**
     * The object the page sees as lingdian, cast so the tests can call its methods directly on the
     * test thread.
     */
    private val BaseWebActivity.bridge get() = page.getJavascriptInterface("lingdian") as BaseWebActivity.WebAppInterface
    /**
     * Pops the next activity intent the shell started. Each call consumes one, so checks read them
     * in the order they were started.
     */
    private fun BaseWebActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun shellLoadsIndexWithCookieAgentAndBridge() {
        // The preference is stored before launch, so the canary_o2o value is there when the shell
        // sets its cookie.
        RemoteSharedPreference.init(app)
        RemoteSharedPreference.put("canary_o2o", "s1")
        val activity = launch()
        assertEquals(index, activity.page.lastLoadedUrl)
        // The stored value reaches both the WebView cookie for the index url and the bridge's
        // getCookie.
        assertEquals("canary_o2o=s1", CookieManager.getInstance().getCookie(index))
        assertEquals("canary_o2o=s1", activity.bridge.getCookie())
        // The shell keeps the default user agent and adds its own suffix at the end.
        assertTrue(activity.webView!!.settings.userAgentString.endsWith(" /APPBT_ANDROID"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView!!.settings.mixedContentMode)
        // container must hold the web layout once setup is done.
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.container)!!.childCount > 0)
    }

    @Test
    fun linksOpenDialerMessengerOtherAppsAndHttpStaysInPage() {
        val activity = launch()
        val client = activity.page.webViewClient
        val view = activity.webView!!
        // true means the shell handled the link itself by starting an activity. The https case
        // returning false leaves loading to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"))
        activity.started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:10086", it.dataString) }
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:10086?body=hi"))
        // An sms link with a body query becomes smsto with the text in sms_body. Without a body,
        // no extra is set.
        activity.started().let { assertEquals("smsto:10086", it.dataString); assertEquals("hi", it.getStringExtra("sms_body")) }
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:10010"))
        activity.started().let { assertEquals("smsto:10010", it.dataString); assertFalse(it.hasExtra("sms_body")) }
        // A scheme the WebView cannot load goes out as a browsable VIEW intent to whichever app
        // handles it.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1"))
        activity.started().let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE))
        }
        assertFalse(client.shouldOverrideUrlLoading(view, "https://localhost:18765/shop/orderManage"))
        // Nothing was started for the https link, so the queue of started activities is empty.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun jsAlertAndConfirmAnswerThePageAndFailedLoadShowsErrorView() {
        val activity = launch()
        val chrome = activity.page.webChromeClient
        // The callback passed to JsResult does nothing. The outcome is read back from the JsResult
        // itself and its shadow.
        val alert = JsResult {}
        chrome.onJsAlert(activity.webView!!, index, "已保存", alert)
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)
        assertTrue(alert.result)
        val no = JsResult {}
        chrome.onJsConfirm(activity.webView!!, index, "删除?", no)
        assertEquals("删除?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // On the confirm dialog, cancel sits on the neutral button and cancels the JsResult
        // instead of confirming it.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL)   // 取消
        assertTrue(shadowOf(no).wasCancelled())
        val yes = JsResult {}
        chrome.onJsConfirm(activity.webView!!, index, "删除?", yes)
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)
        assertTrue(yes.result && !shadowOf(yes).wasCancelled())

        // The page's own requests are checked on a WebView worker thread, which has no Looper.
        var thrown: Throwable? = null
        // runCatching catches anything thrown on the worker so the test thread can assert on it,
        // and join makes the check wait for the worker to end.
        @Suppress("DEPRECATION")
        Thread { thrown = runCatching { activity.page.webViewClient.shouldInterceptRequest(activity.webView!!, "$index.js") }.exceptionOrNull() }
            .apply { start(); join() }
        assertNull(thrown)
        // The error view must be absent before any failure is reported.
        assertNull(findText(activity, "页面加载失败"))
        // A failure reported for the index url brings up the error view and a network toast.
        @Suppress("DEPRECATION")
        activity.page.webViewClient.onReceivedError(activity.webView!!, -2, "net::ERR", index)
        assertTrue(findText(activity, "页面加载失败") != null)
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnTopPageAsksToQuitElsewhereGoesBack() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        val quit = launch()
        // On the top page, Back is consumed and opens a dialog asking whether to quit.
        assertTrue(quit.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否退出应用？", shadowOf(dialog).message)
        click(dialog, AlertDialog.BUTTON_POSITIVE)   // 直接退出
        assertTrue(quit.isFinishing)
        // Quitting also stops PrintAndNotifyService. The background choice below finishes the
        // activity but stops no service.
        assertEquals(PrintAndNotifyService::class.java.name, shadowOf(quit).nextStoppedService.component!!.className)

        val background = launch()
        // Back on this page also opens the quit dialog. Its negative button keeps the app running
        // in the background.
        background.webView!!.loadUrl("http://localhost:18765/shop/newsCenter")
        background.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE)   // 后台运行
        assertTrue(background.isFinishing)
        assertNull(shadowOf(background).nextStoppedService)

        val inner = launch()
        inner.webView!!.loadUrl("http://localhost:18765/shop/orderDetail?id=1")
        // The shadow reports no history unless told otherwise, so canGoBack is forced to make Back
        // walk back inside the page.
        inner.page.setCanGoBack(true)
        assertTrue(inner.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        // One goBack call and no finish: on an inner page, Back is handled within the page.
        assertEquals(1, inner.page.goBackInvocations)
        assertFalse(inner.isFinishing)
    }

    @Test
    fun sessionAndDeviceRoundTrip() {
        val activity = launch()
        val page = activity.bridge
        page.saveToken("tk1")
        page.putInStorage("shopId", "88")
        page.syncCookie("c2")
        assertEquals("tk1", page.getFromStorage("token"))
        assertEquals("88", page.getFromStorage("shopId"))
        // useJpushAlias reads 1 after these calls, although none of them sets it by name.
        assertEquals("1", page.getFromStorage("useJpushAlias"))
        assertEquals("c2", RemoteSharedPreference.getString("canary_o2o"))
        // getDeviceToken answers with the uniqueID kept in RemoteSharedPreference.
        assertEquals(RemoteSharedPreference.getString("uniqueID"), page.getDeviceToken())
        val device = JSON.parseObject(page.getDeviceInfo())
        assertEquals(android.os.Build.MODEL, device.getString("model"))
        assertEquals(RemoteSharedPreference.getString("deviceId"), device.getString("uuid"))
        // agree is cleared first, so the test sees the bridge turn it from 0 to 1.
        RemoteSharedPreference.put("agree", false)
        assertEquals("0", page.isAgreedAgreements())
        page.agreeAgreements()
        assertEquals("1", page.isAgreedAgreements())

        page.cutText("ACT-123")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ACT-123", clip.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        page.showToast("已下单")
        assertEquals("已下单", ShadowToast.getTextOfLatestToast())
        page.tuneUpBrowser("https://localhost:18765/help")
        // tuneUpBrowser hands the url to another app as the data of a started activity.
        assertEquals("https://localhost:18765/help", activity.started().dataString)
        page.goSettingPermission()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, activity.started().action)
        page.weixinPay("http://localhost:18765/pay/h5")
        // weixinPay loads the url in the separate wvPay view and leaves the main page alone.
        assertEquals("http://localhost:18765/pay/h5", shadowOf(activity.wvPay).lastLoadedUrl)
        page.exitApp()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun imageDownloadAsksForStorageThenSavesTheServersPictureToTheAlbum() {
        // The server sends a real PNG, and the saved album entry is later compared with it byte
        // for byte.
        val picture = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        ShopServer.override("/img/goods.jpg", picture)
        val activity = launch()
        // join returns once the bridge call has returned. Any UI work it posted still needs the
        // idle that follows.
        fun download() = Thread { activity.bridge.imageDownload("http://localhost:18765/img/goods.jpg") }.apply { start(); join() }
        download()   // the page calls from the bridge's thread
        idle(10)
        // Without the storage permission, the shell shows its explanation view first.
        assertTrue(findText(activity, "存储权限使用说明")!!.isShown)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        val asked = shadowOf(activity).lastRequestedPermission
        // The shell's own request is answered with -1, PERMISSION_DENIED. The shell then toasts
        // and removes the explanation.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        idle(100)
        assertEquals("请开启存储权限", ShadowToast.getTextOfLatestToast())
        assertNull(findText(activity, "存储权限使用说明"))

        // Once the permission is granted, the second download skips the explanation and saves
        // right away.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        download()
        // The save finishes off the main thread, so the test polls for the toast instead of idling
        // for a fixed time.
        waitUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册！" }
        assertNull(findText(activity, "存储权限使用说明"))
        val album = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // IS_PENDING = 0 counts only finished entries, and exactly one must exist.
        activity.contentResolver.query(album, null, "${MediaStore.Images.Media.IS_PENDING} = 0", null, null)!!.use {
            assertTrue(it.moveToFirst() && it.count == 1)
            assertEquals("image/jpeg", it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)))
            val saved = ContentUris.withAppendedId(album, it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
            assertTrue(picture.contentEquals(activity.contentResolver.openInputStream(saved)!!.readBytes()))
        }
    }

    @Test
    fun notifySoundAutoPrintAndConnectedPrinter() {
        // Created before launch, so the service instance exists when the bridge's notification
        // calls run.
        Robolectric.buildService(PrintAndNotifyService::class.java).create().get()
        val activity = launch()
        val page = activity.bridge
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is found by its android.title extra, which holds the content title.
        page.sendNotify("新订单", "#12 待接单", "order", 12, false)
        idle(10)
        assertTrue(notifications.allNotifications.any { it.extras.getString("android.title") == "新订单" })
        page.cancelNotify()
        // cancelNotify removes it again.
        assertTrue(notifications.allNotifications.none { it.extras.getString("android.title") == "新订单" })

        page.bluetoothPrinterAutoPrint("1")
        assertEquals("1", RemoteSharedPreference.getString("autoPrint"))
        // Built after autoPrint is set. Its constructor drops any link an earlier test left open.
        val printer = TestPrinter("00:11:22:33:44:55")
        // With no printer connected, the mac field is present but empty.
        assertEquals("", JSON.parseObject(page.currentConnectedBTPrinter()).getString("mac"))
        val thread = BlueToothPrintManagerThread.getInstance()!!
        // connectBTPrinter is called directly on the print thread with a name other than the
        // device's own, and the bridge then reports the name that was passed in.
        assertEquals(5, thread.connectBTPrinter("P58", printer.mac))
        val current = JSON.parseObject(page.currentConnectedBTPrinter())
        assertEquals("P58", current.getString("name"))
        assertEquals(printer.mac, current.getString("mac"))
        thread.sendMsg(Message.obtain().apply { what = 9 })   // drop the link for later tests
        // Waiting lets the print thread close the link before another test's TestPrinter checks
        // it.
        waitUntil { !thread.isConnected }
    }

    @Test
    fun playSoundRepeatsLoopsAndStops() {
        val players = mutableListOf<MediaPlayer>()
        // Every player reports a length of 1 s, so the number of plays can be read off the looper
        // clock.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }   // each sound lasts 1 s
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        fun state(i: Int) = shadowOf(players[i]).state
        val page = launch().bridge
        page.playSound(null, 3)
        // A null url selects the bundled incoming-order sound.
        assertEquals(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.tfincomingorder}"), shadowOf(players[0]).dataSource)
        // With 1 s sounds and a count of 3, the single player is still started at 2.5 s and
        // released by 3.5 s. The url sound below is players[1], so no second player was made for
        // the repeats.
        idle(2500)
        assertEquals(ShadowMediaPlayer.State.STARTED, state(0))
        idle(1000)
        assertEquals(ShadowMediaPlayer.State.END, state(0))

        // -1 keeps playing until stopped: after 10 s the player is still started.
        page.playSound("http://localhost:18765/sound/ring.mp3", -1)
        assertEquals(DataSource.toDataSource(app, Uri.parse("http://localhost:18765/sound/ring.mp3")), shadowOf(players[1]).dataSource)
        idle(10000)
        assertEquals(ShadowMediaPlayer.State.STARTED, state(1))
        page.stopSound()
        // stopSound releases the player at once, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, state(1))
        // Without arguments, repetition comes from MediaPlayer's own looping flag.
        page.playSound()
        assertTrue(players[2].isLooping)
    }

    @Test
    fun loginStartsServicesAndPushLogoutUnbindsClosesAndClears() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = launch()
        val page = activity.bridge
        // is_un_net is set before requestPermission, so the shell shows its background network
        // dialog and then clears the flag, as checked below.
        RemoteSharedPreference.put("is_un_net", true)
        // The started services come back in this order: PrintAndNotifyService, KeepAliveService,
        // then PlayerMusicService.
        page.requestPermission()
        assertEquals(PrintAndNotifyService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        // Robolectric does not run started services, so each one is built from its recorded intent
        // and driven through create and startCommand.
        val keepAliveController = Robolectric.buildService(KeepAliveService::class.java, shadowOf(activity).nextStartedService).create().startCommand(0, 1)
        val keepAlive = keepAliveController.get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // KeepAliveService posts its notification under NotiService's id, with the app name in the
        // text.
        assertEquals("触摸可打开${app.getString(R.string.app_name)}",
            notifications.getNotification(NotiService.NOTIFICATION_ID).extras.getString("android.text"))
        val music = shadowOf(activity).nextStartedService
        assertEquals(PlayerMusicService::class.java.name, music.component!!.className)
        Robolectric.buildService(PlayerMusicService::class.java, music).create().startCommand(0, 1)
        // Polled because the music player is not yet playing when startCommand returns.
        waitUntil { players.isNotEmpty() && players[0].isPlaying }
        assertTrue(players[0].isLooping)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("后台网络异常"))
        assertFalse(RemoteSharedPreference.getBoolean("is_un_net", false))
        // The server must record a binding before the push steps run.
        waitUntil { ShopServer.bindings().isNotEmpty() }

        // The phone number is stored at once, while the alias is checked in the push preferences
        // only after 11 s of looper time.
        page.subscribeTopics(arrayOf("shop_88"), "13800001234")
        assertEquals("13800001234", RemoteSharedPreference.getString("userTel"))
        idle(11000)
        val push = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
        assertEquals("shop_88", push.getString("alias", null))

        // The print result reaches the page as a javascript: call to appback with both values
        // quoted.
        BaseWebActivity.sendPrintBroadcast(app, "1001", true)
        idle(10)
        assertEquals("javascript:appback.getPrintInfo('1001','true')", activity.page.lastLoadedUrl)
        RemoteSharedPreference.put("canary_o2o", "sess-41")
        // Until the page asks through onBluetoothSwitchState, a Bluetooth change is not passed on:
        // the last url stays the print callback, and the log records the state but not the session
        // cookie.
        BaseWebActivity.setBlueStateChange(app, "1", "P58")
        idle(10)
        assertEquals("javascript:appback.getPrintInfo('1001','true')", activity.page.lastLoadedUrl)
        val log = AliLogSaveUtil.getLogFile().readText()
        assertTrue(log.contains("state:1 blueName:P58") && !log.contains("sess-41"))
        // Once the page has asked, the same change reaches it as watchBluetooth.
        page.onBluetoothSwitchState("1")
        BaseWebActivity.setBlueStateChange(app, "1", "P58")
        idle(10)
        assertEquals("javascript:appback.watchBluetooth('1','P58')", activity.page.lastLoadedUrl)
        BaseWebActivity.setPushToJs(app, "{\"event\":\"ORDER_P\"}")
        idle(10)
        // The push JSON is placed unchanged inside single quotes in the call.
        assertEquals("javascript:appback.onPush('{\"event\":\"ORDER_P\"}')", activity.page.lastLoadedUrl)
        // checkPush answers with a broadcast of type SEND_PUSH_STATE, and the test waits for one
        // with isPush true.
        BaseWebActivity.checkPush(app)
        waitUntil {
            shadowOf(activity.application).broadcastIntents.any { it.getStringExtra("type") == PrintAndNotifyService.SEND_PUSH_STATE && it.getBooleanExtra("isPush", false) }
        }

        // Logging out stops PrintAndNotifyService, then PlayerMusicService, in that order.
        page.unsubscribeTopics(arrayOf("shop_88"))
        assertEquals(PrintAndNotifyService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
        assertEquals(PlayerMusicService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
        idle(10)
        // KeepAliveService stops itself. destroy is then run by hand and must remove its
        // foreground notification.
        assertTrue(shadowOf(keepAlive).isStoppedBySelf)
        keepAliveController.destroy()
        assertTrue(shadowOf(keepAlive).isForegroundStopped)
        assertNull(notifications.getNotification(NotiService.NOTIFICATION_ID))
        // The unbinding reaches the server later, so the test polls until no binding remains.
        waitUntil { ShopServer.bindings().isEmpty() }
        idle(10)
        // Logout removes the push alias and blanks alias, token and autoPrint in
        // RemoteSharedPreference.
        assertNull(push.getString("alias", null))
        assertEquals("", RemoteSharedPreference.getString("alias"))
        assertEquals("", RemoteSharedPreference.getString("token"))
        assertEquals("", RemoteSharedPreference.getString("autoPrint"))
    }

    private fun chooseFile(activity: BaseWebActivity, item: String): MutableList<Array<Uri>?> {
        val answers = mutableListOf<Array<Uri>?>()
        // Answers come back through the ValueCallback, so the list collects whatever the chooser
        // passes back, null included.
        activity.page.webChromeClient.onShowFileChooser(activity.webView!!, ValueCallback { answers += it }, null)
        // The chooser is a dialog, and the item is clicked by its text inside that dialog's
        // window.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, item)!!.performClick()
        return answers
    }

    @Test
    fun fileChooserAlbumHandsPickedUriToPageAndNothingPickedAnswersNull() {
        // Storage and media permissions are granted up front, so choosing the album goes on to the
        // picker activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        // PictureSelector's last click time is reset by reflection, so this test's first open is
        // not treated as a repeated click.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        val activity = launch()
        fun gallery(resultCode: Int, data: Intent?): Array<Uri>? {
            idle(1000)   // PictureSelector ignores a second open within 600 ms
            val answers = chooseFile(activity, "相册")
            waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            // The recorded request gets its result through the shadow, as if the picker had
            // returned.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, resultCode, data)
            waitUntil { answers.isNotEmpty() }
            return answers.single()
        }
        // Cancel answers null. OK with data answers an array holding just the picked uri.
        assertNull(gallery(Activity.RESULT_CANCELED, null))
        val picked = Uri.parse("content://media/external/images/media/31")
        assertEquals(listOf(picked), gallery(Activity.RESULT_OK, Intent().setData(picked))!!.toList())
    }

    @Test
    fun fileChooserCancelAndDeniedAnswerNull() {
        val activity = launch()
        // Choosing 取消 answers the page with null straight away.
        assertEquals(listOf<Array<Uri>?>(null), chooseFile(activity, "取消"))

        val denied = chooseFile(activity, "拍照")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The camera choice asks for permission through the permission library's BridgeActivity,
        // which the test builds from the recorded intent.
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Feeding a camera denial to that activity makes the chooser answer the page with null.
        bridge.onRequestPermissionsResult(2, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        waitUntil { denied.isNotEmpty() }
        assertEquals(listOf<Array<Uri>?>(null), denied)
    }
}
