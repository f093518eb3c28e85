/*
 * Closes the permission popup, then shows a short toast asking the user to enable storage
 * permission.
 */
package com.velvefen.shopmanager.activities

import android.widget.Toast
import com.velvefen.shopmanager.utils.PermissionNotifyPop

//图片下载存储权限被否定
internal
class ImageDownloadStorageDeniedFirst(private val activity: BaseWebActivity) : Function0<Unit> {
    override fun invoke(): Unit {
        PermissionNotifyPop.dismiss()
        Toast.makeText(activity, "请开启存储权限", Toast.LENGTH_SHORT).show()
    }
}
