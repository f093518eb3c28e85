/*
 * Closes the permission popup, then shows a short toast asking the user to enable camera
 * permission.
 */
package com.velvefen.shopmanager.activities

import android.widget.Toast
import com.velvefen.shopmanager.utils.PermissionNotifyPop

//扫描SPU码相机权限被否定
internal
class SpuCodeScanCameraDeniedFirst(private val activity: BaseWebActivity) : Function0<Unit> {
    override fun invoke(): Unit {
        PermissionNotifyPop.dismiss()
        Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_SHORT).show()
    }
}
