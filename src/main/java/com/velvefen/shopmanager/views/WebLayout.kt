/*
 * Gives AgentWeb a layout inflated through the activity's view binding and exposes its root and
 * its web_view.
 */
package com.velvefen.shopmanager.views

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.just.agentweb.IWebLayout
import com.velvefen.shopmanager.databinding.ActivityMainNoX5Binding

/**
 * AgentWeb 使用的页面布局：包含页面的 web_view 和支付用的 wv_pay。
 */
class WebLayout(activity: Activity) : IWebLayout<WebView, ViewGroup> {

    /**
     * Inflated once per instance with no parent, so getLayout and getWebView always return views
     * from this one inflation.
     */
    private val binding = ActivityMainNoX5Binding.inflate(activity.layoutInflater)

    override fun getLayout(): ViewGroup {
        return binding.root
    }

    override fun getWebView(): WebView {
        return binding.webView
    }
}
