/*
 * Shared user-facing messages for the printer prompt, connect success, connect failure and
 * reconnect states.
 */
package com.velvefen.shopmanager.btprint

/**
 * 蓝牙打印提示文字
 */
object LingDianPrintConstant {
    const val cNotConnectBTPrinter = "蓝牙打印机未连接，是否前往连接打印机？"
    const val cBTPrinterConnectSuccess = "蓝牙打印机连接成功"
    const val cBTPrinterConnectFail = "蓝牙打印机连接失败，请确认打印机已开机并在附近后重试"
    const val cRetryConnectBTPrinter = "正在重新连接蓝牙打印机，请稍等..."
}
