/*
 * Shows a scanner that scans only while the activity is visible: onStart starts zXingView scanning
 * and onStop stops it. onCreate wires the result callback. The first result stops scanning,
 * vibrates and returns the text to the caller under the "scan_result" extra with RESULT_OK, then
 * closes the screen.
 */
package com.velvefen.shopmanager.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.velvefen.shopmanager.databinding.ActivityScanNewBinding

/**
 * Description: 自定义扫描界面
 */
class ScanNewActivity : AppCompatActivity() {
    private var binding: ActivityScanNewBinding? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanNewBinding.inflate(layoutInflater)
        setSupportActionBar(binding!!.toolbar)
        if (getSupportActionBar() != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        binding!!.zXingView.init(this, savedInstanceState)
        binding!!.zXingView.setOnScanResult { _result ->
            if (binding != null) {
                // Scanning stops before the result is handled, so no second result arrives while
                // the activity finishes.
                binding!!.zXingView.stopScan()
                scanResult(_result)
            }
        }

        setContentView(binding!!.getRoot())
    }

    private fun scanResult(result: String) {
        vibrate()
        val intent = Intent()
        intent.putExtra("scan_result", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Gives a 200 millisecond vibration as feedback that a code was read.
     */
    private fun vibrate() {
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
    }

    override fun onStart() {
        super.onStart()
        if (binding != null) {
            binding!!.zXingView.startScan()
        }
    }

    override fun onStop() {
        super.onStop()
        if (binding != null) {
            binding!!.zXingView.stopScan()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen without calling setResult, so the caller gets
        // the default canceled result.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
