/*
 * Hosts a scanner RemoteView from the HMS scan kit inside a full-size frame, with a square
 * detection box centered on the screen. It passes the first decoded value of each scan to a
 * callback after a short vibration. One of the init overloads must run first: initContent builds
 * the RemoteView and adds it to the layout, and only then does the lazy RemoteViewManager receive
 * it for lifecycle handling. Results are dropped while isPaused is true, which is the starting
 * state. Every delivered result sets isPaused again, so each startScan call yields at most one
 * callback.
 */
package com.velvefen.shopmanager.views

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.huawei.hms.hmsscankit.RemoteView
import com.velvefen.shopmanager.databinding.ViewScanQrBinding
import com.velvefen.shopmanager.manager.RemoteViewManager

class ScanQrView : FrameLayout {

    val binding = ViewScanQrBinding.inflate(LayoutInflater.from(context), this, true)
    private var onScanResult: ((content: String) -> Unit)? = null
    private var remoteView: RemoteView? = null
    /**
     * The manager is created on first use, which must come after initContent assigns remoteView,
     * or it would receive null.
     */
    private val remoteViewManager: RemoteViewManager by lazy { RemoteViewManager(remoteView) }
    private var isPaused = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    fun init(fragment: Fragment, savedInstanceState: Bundle?) {
        initContent(fragment.requireActivity())
        remoteViewManager.onCreate(fragment, savedInstanceState)
    }

    fun init(activity: AppCompatActivity, savedInstanceState: Bundle?) {
        initContent(activity)
        remoteViewManager.onCreate(activity, savedInstanceState)
    }


    private fun initContent(activity: Activity) {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        val scanFrameSize = SCAN_FRAME_SIZE * density
        val rect = Rect()
        // With density 3 and a 1080 x 2340 screen, the 900 px box spans 90 to 990 horizontally and
        // 720 to 1620 vertically.
        rect.left = (widthPixels / 2 - scanFrameSize / 2).toInt()
        rect.right = (widthPixels / 2 + scanFrameSize / 2).toInt()
        rect.top = (heightPixels / 2 - scanFrameSize / 2).toInt()
        rect.bottom = (heightPixels / 2 + scanFrameSize / 2).toInt()
        remoteView = RemoteView.Builder().setContext(activity).setBoundingBox(rect).setFormat(0).build()
        remoteView?.setOnResultCallback { result ->
            //Check the result.
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                // This check runs before anything else, so results that arrive while paused, or
                // after one was already delivered, are ignored.
                if (isPaused) return@setOnResultCallback
                isPaused = true
                vibrate()
                onScanResult?.invoke(result[0].originalValue ?: "")
            }
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding.flRoot.addView(remoteView, params)
    }

    private fun vibrate() {
        val vibrator = context.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(200)
        }
    }


    fun setOnScanResult(onScanResult:  ((content: String) -> Unit)?) {
        this.onScanResult = onScanResult
    }

    fun getOnScanResult():  ((content: String) -> Unit)? {
        return onScanResult
    }

    fun startScan() {
        isPaused = false
    }

    fun stopScan() {
        isPaused = true
    }

    fun enableTorch(enable: Boolean) {
        // The light switches only when its current state differs from enable; with no remoteView
        // nothing happens.
        if (!(remoteView != null && enable == remoteView!!.lightStatus)) {
            remoteView?.switchLight()
        }
    }

    companion object {
        /**
         * The size is in dp; initContent multiplies it by the screen density.
         */
        const val SCAN_FRAME_SIZE = 300
    }
}
