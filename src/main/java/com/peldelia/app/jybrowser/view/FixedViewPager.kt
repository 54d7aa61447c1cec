/*
 * One flag gates both touch entry points, so while it is false the pager neither steals touches
 * from its pages nor drags itself.
 */
package com.peldelia.app.jybrowser.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off; pages can still be set from code.
 */
class FixedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var scrollable = true

    fun setScrollable(enable: Boolean) {
        scrollable = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The flag is checked first, so ViewPager sees no events while swiping is off.
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }
}
