/*
 * Decides for each WebView request whether to block it, returning a substitute response, or null
 * to let it load normally. One lazily created instance holds an AdBlockController built from the
 * application's filter entity and a MiningProtector. The "set_adGuard" preference must equal 1 for
 * checkRequest or hideElements to do anything. checkRequest tries the controller's whitelist
 * first, then serves the element-hiding stylesheet, then applies the block rules; hideElements
 * makes the page request that stylesheet.
 */
package com.peldelia.app.jybrowser.service

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.adblock.AdBlockController
import com.peldelia.app.jybrowser.adblock.convertToAdBlockContentType
import com.peldelia.app.jybrowser.adblock.isThirdParty
import com.peldelia.app.jybrowser.adblock.filter.mining.MiningProtector
import com.peldelia.app.jybrowser.constants.PreferenceConstant
import com.peldelia.app.jybrowser.utils.Preference
import kotlin.LazyThreadSafetyMode

class AdBlocker private constructor() {
    private var adBlockController: AdBlockController? = null
    private var miningProtector: MiningProtector? = null
    private var mContext = BrowserApplication.context
    private var hostData by Preference(PreferenceConstant.AD_HOST_RULE, "")
    /**
     * Split once at construction, so later changes to the stored rule string do not reach this
     * list.
     */
    private var listRule: List<String> = hostData.split("|")
    private var adGuardFlag by Preference("set_adGuard",0)
    init {
        adBlockController = AdBlockController(mContext,
            listOf(
                BrowserApplication.getAbpEntity(
                    mContext
                )
            )
        )
        miningProtector = MiningProtector()
    }

    fun checkRequest(context: Context, request: WebResourceRequest): WebResourceResponse? {
        // Any value other than 1, including the default 0, lets every request through unchanged.
        if(adGuardFlag!=1){
            return null
        }
        val uri = Uri.parse(request.url.toString())
        val adBlockController = this.adBlockController
        if (adBlockController != null) {
            // A URL without a host returns null before any rule is checked, so it is never
            // blocked.
            val thirdParty = uri.host?.let { request.isThirdParty(it) } ?: return null
            val convertToAdBlockContentType = request.convertToAdBlockContentType(uri.toString())
            if (adBlockController.isWhitePage(
                    uri,
                    convertToAdBlockContentType,
                    thirdParty
                )
            ) {
                return null
            }
            // Tested after the whitelist, so a whitelist match returns null before this stylesheet
            // can be served.
            if (request.url.host == "adblock"
                && request.url.path == "/hideElement.css"
            ) {
                return adBlockController.createElementHideStyle(uri)
            }
            try {
                val result = adBlockController.isBlock(
                    uri,
                    request.url,
                    convertToAdBlockContentType,
                    thirdParty
                )
                if (result != null) {
                    // A blocked main frame gets a page built with the matching pattern; a
                    // subresource gets a plain dummy response.
                    return if (request.isForMainFrame) {
                        adBlockController.createMainFrameDummy(
                           context,
                            request.url,
                            result.pattern
                        )
                    } else {
                        adBlockController.createDummy(request.url)
                    }
                }
            } catch (e: Exception) {
                // A failure in rule matching is printed and the request is allowed.
                e.printStackTrace()
            }
            return null
        } else {
            // The mining check runs only in the branch where there is no controller.
            val miningProtector = this.miningProtector
            if(miningProtector!=null && miningProtector.isBlock(uri,request.url)) {
                return miningProtector.getDummy()
            }
        }
        return null
    }

    /**
     * With blocking on, the finished page links the element-hiding CSS for its own URL, which
     * checkRequest answers.
     */
    fun hideElements(webView: WebView) {
        if (adGuardFlag != 1) return
        // Falls back to documentElement when the page has no head element.
        webView.evaluateJavascript("(function(){var l=document.createElement('link');l.rel='stylesheet';" +
                "l.href='https://adblock/hideElement.css?url='+encodeURIComponent(location.href);" +
                "(document.head||document.documentElement).appendChild(l);})()", null)
    }

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first accesses still create only one AdBlocker.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdBlocker()
        }
    }
}
