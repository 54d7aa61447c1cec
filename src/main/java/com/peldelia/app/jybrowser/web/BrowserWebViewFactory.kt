package com.peldelia.app.jybrowser.web

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import com.peldelia.app.jybrowser.utils.Preference

/**
 * Tab WebViews with JavaScript and DOM storage on, the "textZoom" setting, and the "ua" setting as
 * user agent (the WebView's own when it is empty).
 */
class BrowserWebViewFactory(private val context: Context) : WebViewFactory {

    private val ua by Preference("ua", "")
    private val textZoom by Preference("textZoom", 100)
    private var defaultUserAgent: String? = null

    override fun createWebView(): WebView {
        val webView = WebView(context)
        defaultUserAgent = webView.settings.userAgentString
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        initWebViewSettings(webView)
        return webView
    }

    override fun initWebViewSettings(webView: WebView) {
        webView.settings.textZoom = textZoom
        webView.settings.userAgentString = if (ua.isEmpty()) defaultUserAgent else ua
    }
}
