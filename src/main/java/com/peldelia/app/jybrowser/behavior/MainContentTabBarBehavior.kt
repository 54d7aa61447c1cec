/*
 * Positions the content tab bar against the view whose id is flMainHeadLayout. As the header's
 * translationY moves from 0 to minus the combined search bar and tab bar heights, the child's
 * translationY is scaled linearly from 0 to the distance that puts its top at the header's top
 * plus the search bar height.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.behavior.base.HeaderScrollingViewBehavior

/**
 * desc: [MainContentTabBar] 的behavior
 */
class MainContentTabBarBehavior(private val context: Context, attrs: AttributeSet?) : HeaderScrollingViewBehavior(context, attrs) {


    /**
     * Returns the first view whose id is flMainHeadLayout, or null when the list is null or has
     * none.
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
     * Uses layout tops, which translations do not change, so the target distance stays fixed while
     * the header moves.
     */
    private fun offsetChildAsNeeded(parent: CoordinatorLayout, child: View, dependency: View) {
        // 最终移动到的位置为 dependency.top + getFinalHeight() - child.top
        val distanceForChild = dependency.top + getFinalHeight() - child.top

        // The end cases compare the translation truncated to an int, so fractional values fall to
        // the scaled branch.
        when {
            // 表示 dependency 完全消失，需要展现 child
            dependency.translationY.toInt() == getHeaderOffsetRange() -> {
                child.translationY = distanceForChild.toFloat()
            }
            dependency.translationY.toInt() == 0 -> {
                child.translationY = 0f
            }
            else -> {
                // The ratio is positive here. Header translationY -50, range -100 and distance
                // -200 give 0.5 * -200 = -100.
                child.translationY = (dependency.translationY / (getHeaderOffsetRange() * 1F) * distanceForChild).toInt().toFloat()
            }
        }
    }

    private fun isDependOn(dependency: View?): Boolean {
        return dependency != null && dependency.id == R.id.flMainHeadLayout
    }

    /**
     * Only the search bar height, so the tab bar comes to rest just under the search bar rather
     * than under the whole header.
     */
    private fun getFinalHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height)
    }

    /**
     * Header translationY at which the header counts as fully scrolled: minus the search bar and
     * tab bar heights.
     */
    private fun getHeaderOffsetRange(): Int {
        return 0 - context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) -
                context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)
    }
}
