/*
 * Exposes the API base URL, read once from string resources when the object first loads.
 */
package com.velvefen.shopmanager.constance

import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.app.MyApplication

object Constance {
    @JvmField
    val API_BASE_URL: String = MyApplication.instance.resources.getString(R.string.api_base_url)
}
