package com.peldelia.app.jybrowser.behavior.base

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A behavior that lays its view out through layoutChild; subclasses move the view by translation
 * once it is placed.
 */
open class ViewOffsetBehavior<V : View>(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<V>(context, attrs) {

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        layoutChild(parent, child, layoutDirection)
        return true
    }

    /**
     * The CoordinatorLayout's own placement: gravity and margins.
     */
    protected open fun layoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int) {
        parent.onLayoutChild(child, layoutDirection)
    }
}
