// Replacement for SmartRefreshLayout 1.x: its Material header, a spinning progress circle.
package com.scwang.smartrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class MaterialHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }
}
