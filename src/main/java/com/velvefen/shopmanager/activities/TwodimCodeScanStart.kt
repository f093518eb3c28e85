/*
 * Closes the permission popup, saves js as the activity's scanJs, then starts one of two scanners
 * for a result with request code 200.
 */
package com.velvefen.shopmanager.activities

import android.content.Intent
import com.velvefen.shopmanager.utils.PermissionNotifyPop

//扫描二维码开始执行
internal
class TwodimCodeScanStart(private val activity: BaseWebActivity, private val js: String) : Function0<Unit> {
    override fun invoke(): Unit {
        PermissionNotifyPop.dismiss()
        activity.scanJs = js
        //判断是否包含shop_pay
        val intent: Intent = if (js.contains("shop_pay")) {
            // A js containing shop_pay opens ReceiptScanActivity with a shop_pay extra, and any
            // other js opens ScanNewActivity with no extras. For example, shop_pay￥12.5 passes
            // ￥12.5.
            Intent(activity, ReceiptScanActivity::class.java).apply {
                // Takes js from the first ￥ onward, or no amount when js has no ￥.
                val amount = if (js.contains("￥")) js.substring(js.indexOf("￥")) else ""
                putExtra("shop_pay", amount)
            }
        } else {
            Intent(activity, ScanNewActivity::class.java)
        }
        activity.startActivityForResult(intent, 200)
    }
}
