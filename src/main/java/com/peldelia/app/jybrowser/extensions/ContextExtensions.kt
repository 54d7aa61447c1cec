/*
 * Context helpers for the full display size, short toasts and byte-count labels.
 */
package com.peldelia.app.jybrowser.extensions

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.widget.Toast

import com.peldelia.app.jybrowser.BrowserApplication

fun Context.getScreenSize(): Point {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()
    // getRealSize reports the whole display, without subtracting system bars.
    windowManager.defaultDisplay.getRealSize(size)
    return size
}

fun Context.showToast(content: String): Toast {
    // Shows the toast through the application context, not the receiver.
    return Toast.makeText(BrowserApplication.context, content, Toast.LENGTH_SHORT).also { it.show() }
}

fun Context.dataFormat(total: Long): String {
    // Integer division drops remainders. 300000 bytes gives "292 KB", while 600000 gives 585,
    // which passes 512 and shows "0.57 MB".
    val data = (total / 1024).toInt()
    return if (data < 512) "$data KB"
    else {
        "${Math.round((data / 1024.0) * 100) / 100.0} MB"
    }
}
