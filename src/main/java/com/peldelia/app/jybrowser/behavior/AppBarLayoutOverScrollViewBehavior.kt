/*
 * Extends the Material AppBarLayout behavior, logging layout and nested-scroll events and then
 * handing each call to the superclass so the scrolling itself is unchanged. The two dependency
 * overrides only forward to the superclass.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * desc: AppBarLayout 优化的behavior
 */
class AppBarLayoutOverScrollViewBehavior(context: Context, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {

    /**
     * Log tag shared by every debug message in this behavior.
     */
    private val TAG = "AppBarLayoutOverScrollViewBehavior"

    /**
     * Logs the layout direction and the bar's current translationY before the normal layout runs.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {

        Log.d(TAG, "onLayoutChild run . layoutDirection:$layoutDirection" +
                "abl translationY is ${abl.translationY}")

        return super.onLayoutChild(parent, abl, layoutDirection)
    }

    /**
     * Logs the child and target classes and dy with consumed[1] before the superclass decides how
     * much of dy the bar consumes, so consumed[1] here shows the value on entry.
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.d(TAG, "child is ${child.javaClass}")
        Log.d(TAG, "滑动了dy:$dy consumed[1]:${consumed[1]}. target is ${target.javaClass}")

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    /**
     * Logs only the vertical distance the scrolling target already used, then lets the superclass
     * handle any unconsumed remainder.
     */
    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        Log.d(TAG, "onNestedScroll dyConsumed:$dyConsumed")
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: AppBarLayout, dependency: View): Boolean {
        return super.onDependentViewChanged(parent, child, dependency)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: AppBarLayout, dependency: View): Boolean {
        return super.layoutDependsOn(parent, child, dependency)
    }
}
