/*
 * Reads screen metrics from MyApplication's resources, so neither function needs a Context
 * argument.
 */
package com.velvefen.shopmanager.utils

import com.velvefen.shopmanager.app.MyApplication

/**
 * 屏幕尺寸相关
 */
object DisplayUtils {
    /**
     * 屏幕宽度（px）
     */
    fun getScreenWidth(): Int {
        return MyApplication.instance.resources.displayMetrics.widthPixels
    }
}

/**
 * dp 转 px，四舍五入：密度 3 时 30dp 为 90px。
 */
fun dp2px(dp: Int): Int {
    // Density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, which becomes 28 px.
    return (dp * MyApplication.instance.resources.displayMetrics.density + 0.5f).toInt()
}
