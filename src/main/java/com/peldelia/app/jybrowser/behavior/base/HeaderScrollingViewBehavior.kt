package com.peldelia.app.jybrowser.behavior.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Lays its view out right below a header view (the one findFirstDependency picks). A view of
 * match_parent height fills the space below the header plus getScrollRange, so it still reaches
 * the bottom once it has moved up by that range.
 */
abstract class HeaderScrollingViewBehavior(context: Context?, attrs: AttributeSet?) : ViewOffsetBehavior<View>(context, attrs) {

    abstract fun findFirstDependency(views: List<View>?): View?

    /**
     * How far the view moves up as the header scrolls away: by default the header's whole height.
     */
    open fun getScrollRange(dependency: View): Int {
        return dependency.measuredHeight
    }

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int,
                                parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        if (child.layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) return false
        val header = findFirstDependency(parent.getDependencies(child)) ?: return false
        var available = View.MeasureSpec.getSize(parentHeightMeasureSpec)
        if (available == 0) available = parent.height
        val height = available - header.measuredHeight + getScrollRange(header)
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed)
        return true
    }

    override fun layoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        val header = findFirstDependency(parent.getDependencies(child))
        if (header == null) {
            super.layoutChild(parent, child, layoutDirection)
            return
        }
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        val left = parent.paddingLeft + lp.leftMargin
        val top = header.bottom + lp.topMargin
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }
}
