/*
 * Formats a seconds count as minutes and seconds. Also builds WebView responses whose headers
 * forbid caching, and sorts a sequence into a list.
 */
package com.peldelia.app.jybrowser.extensions

import android.webkit.WebResourceResponse

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * Reads duration as seconds; it must be non-null or the !! throws. Each part below 10 gets a
 * leading zero, so 125 gives "02' 05''" and 670 gives "11' 10''".
 */
fun durationFormat(duration: Long?): String {
    val minute: Long = duration!! / 60
    val second: Long = duration % 60
    return if (minute <= 9) {
        if (second <= 9) "0" + minute + "' 0" + second + "''" else "0" + minute + "'" + " " + second + "''"
    } else {
        if (second <= 9) "" + minute + "'" + " 0" + second + "''" else "" + minute + "'" + " " + second + "''"
    }
}

/**
 * Encodes the text as UTF-8, which matches the charset declared by the overload below.
 */
fun getNoCacheResponse(mimeType: String, sequence: CharSequence): WebResourceResponse {
    return getNoCacheResponse(mimeType, ByteArrayInputStream(sequence.toString().toByteArray(
        StandardCharsets.UTF_8)))
}

fun getNoCacheResponse(mimeType: String, stream: InputStream): WebResourceResponse {
    return WebResourceResponse(
        mimeType,
        "UTF-8",
        stream).also { it.responseHeaders = hashMapOf("Cache-Control" to "no-cache") }
}

/**
 * Copies into a new mutable list and sorts it by natural order.
 */
fun <T : Comparable<T>> Sequence<T>.toSortedList(): List<T> {
    return toMutableList().also { it.sort() }
}
