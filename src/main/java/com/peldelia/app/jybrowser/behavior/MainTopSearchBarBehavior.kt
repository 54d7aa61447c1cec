/*
 * Keeps the top search bar in step with the header view whose id is flMainHeadLayout. Layout
 * shifts the bar up by its own height through a negative top margin. Each time the header moves,
 * its translationY is mapped linearly onto the bar's translationY, from 0 when the header is open
 * to the bar's height when the header is at the closed offset, which brings the bar back into
 * view.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.peldelia.app.jybrowser.behavior.base.ViewOffsetBehavior

class MainTopSearchBarBehavior(context: Context, attrs: AttributeSet?)
    : ViewOffsetBehavior<View>(context,attrs) {

    private val topSearchBarHeight =
        context.resources.getDimensionPixelOffset(com.peldelia.app.jybrowser.R.dimen.main_top_search_bar_height)

    private val contentTabBarHeight =
        context.resources.getDimensionPixelOffset(com.peldelia.app.jybrowser.R.dimen.main_content_tab_bar_height)

    /**
     * Same closed offset the header behaviour computes: the negative sum of both heights.
     */
    private val headerOffsetRange = -topSearchBarHeight - contentTabBarHeight

    private val TAG = "MainTopSearchBarBehavior"

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {

        (child.layoutParams as CoordinatorLayout.LayoutParams).topMargin = -topSearchBarHeight
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return isDependOn(dependency)
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        offsetChildAsNeeded(parent, child, dependency)
        return false
    }

    private fun offsetChildAsNeeded(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ) {
        if(dependency.translationY.toInt() == headerOffsetRange){
            Log.d(TAG,
                "headerOffsetRange :" + headerOffsetRange +
                        ", topSearchBarHeight is :" + topSearchBarHeight.toFloat())
            child.translationY = topSearchBarHeight.toFloat()
        }else if(dependency.translationY.toInt() == 0){
            child.translationY = 0f
            Log.d(TAG, "dependency.translationY.toInt() 0 is " +
                    "${dependency.translationY.toInt()}")
        }else{
            // With heights 48 and 40 the offset is -88; a header at -44 gives -44 / -88 * 48 = 24,
            // truncated to whole pixels.
            val disY = ( dependency.translationY / (headerOffsetRange* 1f )
                    * topSearchBarHeight ).toInt().toFloat()
            child.translationY = disY
            Log.d(TAG, "disY is $disY")
        }
    }

    private fun isDependOn(dependency: View?): Boolean{
        // Only the view with this id is tracked; any other sibling, or a null one, is ignored.
        return dependency?.id == com.peldelia.app.jybrowser.R.id.flMainHeadLayout
    }
}
