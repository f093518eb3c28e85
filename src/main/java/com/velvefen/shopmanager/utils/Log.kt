/*
 * Writes debug lines to logcat under CommonUtils.TAG.
 */
package com.velvefen.shopmanager.utils

/**
 * 调试日志：只带内容的简写，统一使用 CommonUtils 的标签写入 logcat。
 */
object Log {
    fun d(text: String) {
        android.util.Log.d(CommonUtils.TAG, text)
    }
}
