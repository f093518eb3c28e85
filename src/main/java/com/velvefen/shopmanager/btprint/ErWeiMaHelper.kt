/*
 * Both helpers encode with ZXing into a grid of booleans, copy that grid into an ARGB pixel array
 * and build the bitmap from the array.
 */
package com.velvefen.shopmanager.btprint

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.oned.Code128Writer

/**
 * 生成打印用的二维码、条形码图片（白底黑码）。Both return null when the content cannot be encoded.
 */
object ErWeiMaHelper {

    /**
     * 生成二维码（UTF-8，四周留 2 个模块的白边），图片为 width x height。
     */
    fun Create2DCode(text: String, width: Int, height: Int): Bitmap? {
        return try {
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 2
            )
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
            // The bitmap takes the matrix's own size, which need not equal the width and height
            // that were requested.
            val w = matrix.width
            val h = matrix.height
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    // Row-major index: pixel (x, y) lands at y * w + x, which is the layout
                    // createBitmap expects with stride w.
                    pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 生成 Code128 条形码，不带左右白边（打印时由打印机居中）。
     * Each bar module is drawn as the largest whole number of pixels that keeps the code within
     * width, at least 1, so the bars stay sharp. The picture is just the bars, height pixels high.
     * @param width 条码目标宽度
     * @param maxWidth 图片最大宽度：code that needs more pixels than this even at 1 px per module
     * gives null
     * @param height 条码高度
     * @param contents 条码内容（Code128 only takes ASCII; other text gives null）
     */
    fun getBarCodeWithoutPadding(width: Int, maxWidth: Int, height: Int, contents: String): Bitmap? {
        return try {
            val modules = Code128Writer().encode(contents)
            if (modules.isEmpty() || modules.size > maxWidth || height <= 0) return null
            // Example: 101 modules with width 384 and maxWidth 576 give 384 / 101 = 3, so each bar
            // is 3 px and the picture is 303 px wide. Width 50 gives 0, which is raised to 1.
            val multiple = maxOf(1, minOf(width, maxWidth) / modules.size)
            val w = modules.size * multiple
            val row = IntArray(w)
            for (x in 0 until w) {
                // x / multiple maps each pixel back to its module, so every module repeats
                // multiple times across the row.
                row[x] = if (modules[x / multiple]) Color.BLACK else Color.WHITE
            }
            val pixels = IntArray(w * height)
            for (y in 0 until height) {
                // Every row is identical, so the row is built once and copied height times.
                System.arraycopy(row, 0, pixels, y * w, w)
            }
            Bitmap.createBitmap(pixels, w, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
