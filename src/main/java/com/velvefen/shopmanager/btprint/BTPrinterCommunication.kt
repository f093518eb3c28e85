/*
 * Turns tag-marked receipt text into ESC/POS printer bytes, writes them to a Bluetooth printer
 * over an RFCOMM socket, and reports whether the print went out. connect opens the socket and its
 * two streams, which live in companion fields shared by every instance, and disconnect closes
 * them. parseText needs an open connection, or the print is reported as failed. parseText reads
 * each tag and the text that follows it, builds all output in one buffer, and passes it to
 * sendPrintData. sendPrintData writes the buffer and posts a success (200) or failure (300)
 * message to a main-looper Handler. Depending on printFrom, the handler reports the result to the
 * server through callBack or sends a local print broadcast.
 */
package com.velvefen.shopmanager.btprint

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64

import com.velvefen.shopmanager.activities.BaseWebActivity
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.constance.Constance
import com.velvefen.shopmanager.utils.AliLogSaveUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.UUID

import okhttp3.Call
import okhttp3.Request

/**
 * Connects to a bluetooth printer over an RFCOMM socket and sends the parsed print data to it.
 */
class BTPrinterCommunication {
    /**
     * Maps tag names to command codes and is filled once by initMap during construction. parseText
     * looks up each trimmed tag here; a name that is not present yields null, whose string "null"
     * fails toInt, so the tag falls back to code 100.
     */
    private val mMap: MutableMap<String, Int> = HashMap()
    private lateinit var mHandler: Handler

    init {
        val mainLooper = Looper.getMainLooper()
        // Handles messages on the main thread whichever thread posts them. what 200 means the
        // bytes were written and 300 means they were not; arg1 carries printFrom and obj carries
        // the order id, cast to String here.
        mHandler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    200 -> {
                        // printFrom 1 reports the outcome to the server through callBack; every
                        // other value sends a local print broadcast with the success flag instead.
                        if (msg.arg1==1) {
                            callBack(true, msg.obj as String)
                        } else {
                            BaseWebActivity.sendPrintBroadcast(MyApplication.instance, msg.obj as String, true)
                        }
                    }
                    300 -> {
                        // Same split as the success case, with the flag false.
                        if (msg.arg1==1) {
                            callBack(false, msg.obj as String)
                        } else {
                            BaseWebActivity.sendPrintBroadcast(MyApplication.instance, msg.obj as String, false)
                        }
                    }
                }
            }
        }
        initMap()
    }

    /**
     * Get the bluetooth Socket client by the UUID code.
     * @param address String the bluetooth physical address.
     */
    @Synchronized
    fun connect(address: String?): Boolean {
        // Without Bluetooth hardware the method returns false before touching the shared socket or
        // streams.
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: // there is no bluetooth adapter
            return false
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
        // escapes this method because the call sits outside both try blocks.
        val btDevice = btAdapter.getRemoteDevice(address)
        try {
            // The new socket goes into the companion field, so it is the one every instance writes
            // to afterwards.
            mBTSocket = btDevice.createRfcommSocketToServiceRecord(mUuid)
        } catch (e: IOException) {
        }
        // Discovery is cancelled before connecting, because a running device scan slows an RFCOMM
        // connection.
        btAdapter.cancelDiscovery()
        try {
            // connect() blocks until the link is made or fails. Any exception from here on closes
            // whatever was opened and returns false, so sendPrintData will see no stream.
            mBTSocket!!.connect()
            mOutputStream = DataOutputStream(mBTSocket!!.outputStream)
            mInputStream = DataInputStream(mBTSocket!!.inputStream)
        } catch (e: Exception) {
            disconnect()
            return false
        }
        return true
    }

    /**
     * Close all the opened connection.
     */
    fun disconnect() {
        // Closes the input, the output and then the socket, nulling each field, so a later
        // sendPrintData finds no stream and reports failure without writing.
        try {
            if (null != mInputStream) {
                mInputStream!!.close()
                mInputStream = null
            }
            if (null != mOutputStream) {
                mOutputStream!!.close()
                mOutputStream = null
            }
            if (null != mBTSocket) {
                mBTSocket!!.close()
                mBTSocket = null
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Send the raw data to the bluetooth client.
     * @param bytes byte[] the raw data.
     */
    private fun sendPrintData(bytes: ByteArray, printFrom: Int, orderId: String?) {
        // With no open stream (connect never called, failed, or undone by an earlier failed
        // write), failure is posted at once and nothing is written.
        if (null == mOutputStream) {
            val msg = Message()
            msg.what = 300
            msg.arg1 =printFrom
            msg.obj = orderId
            mHandler.sendMessage(msg)
            return
        }
        try {
            // The whole buffer is written and flushed on the caller's thread, and success is
            // posted only after flush returns.
            mOutputStream!!.write(bytes, 0, bytes.size)
            mOutputStream!!.flush()
            val msg = Message()
            msg.what =200
            msg.arg1 =printFrom
            msg.obj = orderId
            mHandler.sendMessage(msg)
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed write is reported like a missing connection.
            mHandler.sendMessage(Message.obtain(mHandler, 300, printFrom, 0, orderId))
            // Closing after a failed write makes every later print fail fast until connect
            // succeeds again.
            disconnect()
        }
    }

    /**
     * Posts the print outcome for orderId to the server, with state "2" when printed and "3" when
     * not. The callbacks only write to the log, so a failed report is recorded and not retried.
     */
    fun callBack(isPrint : Boolean, orderId:String) {
        OkHttpUtils.post().url(Constance.API_BASE_URL + "/index/orderPrint/printerBack")
            .addParams("order_id",orderId)
            .addParams("state",if(isPrint) "2" else "3")
            .build()
            .execute(object : StringCallback() {
                // Each stage of the request is logged; onBefore records the order id and state
                // before sending.
                override fun onResponse(response: String?, id: Int) {
                    AliLogSaveUtil.saveLog(
                        "printerBack onResponse\n$response"
                    )
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    AliLogSaveUtil.saveLog(
                        "printerBack onError\n${e?.message}\n$e"
                    )
                }

                override fun onBefore(request: Request?, id: Int) {
                    super.onBefore(request, id)
                    AliLogSaveUtil.saveLog(
                        "printerBack onBefore\norderId: $orderId" +
                                " state: ${if(isPrint) "2" else "3"}"
                    )
                }
            })
    }

    /**
     * 简单解析标签文本，转换为打印指令后发送
     */
    fun parseText(str: String, printFrom: Int, orderId: String?, isBatch:Int) {
        // Each tag sets cmd, and the text from that tag's '>' up to the next '<' is printed under
        // it. Codes 23 to 25 print it as a QR code, barcode or picture; every other code prints it
        // as GBK text. Text before the first '<' or after the last tag is never printed, and a '<'
        // with no later '>' ends parsing.
        val arrs = str.toByteArray()
        // The output buffer is sized up front: the input's bytes plus 128, plus 32 for each divider
        // or joint tag (a divider prints 32 bytes), 16418 for each QR code, 13636 for each barcode,
        // and 16418 for each image, whose raster at 360 x 360 is 8 + 45 * 360 = 16208 bytes.
        // Output past this size throws inside the try below.
        var size = arrs.size + 128 + 32 * (str.split("<dividing/>", "joint>").size - 1)
        size += (1024 * 16 + 34) * (str.split("</qr>").size - 1)
        size += (1024 * 13 + 324) * (str.split("</barcode>").size - 1)
        size += (1024 * 16 + 34) * (str.split("</img>").size - 1)
        val resBytes = ByteArray(size)
        // k is the next free index in resBytes; every emitted byte advances it.
        var k = 0
        var pos = str.indexOf("<", 0)
        var cmd = 0
        // Row wrapping state: lines counts the wrapped lines of a row's first cell still to print,
        // restStr holds their text and trLen their width in characters. All three are reset at
        // </tr>.
        var restStr: String? = null
        var lines = 0
        // needParseTR is set by <tr> and cleared by the first text after it. needParseTD is set by
        // each later cell tag and cleared by the text it positions. index is the running column
        // offset, in the same units as td widths.
        var needParseTR = false
        var needParseTD = false
        var columnWidth = 0
        var index = 0
        var trLen = 0

        // Input with no '<' returns before building or sending anything, and posts neither a
        // success nor a failure message.
        if (pos == -1) {
            return
        } else {
            // Every receipt starts with ESC @, which resets the printer, then FS &, which turns on
            // Chinese character mode to match the GBK-encoded text.
            resBytes[k++] = 27
            resBytes[k++] = 64
            resBytes[k++] = 28
            resBytes[k++] = 38
        }
        try {
            while (true) {
                val end = str.indexOf('>', pos + 1)
                if (end == -1) break

                //得到命令
                val tag = str.substring(pos + 1, end).trim { it <= ' ' }
                // Any tag starting with "td" is a table cell whose width is the number after it,
                // so <td40> gives 40. A missing or unparsable number, as in <td>, leaves the width
                // at 50.
                if (tag.length > 1 && tag.substring(0, 2) == "td") {
                    columnWidth = 50
                    try {
                        columnWidth = tag.substring(2).toInt()
                    } catch (ignore: Exception) {
                    }
                    // The first cell after <tr> only sets index to its own width, so the next cell
                    // is placed after it. Its own text prints from the row's left edge with no
                    // position command; each later cell gets one.
                    if (needParseTR) {
                        index = columnWidth
                    } else {
                        needParseTD = true
                    }
                    cmd = 100
                } else if (tag.isNotEmpty()) {
                    // An unknown tag emits nothing, but the text after it still prints as plain
                    // text through code 100.
                    val tagCode = mMap[tag].toString()
                    try {
                        cmd = tagCode.trim { it <= ' ' }.toInt()
                    } catch (e: Exception) {
                        cmd = 100
                    }
                } else {
                    cmd = 100
                }

                // Codes 1 to 22 write their bytes immediately. Codes 23 to 25 write nothing here;
                // they only change how the following block is printed.
                when (cmd) {
                    100 -> {}
                    1 -> {
                        // 1 dh 倍高
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 1
                    }
                    2 -> {
                        // 2 dw 倍宽
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 16
                    }
                    3 -> {
                        // 3 dwh 倍宽倍高
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 17
                    }
                    4 -> {
                        // A divider is 32 dashes with no line break of its own.
                        val cnBytes = "--------------------------------".toByteArray(Charset.forName("GBK"))
                        for (i in cnBytes.indices) {
                            resBytes[k++] = cnBytes[i]
                        }
                    }
                    5 -> {
                        //5 left 左对齐
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 0
                    }
                    6 -> {
                        //6 right 右对齐
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 2
                    }
                    7 -> {
                        //7 middle 居中对齐
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 1
                    }
                    8 -> {
                        //8 bold 字体加粗
                        resBytes[k++] = 27
                        resBytes[k++] = 69
                        resBytes[k++] = 1
                    }
                    9 -> {
                        resBytes[k++] = '\r'.toByte()
                        resBytes[k++] = '\n'.toByte()
                    }
                    10 -> {
                        //10 joint 居中填充分隔符
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 1
                        // The text between <joint> and </joint> prints on one centred line between
                        // two runs of ten asterisks.
                        val cnBytes = "**********".toByteArray(Charset.forName("GBK"))
                        for (i in cnBytes.indices) {
                            resBytes[k++] = cnBytes[i]
                        }
                    }
                    // All three closing size tags send GS ! 0, so closing any one of them also
                    // cancels the other two sizes.
                    11 -> {
                        //11 /dh
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 0
                    }
                    12 -> {
                        //12 /dw
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 0
                    }
                    13 -> {
                        //13 /dwh
                        resBytes[k++] = 29
                        resBytes[k++] = 33
                        resBytes[k++] = 0
                    }
                    // Closing alignment tags emit nothing. Alignment stays until another alignment
                    // tag, <tr>, </joint> or a picture's reset changes it.
                    14 -> {
                    }
                    15 -> {
                    }
                    16 -> {
                    }
                    17 -> {
                        //17 /bold
                        resBytes[k++] = 27
                        resBytes[k++] = 69
                        resBytes[k++] = 0
                    }
                    18 -> {
                        //TR
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 0

                        needParseTR = true
                    }
                    19 -> {
                        // /tr 输出该行剩余的文字
                        resBytes[k++] = '\r'.toByte()
                        resBytes[k++] = '\n'.toByte()
                        // Prints the rest of the first cell, one line each: every line but the
                        // last takes trLen characters from restStr, and the last takes whatever
                        // remains.
                        while (lines > 0) {
                            var cnBytes = restStr!!.toByteArray(Charset.forName("GBK"))
                            if (lines > 1) {
                                cnBytes = restStr.substring(0, trLen).toByteArray(Charset.forName("GBK"))
                                restStr = restStr.substring(trLen)
                            }
                            for (i in cnBytes.indices) {
                                resBytes[k++] = cnBytes[i]
                            }
                            resBytes[k++] = '\r'.toByte()
                            resBytes[k++] = '\n'.toByte()
                            lines--
                        }
                        // Resetting here keeps one row's wrapped text from leaking into the next,
                        // and index restarts at 0 for the next row's columns.
                        restStr = null
                        trLen = 0
                        lines = 0
                        index = 0
                    }
                    20 -> {
                    }
                    21 -> {
                    }
                    22 -> {
                        //22 /joint 填充分隔符后换行并左对齐
                        val cnBytes = "**********".toByteArray(Charset.forName("GBK"))
                        for (i in cnBytes.indices) {
                            resBytes[k++] = cnBytes[i]
                        }
                        resBytes[k++] = '\r'.toByte()
                        resBytes[k++] = '\n'.toByte()
                        resBytes[k++] = 27
                        resBytes[k++] = 97
                        resBytes[k++] = 0
                    }
                }

                //取块信息
                pos = str.indexOf('<', end + 1)
                if (pos == -1) break
                var block = str.substring(end + 1, pos).trim { it <= ' ' }
                // An empty block skips the printing step, but the tag's own bytes were already
                // written above.
                if (block.isEmpty()) continue
                when (cmd) {
                    23 -> {
                        //二维码
                        val bitmap=  ErWeiMaHelper.Create2DCode(block,240,240)//QR二维码图片大小240p
                        val bcmd = byteArrayOf(
                            0, 0, 0, 0, 0, 0, 0, 0,
                            0x1B, 0x40, 0x1B, 0x33, 0x00, 0x1B, 0x61, 0x31 // esc/pos 解析，对齐方式居中
                        )
                        // When no bitmap can be made, the block is dropped and nothing is printed
                        // for it. The ESC @ after the picture clears bold, size and alignment set
                        // earlier, and the ESC a 1 after it centres what follows.
                        if (bitmap != null) {
                            // genBitmapCode turns the 240 by 240 QR bitmap into raster bytes. The
                            // sequence sent is the 16-byte header, the raster, GS L with a 31-dot
                            // left margin, the reset with Chinese mode and centring, a line break
                            // plus an extra carriage return, then the 31-dot margin again.
                            val codecontent: ByteArray = PicFromPrintUtils.genBitmapCode(bitmap,false,false)
                            val leftMarginCmd = byteArrayOf(
                                0x1D, 0x4C, 31, 0 // 设置
                            )
                            for (i in bcmd.indices) {
                                resBytes[k++] = bcmd[i]
                            }
                            for (i in codecontent.indices) {
                                resBytes[k++] = codecontent[i]
                            }
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                            resBytes[k++] = 0x1B //重置打印机并居中
                            resBytes[k++] = 0x40
                            resBytes[k++] = 0x1C
                            resBytes[k++] = 0x26
                            resBytes[k++] = 0x1B
                            resBytes[k++] = 0x61
                            resBytes[k++] = 0x01
                            resBytes[k++] = '\r'.toByte()
                            resBytes[k++] = '\n'.toByte()
                            resBytes[k++] = '\r'.toByte()
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                        }
                    }
                    24 -> {
                        //条形码
                        val bitmap= ErWeiMaHelper.getBarCodeWithoutPadding(400,400,150,block)
                        val bcmd =  byteArrayOf(
                            0, 0, 0, 0, 0, 0, 0, 0,
                            0x1B, 0x40, 0x1B, 0x33, 0x00, 0x1B, 0x61, 0x31 // esc/pos 解析，对齐方式居中
                        )
                        if (bitmap != null) {
                            val codecontent = PicFromPrintUtils.genBitmapCode(bitmap,false,false)
                            val leftMarginCmd = byteArrayOf(
                                0x1D, 0x4C, 31, 0 // 设置
                            )
                            for (i in bcmd.indices) {
                                resBytes[k++] = bcmd[i]
                            }
                            for (i in codecontent.indices) {
                                resBytes[k++] = codecontent[i]
                            }
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                            resBytes[k++] = 0x1B //重置打印机并居中
                            resBytes[k++] = 0x40
                            resBytes[k++] = 0x1C
                            resBytes[k++] = 0x26
                            resBytes[k++] = 0x1B
                            resBytes[k++] = 0x61
                            resBytes[k++] = 0x01
                            resBytes[k++] = '\r'.toByte()
                            resBytes[k++] = '\n'.toByte()
                            print(String(resBytes))
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                        }
                    }
                    25 -> {
                        //图片
                        val bitmap= PicFromPrintUtils.compressPic(block, 360, 360)
                        val bcmd = byteArrayOf(
                            0, 0, 0, 0, 0, 0, 0, 0,
                            0x1B, 0x40, 0x1B, 0x33, 0x00, 0x1B, 0x61, 0x31 // esc/pos 解析，对齐方式居中
                        )
                        if (bitmap != null) {
                            val codecontent = PicFromPrintUtils.genBitmapCode(bitmap,false,false)
                            val leftMarginCmd = byteArrayOf(
                                0x1D, 0x4C, 31, 0 // 设置
                            )
                            for (i in bcmd.indices) {
                                resBytes[k++] = bcmd[i]
                            }
                            for (i in codecontent.indices) {
                                resBytes[k++] = codecontent[i]
                            }
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                            resBytes[k++] = 0x1B //重置打印机并居中
                            resBytes[k++] = 0x40
                            resBytes[k++] = 0x1C
                            resBytes[k++] = 0x26
                            resBytes[k++] = 0x1B
                            resBytes[k++] = 0x61
                            resBytes[k++] = 0x01
                            resBytes[k++] = '\r'.toByte()
                            resBytes[k++] = '\n'.toByte()
                            for (i in leftMarginCmd.indices) {
                                resBytes[k++] = leftMarginCmd[i]
                            }
                        }
                    }
                    else -> {
                        // Plain text is encoded as GBK, so each Chinese character takes two bytes.
                        var cnBytes = block.toByteArray(Charset.forName("GBK"))
                        if (needParseTD) {
                            resBytes[k++] = 27
                            resBytes[k++] = 36
                            // 计算当前列位置
                            val pxInt = if(block.isNumber()){
                                ((columnWidth * 3.84).toInt() / 12 - block.length) * 12 / 2 + (index * 3.84 / 24).toInt() * 24
                            } else {
                                (index * 3.84 / 24).toInt() * 24 + ((columnWidth * 3.84).toInt() / 24 - block.length) * 24 / 2
                            }
                            // 计算下一列位置
                            index += columnWidth
                            // ESC $ takes the position as a low byte then a high byte, so 300
                            // becomes 44 and 1.
                            resBytes[k++] = (pxInt % 256 and 0xFF).toByte()
                            resBytes[k++] = (pxInt / 256 and 0xFF).toByte()
                            needParseTD = false
                        }
                        if (needParseTR) {
                            // Characters per line in the first cell of a row: <td40> gives
                            // 40*3.84/24 = 6.4, so 6. A width below 7 still gets one.
                            trLen = maxOf(1, (columnWidth * 3.84 / 24).toInt()) //一行字数
                            // rows rounds up, so 20 characters with trLen 6 give 4. Then upperRows
                            // = 1: 6 characters print on their own line above, the next 6 print on
                            // the row's line beside the other cells, and lines = 2 leaves 8
                            // characters in restStr. At </tr> those print as a line of 6 and a
                            // line of 2.
                            val rows = (block.length + trLen - 1) / trLen
                            if (rows > 1) {
                                // 先输出前半部分的行，其余的行在 </tr> 时输出
                                cnBytes = block.substring(0, trLen).toByteArray(Charset.forName("GBK"))
                                var upperRows = (rows - 1) / 2
                                lines = rows - (upperRows + 1)
                                while (upperRows > 0) {
                                    for (i in cnBytes.indices) {
                                        resBytes[k++] = cnBytes[i]
                                    }
                                    resBytes[k++] = '\r'.toByte()
                                    resBytes[k++] = '\n'.toByte()
                                    upperRows--
                                    block = block.substring(trLen)
                                    cnBytes = block.substring(0, trLen).toByteArray(Charset.forName("GBK"))
                                }
                                restStr = block.substring(trLen)
                            } else {
                                lines = 0
                            }
                            // Only the first text block after <tr> is wrapped; later cells print
                            // in one piece at their position.
                            needParseTR = false
                        }
                        for (i in cnBytes.indices) {
                            resBytes[k++] = cnBytes[i]
                        }
                    }
                }
            }
            // Three line breaks end every receipt; they fit in the 128 spare bytes of the size
            // estimate together with the four opening bytes.
            resBytes[k++] = '\r'.toByte()
            resBytes[k++] = '\n'.toByte()
            resBytes[k++] = '\r'.toByte()
            resBytes[k++] = '\n'.toByte()
            resBytes[k++] = '\r'.toByte()
            resBytes[k++] = '\n'.toByte()
            // Sending happens synchronously, so parseText returns only after the write and flush
            // finish or fail.
            sendPrintData(resBytes, printFrom, orderId)
        } catch (e: Exception) {
            e.printStackTrace()
            // A receipt that cannot be built is reported as not printed.
            mHandler.sendMessage(Message.obtain(mHandler, 300, printFrom, 0, orderId))
            // The log entry holds the whole input text and the exception message.
            AliLogSaveUtil.saveLog(
                """
                                    BTPrinterCommunication:	printParse onError +
                                    ==>$str==>
                                    ${e.message.toString()}===>${e.printStackTrace()}
                                    """.trimIndent()
            )
        }
    }

    private fun String.splitImg() :String{
        val regex = Regex("<img>(.*?)</img>")
        val matchResult = regex.find(this)
        return matchResult?.groupValues?.get(1)?:""
    }
    /**
     * Returns true for a non-empty string made only of digits, '-' and '.', where ':' is the
     * character right after '9'. So "-12.5" and "--" pass, while "1,000" and "" fail. parseText
     * uses it to pick 12-dot spacing for a cell's text.
     */
    private fun String.isNumber():Boolean{
        var i = 0
        val length = this.length
        if (length == 0) {
            return false
        } else {
            var c: Char
            while(i < length) {
                c = this[i++]
                if ((c < '0' || c >= ':') && c != '-' && c != '.') {
                    return false
                }
            }
            return true
        }

    }

    /**
     * Keys are matched exactly against the trimmed tag text, including case and the trailing '/'
     * of "dividing/" and "br/". So <br> without the slash is an unknown tag and breaks no line.
     */
    private fun initMap() {
        mMap["dh"] = 1
        mMap["dw"] = 2
        mMap["dwh"] = 3
        mMap["dividing/"] = 4
        mMap["left"] = 5
        mMap["right"] = 6
        mMap["middle"] = 7
        mMap["bold"] = 8
        mMap["br/"] = 9
        mMap["joint"] = 10
        mMap["/dh"] = 11
        mMap["/dw"] = 12
        mMap["/dwh"] = 13
        mMap["/left"] = 14
        mMap["/right"] = 15
        mMap["/middle"] = 16
        mMap["/bold"] = 17
        mMap["tr"] = 18
        mMap["/tr"] = 19
        mMap["td"] = 20
        mMap["/td"] = 21
        mMap["/joint"] = 22
        mMap["qr"] = 23
        mMap["barcode"] = 24
        mMap["img"] = 25
    }

    private fun parseQR(qrCode: String, resBytes: ByteArray, cur: Int) {
    }

    /**
     * mUuid is the standard Serial Port Profile UUID used to open the RFCOMM socket.
     */
    companion object {
        // the UUID code
        private val mUuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB")
        /**
         * The socket and both streams belong to the class rather than an instance, so connect or
         * disconnect on any instance changes what every instance writes to.
         */
        private var mBTSocket: BluetoothSocket? = null
        private var mOutputStream: DataOutputStream? = null
        private var mInputStream: DataInputStream? = null
    }
}
