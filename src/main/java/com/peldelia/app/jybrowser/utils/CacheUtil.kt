package com.peldelia.app.jybrowser.utils

import android.content.Context
import android.webkit.WebView
import com.peldelia.app.jybrowser.constants.WebConstant
import java.io.File

/**
 * Clears what the WebView keeps as cache: its HTTP cache and the cache folders beside it.
 */
object CacheUtil {

    fun clearWebViewCache(context: Context): Boolean {
        WebView(context).apply {
            clearCache(true)
            destroy()
        }
        val dirs = listOf(
            File(context.cacheDir, "WebView"),
            File(context.cacheDir, "webviewCache"),
            File(context.cacheDir, "org.chromium.android_webview"),
            File(context.filesDir, WebConstant.APP_CACHE_DIRNAME)
        )
        return dirs.all { !it.exists() || it.deleteRecursively() }
    }
}
