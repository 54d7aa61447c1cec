/*
 * Static helpers: screen size through the Context extension, and UTF-8 URL encoding, where spaces
 * become "+".
 */
package com.peldelia.app.jybrowser.utils

import android.content.Context
import android.graphics.Point
import com.peldelia.app.jybrowser.extensions.getScreenSize
import java.net.URLEncoder

object ViewUtil {

    fun getScreenSize(context: Context): Point = context.getScreenSize()

    fun urlEncoder(text: String): String = URLEncoder.encode(text, "UTF-8")
}
