/*
 * Each saveLog call stamps the current time on the text, writes it to logcat, then opens the log
 * file, appends to it and closes it, so no file handle stays open between calls.
 */
package com.velvefen.shopmanager.utils

import com.velvefen.shopmanager.app.MyApplication
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用事件日志：每条记录带时间戳，写入 logcat，并追加到 files/event_log.txt 保存在设备上。
 */
object AliLogSaveUtil {

    private const val TAG = "AppEventLog"
    const val LOG_FILE_NAME = "event_log.txt"

    /**
     * SimpleDateFormat is not thread-safe. It is only used inside the synchronized saveLog, which
     * keeps calls from overlapping.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)

    fun getLogFile(): File = File(MyApplication.instance.filesDir, LOG_FILE_NAME)

    /**
     * Synchronized so entries from the print thread, the main thread and workers are not
     * interleaved. A failed write is only printed; logging never stops the caller.
     */
    @Synchronized
    fun saveLog(text: String) {
        val entry = timeFormat.format(Date()) + "\t" + text
        android.util.Log.i(TAG, entry)
        try {
            // Append mode keeps earlier entries and creates the file on first write. use closes
            // the writer even when write throws.
            FileWriter(getLogFile(), true).use { it.write(entry + "\n") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
