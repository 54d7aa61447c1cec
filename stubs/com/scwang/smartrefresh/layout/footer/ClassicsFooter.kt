// Replacement for SmartRefreshLayout 1.x: its classic footer, a "加载中…" line shown while more is loading.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    private var spinnerStyle: SpinnerStyle? = null

    init {
        // Always this one fixed line; the library's ClassicsFooter changes its text and arrow or
        // spinner with the drag state.
        text = "加载中…"
        gravity = Gravity.CENTER
        setBackgroundColor(0xFFF2F2F2.toInt())
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    fun setSpinnerStyle(style: SpinnerStyle): ClassicsFooter {
        spinnerStyle = style
        return this
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this && visibility == VISIBLE && spinnerStyle == SpinnerStyle.Scale) {
            scaleY = 0f
            animate().scaleY(1f).start()
        }
    }
}
