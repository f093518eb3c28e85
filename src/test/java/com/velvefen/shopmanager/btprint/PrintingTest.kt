/*
 * Checks the exact bytes the TestPrinter receives when tag-markup receipts are printed, both from
 * the web page through the service and directly through BTPrinterCommunication. The top-level
 * helpers are shared with the printer screen tests. openWebShell brings up the shell and its
 * service, lastPageCall reads the page's latest javascript call, and bytes and gbk build expected
 * byte arrays. QR codes, barcodes and images are checked by turning the raster back into a picture
 * and decoding it with ZXing, or by comparing rows. Failures to build or send a receipt are
 * checked through the reports ShopServer receives.
 */
package com.velvefen.shopmanager.btprint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.Base64
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.velvefen.shopmanager.TestPrinter
import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.services.PrintAndNotifyService
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import shopserver.ShopServer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PipedOutputStream
import java.util.UUID
import java.nio.charset.Charset
import java.time.Duration

/** The web shell after the page's requestPermission, with the service it starts running. */
internal fun openWebShell(): Pair<BaseWebActivity, BaseWebActivity.WebAppInterface> {
    // Built without an intent. Focus and 300 ms of main-looper time come before the bridge lookup.
    val web = Robolectric.buildActivity(BaseWebActivity::class.java).setup().get()
    web.onWindowFocusChanged(true)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    val page = shadowOf(web.webView).getJavascriptInterface("lingdian") as BaseWebActivity.WebAppInterface
    // requestPermission makes the shell start PrintAndNotifyService, which is then read from the
    // application's started services.
    page.requestPermission()
    shadowOf(Looper.getMainLooper()).idle()
    val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
    assertEquals(PrintAndNotifyService::class.java.name, service.component!!.className)
    // Robolectric does not run started services, so the service is created here by hand. Only
    // onCreate runs.
    Robolectric.buildService(PrintAndNotifyService::class.java, service).create()
    return web to page
}

/**
 * The app reaches the page by loading javascript: URLs, so the last loaded URL is its latest call.
 */
internal fun lastPageCall(web: BaseWebActivity): String? = shadowOf(web.webView).lastLoadedUrl

/**
 * toByte keeps the low eight bits, so values above 127, such as 156, become the same unsigned byte
 * that is sent.
 */
internal fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
/**
 * Text goes to the printer GBK-encoded, so expected text is built the same way.
 */
internal fun gbk(s: String) = s.toByteArray(Charset.forName("GBK"))

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintingTest {
    private lateinit var printer: TestPrinter

    @Before
    fun setUp() {
        ShopServer.start()
        ShopServer.reset()
        printer = TestPrinter()
    }

    @Test
    fun printTextFromThePagePrintsOnTheConnectedPrinterAndTellsThePage() {
        val (web, page) = openWebShell()
        RemoteSharedPreference.put("printer_device_address", printer.mac)
        page.onBluetoothSwitchState("1")
        // Printing waits until the page has been told that the printer is connected.
        waitUntil { lastPageCall(web) == "javascript:appback.watchBluetooth('1','XP-58')" }

        page.printText("<middle><dwh>桌号 8</dwh></middle><br/><left>宫保鸡丁</left><br/>", "A7")
        // The page learns the result through getPrintInfo with the id and 'true'.
        waitUntil { lastPageCall(web) == "javascript:appback.getPrintInfo('A7','true')" }
        // Every receipt ends with three extra CR LF pairs after its content, here following the
        // last <br/>.
        assertArrayEquals(
            bytes(27, 64, 28, 38, 27, 97, 1, 29, 33, 17) + gbk("桌号 8") + bytes(29, 33, 0, 13, 10, 27, 97, 0) +
                gbk("宫保鸡丁") + bytes(13, 10, 13, 10, 13, 10, 13, 10), printer.take()
        )
    }

    @Test
    fun notConnectedAsksToConnectAndOkOpensThePrinterManager() {
        val (_, page) = openWebShell()
        // With no printer connected, the print turns into a dialog instead.
        page.printText("<bold>A</bold>", "A8")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(LingDianPrintConstant.cNotConnectBTPrinter, shadowOf(dialog).message)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BTPrinterManagerActivity::class.java.name, next.component!!.className)
        // Nothing reaches the printer.
        assertEquals(0, printer.take().size)
    }

    /** What parseText sends for [markup] on the open link. */
    private fun receipt(markup: String): ByteArray {
        // The third argument is the order id that server reports carry. The second is 0 here,
        // against 1 in the reporting test below.
        BTPrinterCommunication().parseText(markup, 0, "1", 1)
        return printer.take()
    }

    // Connects straight through BTPrinterCommunication, without the page or the service, and
    // requires success.
    private fun connectDirectly() = assertEquals(true, BTPrinterCommunication().connect(printer.mac))

    @Test
    fun eachTagSendsItsCommandAfterResetAndGbkMode() {
        connectDirectly()
        // An empty <left></left> still sends its alignment, and <dividing/> is 32 dashes. <joint>
        // pads its text with ten asterisks on each side, centred, and then restores left
        // alignment. An unknown tag passes its text through.
        assertArrayEquals(
            bytes(27, 64, 28, 38) +
                bytes(29, 33, 1) + gbk("高") + bytes(29, 33, 0) + bytes(29, 33, 16) + gbk("宽") + bytes(29, 33, 0) +
                bytes(27, 69, 1) + gbk("粗") + bytes(27, 69, 0) +
                bytes(27, 97, 0) + bytes(27, 97, 2) + gbk("右") + bytes(27, 97, 1) + gbk("中") +
                gbk("-".repeat(32)) + bytes(13, 10) +
                bytes(27, 97, 1) + gbk("*".repeat(10)) + gbk("合计") + gbk("*".repeat(10)) + bytes(13, 10, 27, 97, 0) +
                gbk("文字") + bytes(13, 10, 13, 10, 13, 10),
            receipt(
                "<dh>高</dh><dw>宽</dw><bold>粗</bold><left></left><right>右</right><middle>中</middle>" +
                    "<dividing/><br/><joint>合计</joint><unknown>文字</unknown><end>"
            )
        )
        // Without any tag nothing is sent.
        assertEquals(0, receipt("no tags at all").size)
    }

    @Test
    fun rowsWrapTheFirstCellAndPlaceLaterCellsWithEscDollar() {
        connectDirectly()
        // <td40>: 6 characters a line; 20 characters give one line above the row and two below.
        // "12.5" in <td20> after 40: 156, 0; "x2" in <td40> after 60: 9 * 24 + (6 - 2) * 12 = 264.
        // The next row starts again at 0: "1" in <td20> after 20 is 3 * 24 + (6 - 1) * 6 = 102.
        val first = "一二三四五六七八九十甲乙丙丁戊己庚辛壬癸"
        assertArrayEquals(
            bytes(27, 64, 28, 38, 27, 97, 0) +
                gbk("一二三四五六") + bytes(13, 10) + gbk("七八九十甲乙") +
                bytes(27, 36, 156, 0) + gbk("12.5") + bytes(27, 36, 8, 1) + gbk("x2") +
                bytes(13, 10) + gbk("丙丁戊己庚辛") + bytes(13, 10) + gbk("壬癸") + bytes(13, 10) +
                bytes(27, 97, 0) + gbk("短") + bytes(27, 36, 102, 0) + gbk("1") + bytes(13, 10) +
                bytes(13, 10, 13, 10, 13, 10),
            receipt(
                "<tr><td40>$first</td><td20>12.5</td><td40>x2</td></tr>" +
                    "<tr><td20>短</td><td20>1</td></tr><end>"
            )
        )
    }

    @Test
    fun qrBarcodeAndImagePrintAsRasterPictures() {
        connectDirectly()
        val qr = receipt("<qr>https://shop.test/o/88</qr><end>")
        // These first 20 bytes are the same before every picture here, and the raster command
        // follows them.
        assertArrayEquals(bytes(27, 64, 28, 38, 0, 0, 0, 0, 0, 0, 0, 0, 0x1B, 0x40, 0x1B, 0x33, 0, 0x1B, 0x61, 0x31), qr.copyOf(20))
        assertEquals("https://shop.test/o/88", scan(qr, 20))
        // The QR raster is 30 bytes a row (240 dots) for 240 rows, after its 8-byte header at
        // offset 20. This compares everything after the picture.
        assertArrayEquals(
            bytes(0x1D, 0x4C, 31, 0, 0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x61, 1, 13, 10, 13, 0x1D, 0x4C, 31, 0, 13, 10, 13, 10, 13, 10),
            qr.copyOfRange(20 + 8 + 30 * 240, qr.size)
        )
        assertEquals("A100234", scan(receipt("<barcode>A100234</barcode><end>"), 20))
        // Several dividers and two barcodes in one receipt all print.
        val two = receipt("<dividing/>".repeat(8) + "<barcode>A1</barcode><barcode>B2</barcode><end>")
        // Eight dividers give 256 dashes straight after the 4 lead bytes, with no line break
        // between them.
        assertArrayEquals(bytes(27, 64, 28, 38) + gbk("-".repeat(256)), two.copyOf(260))
        // The first barcode's raster starts 16 bytes after the dashes, just as the QR raster does
        // after the 4 lead bytes.
        assertEquals("A1", scan(two, 276))
        // The second barcode starts after the first one's 8-byte header, its width byte times 150
        // rows, and 33 bytes between them.
        assertEquals("B2", scan(two, 276 + 8 + (two[280].toInt() and 0xFF) * 150 + 33))

        // A 360 x 360 PNG, left half black: a small file whose raster is 8 + 45 * 360 bytes.
        val picture = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)
        Canvas(picture).apply { drawColor(Color.WHITE); drawRect(0f, 0f, 180f, 360f, Paint().apply { color = Color.BLACK }) }
        // A quality-100 PNG, encoded in Base64 with NO_WRAP so that no line breaks land inside the
        // tag.
        val png = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val img = receipt("<img>" + Base64.encodeToString(png, Base64.NO_WRAP) + "</img><end>")
        // A width of 45 bytes is 360 dots, and a height of 0x68 + 1 * 256 = 360 rows.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0, 45, 0, 0x68, 1), img.copyOfRange(20, 28))
        // 180 black dots fill 22 bytes (176 dots) plus the top four bits of byte 22, which gives
        // 0xF0. Set bits are black.
        val row = bytes(*IntArray(45) { if (it < 22) 0xFF else if (it == 22) 0xF0 else 0 })
        for (y in 0 until 360) assertArrayEquals(row, img.copyOfRange(28 + y * 45, 28 + (y + 1) * 45))
    }

    @Test
    fun aReceiptThatCannotBeBuiltOrSentIsReportedAsNotPrinted() {
        connectDirectly()
        // A first cell one character wide with a long text outgrows the command buffer.
        BTPrinterCommunication().parseText("<tr><td10>" + "1234567890".repeat(20) + "</td></tr><end>", 1, "A10", 1)
        // Each failure is awaited as one more report on the server.
        waitUntil { ShopServer.printerBacks().size == 1 }
        // The printer goes away while printing.
        val socket = printer.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // The printer's service socket gets an output stream whose bulk writes throw. The
        // reconnect below still succeeds, so the failure comes while sending.
        shadowOf(socket).setOutputStream(object : PipedOutputStream() {
            override fun write(b: ByteArray, off: Int, len: Int) = throw IOException("printer gone")
        })
        connectDirectly()
        BTPrinterCommunication().parseText("<bold>A11</bold>", 1, "A11", 1)
        waitUntil { ShopServer.printerBacks().size == 2 }
        // Both failures are reported under their order ids with state 3.
        assertEquals(listOf("A10" to "3", "A11" to "3"), ShopServer.printerBacks().map { it.getString("order_id") to it.getString("state") })
    }

    /** Reads the GS v 0 raster at [at] back into a picture (with a white border) and decodes it. */
    private fun scan(receipt: ByteArray, at: Int): String {
        // Requires the raster command with mode 0 at the given offset.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0), receipt.copyOfRange(at, at + 4))
        // The width is the low byte at +4 in bytes, times 8 dots. The high byte at +5 is not read.
        val w = (receipt[at + 4].toInt() and 0xFF) * 8
        // The height is little-endian over +6 and +7; for example, 0x68 and 1 give 360.
        val h = (receipt[at + 6].toInt() and 0xFF) + (receipt[at + 7].toInt() and 0xFF) * 256
        // A 20-dot white margin on every side gives the decoder its quiet zone.
        val m = 20
        val pixels = IntArray((w + 2 * m) * (h + 2 * m)) { Color.WHITE }
        for (y in 0 until h) for (x in 0 until w) {
            // Each row is w / 8 bytes, and the leftmost dot of each byte is its top bit. For
            // example, x = 9 reads byte 1 with mask 0x40.
            if (receipt[at + 8 + y * w / 8 + x / 8].toInt() and (0x80 shr (x % 8)) != 0) pixels[(y + m) * (w + 2 * m) + x + m] = Color.BLACK
        }
        val source = RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels)
        // decode throws if no code is found, which fails the test.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
