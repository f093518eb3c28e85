/*
 * Closes the permission popup and stores js on the activity as scanJs. It then starts ScanActivity
 * for a result with request code 200.
 */
package com.velvefen.shopmanager.activities

import android.content.Intent
import com.velvefen.shopmanager.utils.PermissionNotifyPop

//扫描SPU码开始执行
internal class SpuCodeScanStart(private val activity: BaseWebActivity, private val js: String) : Function0<Unit> {
    override fun invoke(): Unit {
        PermissionNotifyPop.dismiss()
        activity.scanJs = js
        val intent = Intent(activity, ScanActivity::class.java)
        activity.startActivityForResult(intent, 200)
    }
}
