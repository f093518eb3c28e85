/*
 * Scans QR codes with the camera, looks each code up on the server and opens the result screen for
 * the matching order. The camera and recognition start in onStart and stop in onStop, so coming
 * back from the result screen resumes scanning. A successful scan vibrates, then getOrderInfo
 * stores the code in scanCode and sends the request. After any server reply, success or failure,
 * recognition is restarted so the next code can be read. On leaving, goBack hands the last stored
 * code to the caller as the "meal_scan" extra.
 */
package com.velvefen.shopmanager.scanMeal

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.api.OkHttpApi
import com.velvefen.shopmanager.databinding.ActivityScanMealOutBinding
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.views.ScanTipPop

import okhttp3.Call

/**
 * 扫码出餐
 */
class ScanMealOutActivity : AppCompatActivity(), QRCodeView.Delegate {

    /**
     * Inflated lazily on first use. setContentView in onCreate is that first use, so every later
     * view access goes to the same layout instance.
     */
    val binding by lazy {
        ActivityScanMealOutBinding.inflate(layoutInflater)
    }

    /**
     * Holds the last non-empty scanned code. It stays "" if nothing was scanned, and that empty
     * value is what goBack returns.
     */
    var scanCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        binding.zBarView.startCamera()

        startSpotAndShowRect() // 显示扫描框并开始识别
    }

    override fun onStop() {
        super.onStop()
        binding.zBarView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.zBarView.onDestroy()
    }

    /**
     * The system back press goes through goBack, like tvBack does, so the result intent is set
     * before the activity finishes.
     */
    override fun onBackPressed() {
        goBack()
    }

    private fun startSpotAndShowRect() {
        binding.zBarView.startSpotAndShowRect() // 显示扫描框，并且延迟开始识别
    }

    /**
     * 返回上一页面
     */
    private fun goBack() {
        val intent = Intent()
        // The extra is written even when scanCode is still empty, and RESULT_OK is used in both
        // cases.
        intent.putExtra("meal_scan", scanCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initViews() {
        // The tip pops up on its own only while IS_FIRST_SCAN is true. The popup's second callback
        // is what writes it false.
        if (RemoteSharedPreference.getBoolean("IS_FIRST_SCAN")) showScanTipPop()

        binding.ivTip.setOnClickListener { showScanTipPop() }

        binding.tvBack.setOnClickListener { goBack() }

        binding.zBarView.setDelegate(this)

        binding.tvLighter.setOnClickListener {
            // toggle() flips the checked state first. The background and flashlight then follow
            // the new state, so each tap alternates on and off.
            binding.tvLighter.toggle()
            if (binding.tvLighter.isChecked) {
                binding.tvLighter.setBackgroundResource(R.drawable.flashlight_on)
                binding.zBarView.openFlashlight()
            } else {
                binding.tvLighter.setBackgroundResource(R.drawable.flashlight_off)
                binding.zBarView.closeFlashlight()
            }
        }

    }

    /**
     * 弹出扫描提示弹框
     */
    private fun showScanTipPop() {
        // The first lambda dismisses the popup. The second, when ScanTipPop invokes it, clears
        // IS_FIRST_SCAN so initViews stops showing the tip automatically.
        ScanTipPop(
            this,
            { basePopupView -> basePopupView?.dismiss() },
            { RemoteSharedPreference.put("IS_FIRST_SCAN", false) }
        ).show()
    }

    /**
     * 振动
     */
    private fun vibrate() {
        (getSystemService(Service.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
    }

    /**
     * 根据扫码结果获取订单信息
     */
    private fun getOrderInfo(result: String?) {
        // A null or empty result only shows a toast. No request is sent.
        if (!result.isNullOrEmpty()) {
            // Stored before the request, so goBack returns this code even if the lookup later
            // fails.
            scanCode = result
            OkHttpApi.getOrderInfoByQr(result, object : JSONCallBack() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Toast.makeText(this@ScanMealOutActivity, "网络错误", Toast.LENGTH_SHORT).show()
                    startSpotAndShowRect() // 延迟开始识别
                }

                override fun onResponse(response: JSONObject?, id: Int) {
                    val msg = response?.getString("msg") ?: "响应错误"
                    // A null response gives code 0, which falls into the failure branch with msg
                    // "响应错误".
                    val code = response?.getIntValue("code") ?: 0

                    // Code 1000 means success. The raw "data" string is passed unparsed, and
                    // ScanMealOutResultActivity parses it.
                    if (code == 1000) {
                        val data = response?.getString("data")
                        val intent = Intent(this@ScanMealOutActivity, ScanMealOutResultActivity::class.java)
                        intent.putExtra("data", data)
                        startActivity(intent)
                        startSpotAndShowRect() // 延迟开始识别
                    } else {
                        Toast.makeText(this@ScanMealOutActivity, msg, Toast.LENGTH_SHORT).show()
                        startSpotAndShowRect() // 延迟开始识别
                    }
                }
            })
        } else {
            Toast.makeText(this, "扫码识别内容错误", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 二维码扫描成功回调，振动后查询订单信息
     */
    @SuppressLint("MissingPermission")
    override fun onScanQRCodeSuccess(result: String?) {
        // Vibration gives feedback before the network lookup starts.
        vibrate()
        getOrderInfo(result)
    }

    /**
     * 环境光强变化回调，此处不处理
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * 打开相机发生错误时提示
     */
    override fun onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show()
    }


}
