/*
 * Tests meal-out scanning with native graphics. The page's toScanMealOut call asks for camera
 * permission and then starts ScanMealOutActivity for result. A QR bitmap from ErWeiMaHelper is fed
 * to the scanner view, the order is looked up on ShopServer, and ScanMealOutResultActivity shows
 * it and posts the meal-out and delivery choices. The helpers chain in order: order seeds the
 * server, scanner builds the scanner, scan feeds it a code, and result waits for the started
 * intent and builds the result screen from it. The error cases make the lookup or confirm fail
 * with ShopServer.stop, reset or override.
 */
package com.velvefen.shopmanager.scanMeal

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.btprint.ErWeiMaHelper
import com.velvefen.shopmanager.findText
import com.velvefen.shopmanager.texts
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanMealOutTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        // Set to false so the first-scan tip stays hidden, except in the tip test, which sets it
        // to true.
        RemoteSharedPreference.put("IS_FIRST_SCAN", false)
    }

    /**
     * Seeds the server with an order: its QR number, order id, daily mark, and the given pairs as
     * order content.
     */
    private fun order(number: String, id: Int, daily: String, vararg content: Pair<String, Any>) =
        ShopServer.addOrder(number, id, daily, JSONObject(mapOf(*content)))

    /**
     * Epoch seconds for a local time in the system zone, so the delivery times on screen come out
     * as the same wall-clock values.
     */
    private fun seconds(month: Int, day: Int, hour: Int, minute: Int) =
        LocalDateTime.of(2026, month, day, hour, minute).atZone(ZoneId.systemDefault()).toEpochSecond()

    private fun scanner(intent: Intent? = null) =
        Robolectric.buildActivity(ScanMealOutActivity::class.java, intent).setup().get()

    private fun ScanMealOutActivity.scan(code: String) =
        binding.zBarView.scan(ErWeiMaHelper.Create2DCode(code, 300, 300)!!)

    /** Scans [code] and opens the result screen the scanner starts. */
    private fun ScanMealOutActivity.result(code: String): ScanMealOutResultActivity {
        scan(code)
        var started: Intent? = null
        // Polls the activities the scanner started until one targets the result screen. Each poll
        // consumes an intent, so unrelated ones are dropped.
        waitUntil { started = shadowOf(this).nextStartedActivity; started?.component?.className == ScanMealOutResultActivity::class.java.name }
        return Robolectric.buildActivity(ScanMealOutResultActivity::class.java, started).setup().get()
    }

    /**
     * Toasts appear only after the server replies, so the test waits for this text to become the
     * latest toast.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun pageScanAsksCameraLooksUpOrderAndSendsMealOut() {
        order("QR1001", 1001, "12", "contact_name" to "张三", "contact_tel" to "13812345678", "address" to "示例路1号")
        val web = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
        web.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val page = shadowOf(web.webView).getJavascriptInterface("lingdian") as BaseWebActivity.WebAppInterface

        page.toScanMealOut()
        // The permission bridge is started for result, and once it appears the camera rationale
        // must be on screen.
        waitUntil { shadowOf(web).peekNextStartedActivityForResult() != null }
        assertTrue(findText(web, "相机权限使用说明")!!.isShown)
        shadowOf(web.application).grantPermissions(Manifest.permission.CAMERA)
        // The bridge activity is built from the captured intent and given a result for request
        // code 2. A 0 in the results is PERMISSION_GRANTED.
        Robolectric.buildActivity(BridgeActivity::class.java, shadowOf(web).nextStartedActivityForResult.intent).setup().get()
            .onRequestPermissionsResult(2, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        var asked: IntentForResult? = null
        // Request code 200 is the scanner launch that follows the grant, and by then the rationale
        // has been removed.
        waitUntil { asked = shadowOf(web).nextStartedActivityForResult; asked?.requestCode == 200 }
        assertNull(findText(web, "相机权限使用说明"))
        val request = asked!!

        val scanner = scanner(request.intent)
        val result = scanner.result("QR1001")
        // A successful lookup vibrates for 200 ms.
        assertEquals(200L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        // The screen's texts in view order. The phone is shown only by its last four digits, so
        // 13812345678 appears as 5678.
        assertEquals(listOf("订单信息", "#12", "及时单：尽快送达", "张三", "手机尾号：5678", "示例路1号", "确认出餐", "发起配送", "确定"),
            texts(result.window.decorView))

        result.binding.mealCheck.isChecked = true
        result.binding.sendCheck.isChecked = true
        findText(result, "确定")!!.performClick()
        waitUntil { result.isFinishing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        val content = ShopServer.order(1001).getJSONObject("order_content")
        // Confirming with both boxes checked leaves the server's order at meal_state 3, with
        // velvefen_no KL880001.
        assertEquals(3, content.getIntValue("meal_state"))
        assertEquals("KL880001", content.getString("velvefen_no"))

        scanner.onBackPressed()
        assertTrue(scanner.isFinishing)
        // The scanner's result is passed back by hand, and the page then receives the scanned code
        // through appback.getScanResult.
        shadowOf(web).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("javascript:appback.getScanResult('QR1001')", shadowOf(web.webView).lastLoadedUrl)
    }

    @Test
    fun resultScreenShowsDeliveryAndOffersChecksByOrderState() {
        val start = seconds(12, 15, 11, 30)
        // A send_time_interval of "start,end" seconds is shown as a range of month-day hour:minute
        // values. With no meal state and no delivery number, both boxes start checked.
        order("A", 1, "3", "send_time" to start, "send_time_interval" to "$start,${seconds(12, 15, 12, 0)}")
        // An empty daily mark shows an empty order mark. With meal_state 1 the meal box is hidden,
        // and the send box is shown unchecked.
        order("B", 2, "", "send_time" to start, "meal_state" to 1)
        // With a delivery number and shop_meal_out 0, the whole check group is hidden. The
        // four-character phone leaves the tail after the label empty.
        order("C", 3, "4", "velvefen_no" to "KL1", "shop_meal_out" to 0, "contact_tel" to "1234")
        order("D", 4, "5", "velvefen_no" to "KL2")
        val scanner = scanner()

        val a = scanner.result("A")
        assertEquals("预订单：12-15 11:30 -- 12-15 12:00送达", a.binding.tvTime.text)
        assertEquals("#3", a.binding.tvOrderMark.text)
        assertTrue(a.binding.mealCheck.isChecked && a.binding.sendCheck.isChecked)
        a.binding.sendCheck.isChecked = false

        val b = scanner.result("B")
        assertEquals("预订单：12-15 11:30送达", b.binding.tvTime.text)
        assertEquals("", b.binding.tvOrderMark.text)
        assertEquals(View.GONE, b.binding.mealCheck.visibility)
        assertFalse(b.binding.mealCheck.isChecked)
        assertEquals(View.VISIBLE, b.binding.sendCheck.visibility)
        assertFalse(b.binding.sendCheck.isChecked)

        val c = scanner.result("C")
        assertEquals("手机尾号：", c.binding.tvTel.text)
        assertEquals(View.GONE, c.binding.llCheckGroup.visibility)

        val d = scanner.result("D")
        // D already has a delivery number, so only the meal box shows, and it starts checked.
        assertEquals(View.GONE, d.binding.sendCheck.visibility)
        assertTrue(d.binding.mealCheck.isChecked)
        findText(d, "确定")!!.performClick()
        waitUntil { d.isFinishing }
        val sent = ShopServer.lastRequest("/apishop/order/mealOutAndSendVelvefen").getJSONObject("params")
        // The confirm request carries order_id 4, is_meal_out 1 and is_send_velvefen 0.
        assertEquals(listOf("4", "1", "0"), listOf(sent["order_id"], sent["is_meal_out"], sent["is_send_velvefen"]))
    }

    @Test
    fun unknownOrderNetworkFailureAndBadDataKeepScanning() {
        order("QR7", 7, "1")
        val scanner = scanner()
        // An unknown code gives the not-found toast and opens no result screen.
        scanner.scan("QR404")
        toast("订单不存在")
        // With the server stopped, the lookup fails at the network level and shows the
        // network-error toast.
        ShopServer.stop()
        scanner.scan("QR7")
        toast("网络错误")
        ShopServer.start()
        val result = scanner.result("QR7")
        // The reset removes the order after the result screen has loaded it. Confirming then gets
        // not-found, and the screen stays open.
        ShopServer.reset()
        findText(result, "确定")!!.performClick()
        toast("订单不存在")
        assertFalse(result.isFinishing)

        // The lookup now succeeds, but its data holds only an odd order_id, so the result screen
        // shows the parse-failure toast.
        ShopServer.override("/apishop/order/getOrderInfoByQr", """{"code":1000,"msg":"ok","data":{"order_id":"x7"}}""")
        val bad = scanner.result("QR7")
        assertEquals("数据解析失败，请返回重试！", ShadowToast.getTextOfLatestToast())
        val sends = ShopServer.requests().size
        findText(bad, "确定")!!.performClick()
        assertEquals("订单信息获取失败，请返回重新扫码", ShadowToast.getTextOfLatestToast())
        // Gives any request the confirm might send time to arrive. An unchanged count shows that
        // confirm sent nothing after the parse failure.
        Thread.sleep(200)
        assertEquals(sends, ShopServer.requests().size)
    }

    @Test
    fun tipShowsUntilClosedAndFlashlightFollowsToggle() {
        // Set to true so the tip is shown when the scanner is created.
        RemoteSharedPreference.put("IS_FIRST_SCAN", true)
        val first = scanner()
        assertTrue(findText(first, "扫码出餐说明")!!.isShown)
        first.findViewById<View>(R.id.iv_close)!!.performClick()
        assertNull(findText(first, "扫码出餐说明"))
        // After the tip is closed, a newly built scanner does not show it, and the tip icon can
        // still reopen it on the first scanner.
        assertNull(scanner().let { findText(it, "扫码出餐说明") })
        first.binding.ivTip.performClick()
        assertTrue(findText(first, "扫码出餐说明")!!.isShown)

        val lighter = first.binding.tvLighter
        // Drawables are compared by constantState, because each getDrawable call returns a new
        // instance.
        val on = ContextCompat.getDrawable(app, R.drawable.flashlight_on)!!.constantState
        lighter.performClick()
        assertTrue(lighter.isChecked && first.binding.zBarView.isFlashlightOn)
        assertEquals(on, lighter.background.constantState)
        lighter.performClick()
        assertFalse(lighter.isChecked || first.binding.zBarView.isFlashlightOn)
        assertEquals(ContextCompat.getDrawable(app, R.drawable.flashlight_off)!!.constantState, lighter.background.constantState)
    }
}
