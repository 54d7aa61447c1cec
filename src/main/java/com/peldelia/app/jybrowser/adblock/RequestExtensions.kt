package com.peldelia.app.jybrowser.adblock

import android.net.Uri
import android.webkit.WebResourceRequest

private val COUNTRY_SECOND_LEVELS = setOf("com", "net", "org", "gov", "edu", "co", "ac")

private fun WebResourceRequest.header(name: String): String? =
    requestHeaders?.entries?.firstOrNull { it.key.equals(name, true) }?.value

/**
 * The request's AdBlockController.TYPE_*: the main frame is a document; else the file extension
 * of url decides, then the Accept header; anything else is "other".
 */
fun WebResourceRequest.convertToAdBlockContentType(url: String): Int {
    if (isForMainFrame) return AdBlockController.TYPE_DOCUMENT
    val extension = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()
    return when (extension) {
        "js", "mjs" -> AdBlockController.TYPE_SCRIPT
        "css" -> AdBlockController.TYPE_STYLESHEET
        "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico" -> AdBlockController.TYPE_IMAGE
        "woff", "woff2", "ttf", "otf", "eot" -> AdBlockController.TYPE_FONT
        "mp4", "webm", "mp3", "m3u8", "ogg", "flv", "m4a" -> AdBlockController.TYPE_MEDIA
        else -> {
            val accept = header("Accept") ?: ""
            when {
                accept.startsWith("image/") -> AdBlockController.TYPE_IMAGE
                accept.startsWith("text/css") -> AdBlockController.TYPE_STYLESHEET
                else -> AdBlockController.TYPE_OTHER
            }
        }
    }
}

/**
 * Whether host belongs to another site than the page that asks for it (the Referer's host). The
 * main frame, and a request that names no page, are first-party.
 */
fun WebResourceRequest.isThirdParty(host: String): Boolean {
    if (isForMainFrame) return false
    val pageHost = header("Referer")?.let { Uri.parse(it).host } ?: return false
    return siteOf(host) != siteOf(pageHost)
}

/** The registrable part of a host: its last two labels, three under a country's com/net/... */
private fun siteOf(host: String): String {
    val labels = host.lowercase().trimEnd('.').split('.')
    if (labels.last().all { it.isDigit() } || host.contains(':')) return host.lowercase()
    val count = if (labels.size >= 3 && labels.last().length == 2
        && labels[labels.size - 2] in COUNTRY_SECOND_LEVELS) 3 else 2
    return labels.takeLast(count).joinToString(".")
}
