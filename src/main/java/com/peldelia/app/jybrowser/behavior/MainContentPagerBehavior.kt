/*
 * Moves the content pager along with the view whose id is flMainHeadLayout. The header's
 * translationY is scaled by the header's offset range onto the scroll range from getScrollRange,
 * and the result is written to the child's translationY.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.behavior.base.HeaderScrollingViewBehavior

/**
 * desc: 内容页的Behavior，跟随 flMainHeadLayout 偏移
 */
class MainContentPagerBehavior(private val context: Context, attrs: AttributeSet?) : HeaderScrollingViewBehavior(context, attrs) {

    /**
     * Returns the first view whose id is flMainHeadLayout, or null when the list is null or has no
     * match.
     */
    override fun findFirstDependency(views: List<View>?): View? {
        views?.let {
            for (item in views) {
                if (isDependOn(item)) {
                    return item
                }

            }
        }

        return null
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return isDependOn(dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {

        offsetChildAsNeeded(parent, child, dependency)
        return false
    }

    /**
     * For the header this is its measured height minus the search bar and tab bar heights, never
     * below 0. Any other view falls back to the superclass.
     */
    override fun getScrollRange(dependency: View): Int {
        if (isDependOn(dependency)) {
            return Math.max(0, dependency.measuredHeight - getFinalHeight())
        }
        return super.getScrollRange(dependency)
    }

    private fun offsetChildAsNeeded(parent: CoordinatorLayout, child: View, dependency: View) {
        val scrollRange = getScrollRange(dependency)
        // Header translationY -50, range -100 and scroll range 300 give -(-50)/(-100)*300 = -150,
        // so the pager moves up by half the range. The division is by the range, which is negative
        // and nonzero only while the bar heights are not both 0.
        val translation = (-dependency.translationY / (getHeaderOffsetRange() * 1F) * scrollRange).toInt()

        child.translationY = translation.toFloat()
    }


    private fun isDependOn(dependency: View?): Boolean {
        return dependency != null && dependency.id == R.id.flMainHeadLayout
    }


    /**
     * Combined height of the search bar and tab bar. It is subtracted from the header height in
     * getScrollRange.
     */
    private fun getFinalHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) +
                context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)
    }

    private fun getHeaderOffsetRange(): Int {
        return 0 - context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) -
                context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)
    }

}
