/*
 * Convert between dp and pixels by display density, adding 0.5 to round; at density 2, 10 dp gives
 * 20 px.
 */
package com.peldelia.app.jybrowser.extensions

import android.view.View

fun View.dip2px(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dipValue * scale + 0.5f).toInt()
}

fun View.px2dip(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}
