/*
 * Shows one web page in a WebView titled from the intent, and destroys that view together with the
 * activity.
 */
package com.velvefen.shopmanager.activities

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.velvefen.shopmanager.databinding.ActivityWebPageBinding

/**
 * 网页页面（协议详情等）：加载 "url"，以 "title" 作为页面标题。
 * Links open inside this page, and back goes back through its history before closing.
 */
class WebPageActivity : AppCompatActivity() {

    private val binding by lazy { ActivityWebPageBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The title comes from the intent extra; a missing extra gives an empty title rather than
        // null.
        title = intent.getStringExtra("title") ?: ""

        // Script and DOM storage are both switched on so that pages needing either can run.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Frees the WebView's resources; any later call on binding.webView in this activity would
        // reach a destroyed view.
        binding.webView.destroy()
        super.onDestroy()
    }
}
