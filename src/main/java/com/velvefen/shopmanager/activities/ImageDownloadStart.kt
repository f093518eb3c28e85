/*
 * Closes the permission popup, then fetches imageUrl with OkHttpUtils into the external cache as
 * the current milliseconds plus .jpg. ImageDownloadFileCallback saves the result to Pictures.
 */
package com.velvefen.shopmanager.activities

import com.velvefen.shopmanager.utils.PermissionNotifyPop
import com.zhy.http.okhttp.OkHttpUtils

//图片下载开始
internal
class ImageDownloadStart(private val imageUrl: String,
                         private val activity: BaseWebActivity,
                         private val webAppInterface: BaseWebActivity.WebAppInterface) : Function0<Unit> {
    override fun invoke(): Unit {
        PermissionNotifyPop.dismiss()
        // Always .jpg, whatever format the URL serves.
        val suffix = ".jpg"
        OkHttpUtils.get().url(imageUrl).build().execute(
                ImageDownloadFileCallback(activity, webAppInterface, suffix, activity.externalCacheDir?.absolutePath, "${System.currentTimeMillis()}$suffix"))
    }
}
