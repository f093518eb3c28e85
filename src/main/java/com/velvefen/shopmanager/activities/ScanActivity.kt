/*
 * Camera scanning screen that hands the first non-empty decoded string back to its caller.
 * onCreate sets the layout and up button and registers the delegate. onStart and onStop open and
 * release the camera. The library then calls onScanQRCodeSuccess, which either restarts
 * recognition on empty text or vibrates, returns the text and finishes. Subclasses change the
 * layout only through the three open view properties.
 */
package com.velvefen.shopmanager.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.velvefen.shopmanager.databinding.ActivityScanBinding

/**
 * 扫码（SPU 码等）：识别成功后振动，以 "scan_result" 返回结果。
 * ReceiptScanActivity reuses it with its own layout through root, toolbar and zBarView.
 */
open class ScanActivity : AppCompatActivity(), QRCodeView.Delegate {

    /**
     * Inflated lazily on first access; a subclass that overrides all three view properties never
     * touches it.
     */
    private val binding by lazy { ActivityScanBinding.inflate(layoutInflater) }
    protected open val root: View get() = binding.root
    protected open val toolbar: Toolbar get() = binding.toolbar
    protected open val zBarView: ZBarView get() = binding.zBarView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        // Without the delegate, decode results and camera errors never reach this activity.
        zBarView.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        // onStop releases the camera, so preview and recognition restart on every onStart.
        zBarView.startCamera()
        zBarView.startSpotAndShowRect() // 显示扫描框并开始识别
    }

    override fun onStop() {
        super.onStop()
        zBarView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the scanner view's own resources once the activity is gone, beyond the camera
        // stop done in onStop.
        zBarView.onDestroy()
    }

    private fun scanResult(result: String) {
        vibrate()
        val intent = Intent()
        intent.putExtra("scan_result", result)
        // Leaving by back or up calls finish without setResult, so the caller then gets the
        // default canceled result and no scan_result.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun vibrate() {
        @Suppress("DEPRECATION")
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result.isNullOrEmpty()) {
            Toast.makeText(this, "扫码识别内容错误", Toast.LENGTH_SHORT).show()
            zBarView.startSpotAndShowRect() // 重新开始识别
            return
        }
        scanResult(result)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Only shows a toast; the activity stays open.
     */
    override fun onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
