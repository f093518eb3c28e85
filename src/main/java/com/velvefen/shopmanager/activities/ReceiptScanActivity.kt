/*
 * Payment-scan screen built on ScanActivity. Because it overrides root, toolbar and zBarView, the
 * parent's setup and camera lifecycle run on this layout, and this class adds only the amount
 * text.
 */
package com.velvefen.shopmanager.activities

import android.os.Bundle
import com.velvefen.shopmanager.databinding.ActivityReceiptScanBinding

/**
 * 扫码收款：显示 "shop_pay" 传入的收款金额，识别付款码后振动，以 "scan_result" 返回结果。
 */
class ReceiptScanActivity : ScanActivity() {

    private val binding by lazy { ActivityReceiptScanBinding.inflate(layoutInflater) }
    override val root get() = binding.root
    override val toolbar get() = binding.toolbar
    override val zBarView get() = binding.zBarView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate has already inflated binding through the root getter, so tvMoney exists
        // by this point.
        binding.tvMoney.text = intent.getStringExtra("shop_pay") ?: ""
    }
}
