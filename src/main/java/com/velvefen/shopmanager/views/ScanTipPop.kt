/*
 * Shows a centered XPopup dialog built from the scan-tip layout, creating it on the first show()
 * and reusing it afterwards. The close icon only passes the popup to cancel, and every dismissal,
 * including an outside tap, reaches onDismiss.
 */
package com.velvefen.shopmanager.views

import android.content.Context
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.databinding.PopScanTipBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

class ScanTipPop(
    val context: Context,
    val cancel: ((pop: BasePopupView?) -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
) {

    private var xPopup: BasePopupView? = null

    fun show() {
        if (xPopup == null) {
            xPopup = XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .asCustom(object : CenterPopupView(context) {
                    override fun onCreate() {
                        PopScanTipBinding.bind(popupImplView).ivClose.setOnClickListener {
                            // xPopup is read at click time, after the assignment has finished, so
                            // cancel gets the live popup.
                            cancel?.invoke(xPopup)
                        }
                    }

                    override fun getImplLayoutId(): Int {
                        return R.layout.pop_scan_tip
                    }

                    override fun onDismiss() {
                        super.onDismiss()
                        // The label is needed because the bare name would resolve to this
                        // overriding method itself.
                        this@ScanTipPop.onDismiss?.invoke()
                    }
                })
        }
        xPopup?.show()
    }
}
