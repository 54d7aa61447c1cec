/*
 * Animates a tab card's scaleX and scaleY together between LIFTED_SCALE and normal size, using the
 * caller's duration and delay, and hands control back through an optional Runnable once the
 * animation ends.
 */
package com.peldelia.app.jybrowser.view.stackview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A tab's card in the stack. active(true) settles it into the stack as the manager opens,
 * active(false) lifts it out as the manager closes.
 */
class UCTabCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun active(isActive: Boolean, duration: Int, startDelay: Int, onComplete: Runnable?) {
        // Activating shrinks the card from 1.08 to 1, and deactivating grows it from 1 to 1.08.
        val from = if (isActive) LIFTED_SCALE else 1f
        val to = if (isActive) 1f else LIFTED_SCALE
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@UCTabCard, "scaleX", from, to),
                ObjectAnimator.ofFloat(this@UCTabCard, "scaleY", from, to)
            )
            setDuration(duration.toLong())
            setStartDelay(startDelay.toLong())
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The scale is reset to 1 at the end in both directions, so a lifted card is
                    // already back to normal size when onComplete runs.
                    scaleX = 1f
                    scaleY = 1f
                    onComplete?.run()
                }
            })
        }.start()
    }

    companion object {
        private const val LIFTED_SCALE = 1.08f
    }
}
