/*
 * Opens BaseWebActivity and calls the object its WebView exposes to JavaScript as "lingdian" to
 * request scans. It checks that the matching scanner activity is started for result with request
 * code 200 and that the scanned code comes back as the "scan_result" extra. It also checks that
 * the page is called back through a javascript: URL carrying the code and the original type
 * string. QR bitmaps made by ErWeiMaHelper are fed straight to the scanner views, and native
 * graphics mode lets them be drawn and decoded for real. Camera permission is granted before each
 * test.
 */
package com.velvefen.shopmanager.activities

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.Vibrator
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.huawei.hms.hmsscankit.RemoteView
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.btprint.ErWeiMaHelper
import com.velvefen.shopmanager.views.ScanQrView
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
import org.robolectric.annotation.GraphicsMode
import shopserver.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivitiesTest {

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * The window is given focus and the looper is advanced 200 ms before the page is used, so
     * focus handling and any short delayed tasks have run.
     */
    private fun launch(): BaseWebActivity {
        val activity = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
        activity.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return activity
    }

    /**
     * Each code is drawn as a 300×300 image. The !! fails the test if nothing is generated.
     */
    private fun qr(code: String) = ErWeiMaHelper.Create2DCode(code, 300, 300)!!

    /**
     * The object registered on the WebView under "lingdian" is the same one the page's JavaScript
     * calls.
     */
    private val BaseWebActivity.page get() = shadowOf(webView).getJavascriptInterface("lingdian") as BaseWebActivity.WebAppInterface

    private fun <T : Activity> BaseWebActivity.open(type: Class<T>): Pair<android.content.Intent, T> {
        // The launch is waited for rather than read at once, because the interface call may not
        // start it synchronously.
        waitUntil { shadowOf(this).peekNextStartedActivityForResult() != null }
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(200, request.requestCode)
        assertEquals(type.name, request.intent.component!!.className)
        // The scanner is built from the very intent the web activity sent, so it sees the same
        // extras. The intent is also returned so that it can be passed to receiveResult.
        return request.intent to Robolectric.buildActivity(type, request.intent).setup().get()
    }

    private val ViewGroup.children get() = (0 until childCount).map { getChildAt(it) }

    /**
     * single() also asserts that the toolbar holds exactly one ImageButton, the up button.
     */
    private fun upButton(toolbar: Toolbar) = toolbar.children.filterIsInstance<ImageButton>().single().performClick()

    @Test
    fun pageCodeScanGivesTheGoodsCodeBackOnceWithVibration() {
        val web = launch()
        web.page.TwodimensionalCodeScan("goods")
        val (intent, scan) = web.open(ScanNewActivity::class.java)
        val camera = scan.findViewById<ScanQrView>(R.id.z_xing_view)!!.binding.flRoot.children.filterIsInstance<RemoteView>().single()
        camera.scan(qr("6923450657713"))
        // A second code scanned after the first is ignored: the result stays the first code, with
        // a single 200 ms vibration.
        camera.scan(qr("6900000000000"))
        assertTrue(scan.isFinishing)
        assertEquals(200L, shadowOf(scan.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals("6923450657713", shadowOf(scan).resultIntent.getStringExtra("scan_result"))

        shadowOf(web).receiveResult(intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // The code and the type string are both passed back in single quotes to
        // appback.setCodeScanValue.
        assertEquals("javascript:appback.setCodeScanValue('6923450657713','goods')", shadowOf(web.webView).lastLoadedUrl)

        web.page.TwodimensionalCodeScan("again")
        val (_, second) = web.open(ScanNewActivity::class.java)
        upButton(second.findViewById<Toolbar>(R.id.toolbar)!!)
        assertTrue(second.isFinishing)
        // Leaving through the up button finishes with RESULT_CANCELED and no code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).resultCode)
    }

    @Test
    fun pageShopPayScanShowsAmountAndSpuScanReturnsCode() {
        val web = launch()
        web.page.TwodimensionalCodeScan("shop_pay 收款￥12.50")
        val (intent, receipt) = web.open(ReceiptScanActivity::class.java)
        // The amount is taken from the type string, so "shop_pay 收款￥12.50" shows "￥12.50", while
        // plain "shop_pay" shows an empty text.
        assertEquals("￥12.50", receipt.findViewById<android.widget.TextView>(R.id.tv_money)!!.text)
        receipt.findViewById<ZBarView>(R.id.z_bar_view)!!.scan(qr("134567890123456789"))
        assertTrue(receipt.isFinishing)
        shadowOf(web).receiveResult(intent, shadowOf(receipt).resultCode, shadowOf(receipt).resultIntent)
        // The callback returns the whole original type string, amount included.
        assertEquals("javascript:appback.setCodeScanValue('134567890123456789','shop_pay 收款￥12.50')",
            shadowOf(web.webView).lastLoadedUrl)
        web.page.TwodimensionalCodeScan("shop_pay")
        val (_, noAmount) = web.open(ReceiptScanActivity::class.java)
        assertEquals("", noAmount.findViewById<android.widget.TextView>(R.id.tv_money)!!.text.toString())

        web.page.SPUCodeScan("spu")
        val (_, spu) = web.open(ScanActivity::class.java)
        val camera = spu.findViewById<ZBarView>(R.id.z_bar_view)!!
        // A plain white bitmap holds no code, so the scanner stays open and sets no result.
        camera.scan(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertFalse(spu.isFinishing)
        assertNull(shadowOf(spu).resultIntent)
        camera.scan(qr("SPU-0042"))
        assertEquals("SPU-0042", shadowOf(spu).resultIntent.getStringExtra("scan_result"))
    }
}
