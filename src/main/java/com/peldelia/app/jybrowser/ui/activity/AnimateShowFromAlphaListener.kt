/*
 * Runs an optional callback both when an animation is cancelled and when it ends; a null callback
 * makes both hooks do nothing.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class AnimateShowFromAlphaListener(private val onCompleteRunnable: Runnable?) :
    AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        onCompleteRunnable?.run()
    }

    override fun onAnimationEnd(animation: Animator) {
        onCompleteRunnable?.run()
    }
}
