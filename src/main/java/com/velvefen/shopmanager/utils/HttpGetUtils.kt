/*
 * Reports whether the active network is connected, using the deprecated NetworkInfo API.
 */
package com.velvefen.shopmanager.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态
 */
object HttpGetUtils {
    /**
     * 是否有可用的网络连接（任意类型）
     */
    @Suppress("DEPRECATION")
    fun isOpenNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val info = cm.activeNetworkInfo
        // With no active network the info is null, which gives false. A network that is still
        // connecting also gives false.
        return info != null && info.isConnected
    }
}
