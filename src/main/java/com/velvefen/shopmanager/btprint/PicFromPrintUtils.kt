/*
 * Prepares pictures for an ESC/POS printer. compressPic decodes base64 image data and shrinks it
 * to a size bound, and genBitmapCode packs a bitmap into a one-bit raster command. The command
 * grows with width times height, so the bounds passed to compressPic decide how many bytes
 * genBitmapCode emits.
 */
package com.velvefen.shopmanager.btprint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64

/**
 * 图片转 ESC/POS 打印指令
 */
object PicFromPrintUtils {

    /**
     * 位图转光栅位图指令 GS v 0 m xL xH yL yH d1...dk。
     * Each row takes ceil(width / 8) bytes, most significant bit leftmost; a pixel prints (bit 1)
     * when it is dark: luminance below 128 and not mostly transparent. Bits past the width are 0.
     * The output is 8 + ceil(width / 8) * height bytes, e.g. 7208 for 240 x 240.
     * @param doubleWidth 倍宽打印（m bit 0）
     * @param doubleHeight 倍高打印（m bit 1）
     */
    fun genBitmapCode(bitmap: Bitmap, doubleWidth: Boolean, doubleHeight: Boolean): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        // Rounds up: a 250 px row needs 32 bytes, and only 2 bits of the last byte are used.
        val bytesPerRow = (width + 7) / 8
        val data = ByteArray(8 + bytesPerRow * height)
        var m = 0
        if (doubleWidth) m = m or 1
        if (doubleHeight) m = m or 2
        data[0] = 0x1D
        data[1] = 0x76
        data[2] = 0x30
        data[3] = m.toByte()
        // The counts are little-endian 16-bit values. bytesPerRow 32 gives 0x20 then 0x00, and
        // height 300 gives 0x2C then 0x01.
        data[4] = (bytesPerRow and 0xFF).toByte()
        data[5] = (bytesPerRow shr 8 and 0xFF).toByte()
        data[6] = (height and 0xFF).toByte()
        data[7] = (height shr 8 and 0xFF).toByte()
        val pixels = IntArray(width)
        for (y in 0 until height) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
            val rowStart = 8 + y * bytesPerRow
            for (x in 0 until width) {
                val p = pixels[x]
                // The integer weights sum to 1000. Pure red (255, 0, 0) gives 76, which is dark,
                // so it prints; white gives 255 and stays blank.
                val luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    val i = rowStart + x / 8
                    // Pixel x sets bit 7 - x % 8 of byte x / 8; for example, x = 10 ORs 0x20 into
                    // the row's second byte.
                    data[i] = (data[i].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }
        return data
    }

    /**
     * 解码 <img> 中的 base64 图片，按比例缩小到 maxWidth x maxHeight 以内（不放大）。
     * Returns null when the data is not a decodable picture.
     */
    fun compressPic(base64: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            // 先按 2 的幂采样，减少大图解码的内存
            var sampleSize = 1
            // Doubles only while the next halving still meets both bounds: 4000 x 3000 into 384 x
            // 384 stops at 4 and decodes 1000 x 750.
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sampleSize
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
            // The smaller ratio fits both bounds and keeps the aspect: 1000 x 750 into 384 x 384
            // uses 0.384 and gives 384 x 288.
            val scale = minOf(maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
            if (scale >= 1f) return decoded
            val w = maxOf(1, (decoded.width * scale).toInt())
            val h = maxOf(1, (decoded.height * scale).toInt())
            val scaled = Bitmap.createScaledBitmap(decoded, w, h, true)
            // createScaledBitmap can return the source itself, which must then stay alive.
            if (scaled !== decoded) decoded.recycle()
            scaled
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
