/*
 * Decides from fixed lists whether a request belongs to an in-page miner: its host is, or lies
 * under, a listed domain, or its path ends in a listed script file name. A request that is blocked
 * gets an empty, uncached response from getDummy.
 */
package com.peldelia.app.jybrowser.adblock.filter.mining

import android.net.Uri
import android.webkit.WebResourceResponse
import com.peldelia.app.jybrowser.constants.WebConstant
import com.peldelia.app.jybrowser.extensions.getNoCacheResponse

/**
 * Blocks in-page cryptocurrency miners: requests to known miner hosts (and their subdomains) and
 * miner scripts by file name.
 */
class MiningProtector {

    private val hosts = listOf(
        "coinhive.com", "coin-hive.com", "authedmine.com", "crypto-loot.com", "cryptoloot.pro",
        "jsecoin.com", "minero.cc", "webminepool.com", "coinimp.com", "ppoi.org"
    )

    private val scripts = listOf("coinhive.min.js", "cryptonight.wasm", "deepminer.js", "webmr.js")

    fun isBlock(uri: Uri, url: Uri): Boolean {
        val host = uri.host?.lowercase() ?: return false
        // A subdomain matches only at a label boundary, so a host that merely ends in the same
        // letters is not blocked.
        if (hosts.any { host == it || host.endsWith(".$it") }) return true
        val path = url.path?.lowercase() ?: return false
        return scripts.any { path.endsWith("/$it") }
    }

    fun getDummy(): WebResourceResponse = getNoCacheResponse(WebConstant.MIME_TYPE_UNKNOWN, "")
}
