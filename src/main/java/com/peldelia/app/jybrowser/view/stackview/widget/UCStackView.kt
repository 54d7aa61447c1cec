/*
 * refreshCards keeps one child per adapter item, reuses views by index, clears any swipe offset
 * and fade, and rebinds each child. A press picks the card under the finger, and a mostly
 * horizontal drag beyond the touch slop becomes a swipe that moves and fades that card. On
 * release, the card either goes to closeTab or springs back. After the close animation,
 * dismissChild removes the card from both the view and the adapter, clamps the selection and tells
 * the listener. isAnimating, set by every animation, makes touches and new closes wait.
 */
package com.peldelia.app.jybrowser.view.stackview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.peldelia.app.jybrowser.view.stackview.adapter.StackAdapter
import kotlin.math.abs
import kotlin.math.min

/**
 * The tab cards, one child per adapter item, top to bottom. A card swiped sideways past a third
 * of the width, or closed by closeTab, slides out and is removed; the listener then hears its
 * position.
 */
class UCStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnChildDismissedListener {
        fun onChildDismissed(position: Int)
    }

    private var mAdapter: StackAdapter<*>? = null
    private var mListener: OnChildDismissedListener? = null
    /**
     * Set by animateShow and selectTab and pulled back after a dismissal, but not range-checked
     * otherwise, so getSelectedChild may return null.
     */
    private var mSelectedPosition = 0
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * The card hit at ACTION_DOWN, or null when the press landed on no card; onTouchEvent declines
     * the gesture without it.
     */
    private var mSwipedChild: View? = null
    private var mSwiping = false

    /** True while a show, hide, select or dismiss animation runs. */
    var isAnimating = false
        private set

    init {
        orientation = VERTICAL
    }

    fun setAdapter(adapter: StackAdapter<*>) {
        mAdapter = adapter
        // Adapter notifications land here, so updateData rebuilds the cards.
        adapter.onDataChanged = { refreshCards() }
        refreshCards()
    }

    fun setOnChildDismissedListener(listener: OnChildDismissedListener) {
        mListener = listener
    }

    fun getSelectedChild(): View? = getChildAt(mSelectedPosition)

    private fun refreshCards() {
        val adapter = mAdapter ?: return
        // Example: 5 cards for 3 items removes the last two children; 2 cards for 3 items adds
        // one.
        while (childCount < adapter.getItemCount()) addView(adapter.onCreateView(this))
        while (childCount > adapter.getItemCount()) removeViewAt(childCount - 1)
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                // A reused card may still carry a swipe offset or fade, so both are reset before
                // binding.
                translationX = 0f
                alpha = 1f
            }
            adapter.onBindView(getChildAt(i), i)
        }
    }

    /**
     * Fades the manager in (show) or out over the content, which shrinks into or grows out of the
     * stack; position becomes the selected card.
     */
    fun animateShow(position: Int, contentView: View, managerView: View, show: Boolean, onComplete: Runnable?) {
        mSelectedPosition = position
        getSelectedChild()?.let { child ->
            post { child.requestRectangleOnScreen(Rect(0, 0, child.width, child.height), true) }
        }
        isAnimating = true
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(managerView, "alpha", if (show) 0f else 1f, if (show) 1f else 0f),
                ObjectAnimator.ofFloat(contentView, "scaleX", if (show) 1f else CONTENT_SCALE, if (show) CONTENT_SCALE else 1f),
                ObjectAnimator.ofFloat(contentView, "scaleY", if (show) 1f else CONTENT_SCALE, if (show) CONTENT_SCALE else 1f)
            )
            duration = ANIMATION_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Both views return to scale 1 and alpha 1 after either direction, leaving any
                    // further hiding to onComplete.
                    contentView.scaleX = 1f
                    contentView.scaleY = 1f
                    managerView.alpha = 1f
                    isAnimating = false
                    onComplete?.run()
                }
            })
        }.start()
    }

    /**
     * The picked card becomes the selected one and the stack fades away before onComplete.
     */
    fun selectTab(position: Int, onComplete: Runnable?) {
        mSelectedPosition = position
        isAnimating = true
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = ANIMATION_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    alpha = 1f
                    isAnimating = false
                    onComplete?.run()
                }
            })
        }.start()
    }

    fun closeTab(position: Int) {
        // A close requested while another animation runs is dropped, as is an out-of-range
        // position.
        if (isAnimating || position < 0 || position >= childCount) return
        val child = getChildAt(position)
        val width = if (width > 0) width.toFloat() else 1f
        isAnimating = true
        AnimatorSet().apply {
            // The card leaves toward the side it was already dragged to; an undragged card, with
            // offset 0, leaves to the right.
            playTogether(
                ObjectAnimator.ofFloat(child, "translationX", child.translationX,
                    if (child.translationX < 0) -width else width),
                ObjectAnimator.ofFloat(child, "alpha", child.alpha, 0f)
            )
            duration = DISMISS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismissChild(indexOfChild(child))
                }
            })
        }.start()
    }

    private fun dismissChild(position: Int) {
        // The view goes first and then the item at the same index, so counts match and
        // refreshCards only rebinds.
        removeViewAt(position)
        mAdapter?.removeItem(position)
        // Example: with 3 cards and card 2 selected and dismissed, 2 cards remain and the
        // selection moves to 1; dismissing the only card leaves -1.
        if (mSelectedPosition >= childCount) mSelectedPosition = childCount - 1
        // Cleared before refreshCards and the listener run, so the listener can start another
        // close at once.
        isAnimating = false
        refreshCards()
        mListener?.onChildDismissed(position)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isAnimating) return true
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                mSwiping = false
                // Hit-tests against each child's laid-out bounds in this layout's coordinates; a
                // swipe offset is not counted.
                mSwipedChild = (0 until childCount).map { getChildAt(it) }.firstOrNull {
                    ev.x >= it.left && ev.x < it.right && ev.y >= it.top && ev.y < it.bottom
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - mDownX
                // A swipe needs a card under the press, travel past the slop, and more horizontal
                // than vertical travel; e.g. dx 30 and dy 10 with a slop of 16 starts one.
                if (mSwipedChild != null && abs(dx) > mTouchSlop && abs(dx) > abs(ev.y - mDownY)) {
                    mSwiping = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return mSwiping
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isAnimating) return true
        val child = mSwipedChild ?: return false
        val dx = ev.x - mDownX
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                child.translationX = dx
                // Fades linearly with distance: a drag of half the width gives alpha 0.5, and a
                // full width or more gives 0.
                if (width > 0) child.alpha = 1f - min(1f, abs(dx) / width)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mSwipedChild = null
                mSwiping = false
                // Example: with a width of 900, a release at dx -320 passes 300, so the card
                // closes to the left; a cancel always springs back.
                if (ev.actionMasked == MotionEvent.ACTION_UP && abs(dx) > width / 3f) {
                    closeTab(indexOfChild(child))
                } else {
                    child.animate().translationX(0f).alpha(1f).start()
                }
            }
        }
        return true
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
        private const val DISMISS_DURATION = 250L
        private const val CONTENT_SCALE = 0.9f
    }
}
