/*
 * Drives StartActivity under Robolectric against a local ShopServer and checks four things: the
 * consent dialog, whose text and links come from the agreement request; the network-error panel
 * and its refresh button; the version check with its update dialog; and the double-back exit.
 * Before each test the server is started and reset. Tests call agreed() when the consent step
 * should be skipped. Each test launches the activity through setup() and then waits, because
 * server answers arrive asynchronously. Most tests end with the activity finishing after it starts
 * BaseWebActivity, which openedShell checks. The update dialog is also reached from the shell's
 * page bridge.
 */
package com.velvefen.shopmanager.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.findText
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    /**
     * Path of the consent request. Tests read what was sent there with lastRequest and replace its
     * answer with override.
     */
    private val agreements = "/platform/v2/Agreement/getHomeTypeAgreementList"

    /**
     * Runs before every test. Start then reset gives each test the server's default answers, and
     * the error-panel test repeats the same pair to bring the server back after stopping or
     * overriding it.
     */
    @Before
    fun server() {
        ShopServer.start()
        ShopServer.reset()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its first requests
     * are already sent when this returns.
     */
    private fun launch() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * Stores the consent flag that the activity reads, so later launches go straight to the
     * network and version steps.
     */
    private fun agreed() = RemoteSharedPreference.put("agree", true)

    /**
     * True only when the activity is finishing and the next activity it started is the web shell.
     * nextStartedActivity removes that intent from the shadow's queue, and the !! throws when
     * nothing was started.
     */
    private fun StartActivity.openedShell() =
        isFinishing && shadowOf(this).nextStartedActivity.component!!.className == BaseWebActivity::class.java.name

    /**
     * The version answer arrives asynchronously, so this waits for a showing dialog. The cast
     * fails if the latest dialog is not an AlertDialog.
     */
    private fun updateDialog(): AlertDialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun firstLaunchShowsConsentFromServerAndAgreeingOpensWebShell() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The consent buttons appear only after the agreement answer arrives, hence the wait
        // before the recorded request is inspected.
        waitUntil { findText(activity, "同意") != null }
        // The request must carry type 3 inside its params object.
        assertEquals("3", ShopServer.lastRequest("/platform/v2/Agreement/getHomeTypeAgreementList")
            .getJSONObject("params").getString("type"))

        findText(activity, "同意")!!.performClick()
        // The click stores the flag synchronously, before the shell is started.
        assertTrue(RemoteSharedPreference.getBoolean("agree", false))
        waitUntil { activity.isFinishing }
        assertEquals(BaseWebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentLinksOpenAgreementPagesAndDisagreeAsksAgainThenExits() {
        val activity = launch()
        waitUntil { findText(activity, "不同意") != null }
        // Headers are checked on the same recorded request that supplied the consent text.
        val headers = ShopServer.lastRequest(agreements).getJSONObject("headers")
        assertEquals("velvefen", headers.getString("My-Header"))
        assertEquals("3.4.9", headers.getString("Version"))
        assertTrue(findText(activity, "服务协议和隐私政策") != null)
        val content = activity.requireViewById<TextView>(R.id.tv_content)
        assertTrue(content.text.contains("请您仔细阅读《隐私政策》、《用户协议》，"))

        // Collects every ClickableSpan over the whole consent text. The checks below require
        // exactly the two links, in the order they appear.
        val spans = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val opened = spans.map { span ->
            span.onClick(content)
            // nextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
            // The page must load exactly the url extra it was started with, and its title is the
            // link text, brackets included.
            assertEquals(intent.getStringExtra("url"), shadowOf(page.requireViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
            page.title.toString() to intent.getStringExtra("url")!!
        }
        assertEquals(listOf("《隐私政策》", "《用户协议》"), opened.map { it.first })
        // The first link opens agreement id 1 and the second id 2, both with isHideTitle=1.
        assertTrue(opened[0].second.endsWith("AgreementDetails?id=1&isHideTitle=1"))
        assertTrue(opened[1].second.endsWith("AgreementDetails?id=2&isHideTitle=1"))

        findText(activity, "不同意")!!.performClick()
        // Disagreeing replaces the consent dialog with a second prompt instead of leaving.
        assertNull(findText(activity, "不同意"))
        assertTrue(findText(activity, "您需要同意隐私政策，才能继续使用我们的服务哦") != null)
        // Going back to agree shows the consent dialog again. A second disagree followed by exit
        // finishes the activity without storing the flag or starting anything.
        findText(activity, "去同意")!!.performClick()
        findText(activity, "不同意")!!.performClick()
        findText(activity, "退出")!!.performClick()
        assertTrue(activity.isFinishing)
        assertFalse(RemoteSharedPreference.getBoolean("agree", false))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun failedOrUnusableAgreementAnswerShowsErrorPanelAndRefreshAsksAgain() {
        // Four unusable answers: a body with code 1001, an HTML page, code 1000 with empty data,
        // and null. Null stops the server, so the request fails outright.
        for (answer in listOf("""{"code":1001,"data":{"data":{"system_agreement":{"user_agreement":{"title":"用户协议"}}}}}""",
            "<html>busy</html>", """{"code":1000,"data":{}}""", null)) {
            if (answer == null) ShopServer.stop() else ShopServer.override(agreements, answer)
            val activity = launch()
            val panel = activity.requireViewById<View>(R.id.ll_net_error)
            // The error panel appears asynchronously, and the consent buttons must stay absent.
            waitUntil { panel.visibility == View.VISIBLE }
            assertNull(findText(activity, "同意"))
            // The server comes back with default answers so that refresh can succeed.
            ShopServer.start()
            ShopServer.reset()
            // Refresh must ask again and show the consent dialog, and the activity must not leave.
            findText(activity, "刷新")!!.performClick()
            waitUntil { findText(activity, "同意") != null }
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun laterLaunchSkipsConsent() {
        agreed()
        val activity = launch()
        waitUntil { activity.isFinishing }
        assertTrue(activity.openedShell())
        // With consent stored, the agreement request is never made.
        assertNull(ShopServer.lastRequest(agreements))
    }

    @Test
    fun noNetworkShowsErrorPanelAndRefreshChecksAgain() {
        agreed()
        // A null active network makes the connectivity check report no connection.
        val cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(null)
        val activity = launch()
        // The panel is visible straight after setup without any waiting, so the check runs
        // synchronously at launch.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.ll_net_error).visibility)
        assertTrue(findText(activity, "网络连接失败，请检查网络后重试") != null)
        findText(activity, "刷新")!!.performClick()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.ll_net_error).visibility)
        // Refresh while offline only repeats the check; no version request reaches the server.
        assertNull(ShopServer.lastRequest("/app/version"))

        // A connected Wi-Fi network lets the next refresh pass the check.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        findText(activity, "刷新")!!.performClick()
        // The panel hides synchronously on the click. The shell opens later, once the version
        // answer arrives.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.ll_net_error).visibility)
        waitUntil { activity.isFinishing }
        assertTrue(activity.openedShell())
    }

    @Test
    fun mainResetShowsErrorPanelOnceThenRefreshGoesOn() {
        agreed()
        // The ismainreset extra shows the error panel at launch even though the network is up.
        val intent = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java).putExtra("ismainreset", true)
        val activity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.ll_net_error).visibility)
        // One refresh is enough to continue to the shell.
        findText(activity, "刷新")!!.performClick()
        waitUntil { activity.isFinishing }
        assertTrue(activity.openedShell())
    }

    @Test
    fun cancelOrBackOnUpdateOpensShellWithoutDownload() {
        agreed()
        // The server reports version 350 with empty notes, which makes the activity offer an
        // update.
        ShopServer.setVersion(350, "")
        // The same launch is repeated for two ways of closing the dialog: the negative button and
        // the back key.
        for (close in listOf<(AlertDialog) -> Unit>({ it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() },
            { it.onBackPressed() })) {
            val activity = launch()
            val dialog = updateDialog()
            close(dialog)
            // Closing posts the shell start to the main looper, so the looper is drained before
            // checking.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.openedShell())
            // No service was started, so no download began.
            assertNull(shadowOf(activity).nextStartedService)
            // Clears the shadow's latest dialog so that the next pass's updateDialog cannot return
            // this one.
            ShadowDialog.reset()
        }
    }

    @Test
    fun currentVersionOrFailedVersionRequestOpensShellAtOnce() {
        agreed()
        // Each answer must lead to the shell without any dialog. getLatestDialog is never reset in
        // this loop, so null proves that no pass showed one.
        for (answer in listOf(null, """{"code":1000}""", "not json")) {
            ShopServer.override("/app/version", answer)
            val activity = launch()
            waitUntil { activity.isFinishing }
            assertTrue(activity.openedShell())
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun pageCheckVersionShowsTheUpdateDialogInTheShell() {
        // Version 351 with notes. The dialog message lists the notes under its heading line.
        ShopServer.setVersion(351, "新功能")
        val shell = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
        // As in openWebShell, the shell gets focus and a short idle before its bridge object,
        // registered as lingdian, is looked up.
        shell.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        (shadowOf(shell.webView!!).getJavascriptInterface("lingdian") as BaseWebActivity.WebAppInterface).checkVersion()
        // checkVersion answers asynchronously, so the dialog is awaited the same way as on the
        // start screen.
        val dialog = updateDialog()
        assertEquals("更新内容如下:\n新功能", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button posts the download start, which is drained here.
        shadowOf(Looper.getMainLooper()).idle()
        // The service is given the apk address on the local test server.
        assertEquals("http://localhost:18765/app/shopmanager.apk", shadowOf(shell).nextStartedService.getStringExtra("url"))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        ShopServer.override(agreements, "{}")
        val activity = launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press is consumed and only warns with a toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // After more than two seconds the next press counts as a first press again. Only the third
        // press, within two seconds of the second, finishes the activity.
        Thread.sleep(2100)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }
}
