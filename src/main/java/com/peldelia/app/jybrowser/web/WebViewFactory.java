package com.peldelia.app.jybrowser.web;

import android.webkit.WebView;

/**
 * Makes the WebView a Tab owns and applies the user's web settings to it.
 */
public interface WebViewFactory {

    WebView createWebView();

    /**
     * Called again before each load, so settings changed since the WebView was made take effect.
     */
    void initWebViewSettings(WebView webView);
}
