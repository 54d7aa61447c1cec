/*
 * Moves a header view vertically through translationY in a CoordinatorLayout, between 0 (opened)
 * and a negative closed offset equal to the search bar height plus the tab bar height. Nested
 * pre-scrolls drag it at a quarter of the finger distance. When a touch scroll stops or a touch is
 * released, handleActionUp animates it to one end, with a FlingRunnable stepping a shared
 * OverScroller each frame. Only onFlingFinished commits the end state, hiding the view when closed
 * and notifying listeners. openViewPager and closeViewPager use the same animation but need
 * layoutChild to have run first.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.behavior.base.ViewOffsetBehavior

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

class MainHeadViewBehavior(
    private val context: Context,
    attrs: AttributeSet?
) : ViewOffsetBehavior<View>(context, attrs) {

    companion object {
        private const val TAG = "MainHeadViewBehavior"

        const val STATE_OPENED = 0
        const val STATE_CLOSED = 1

        /**
         * Animation lengths in milliseconds for OverScroller.startScroll: the long one for the
         * public open and close calls, the short one for snapping after a drag.
         */
        const val DURATION_LONG = 600
        const val DURATION_SHORT = 300
    }

    private val mListeners = ArrayList<OnViewStateListener>()

    /**
     * Weak references filled in by layoutChild; until a layout pass has run, openViewPager and
     * closeViewPager do nothing.
     */
    private var mChild: WeakReference<View>? = null

    private var mParent: WeakReference<CoordinatorLayout>? = null

    /**
     * Changed only through changeState after an animation ends, so a drag in progress leaves it
     * untouched.
     */
    private var mCurState: Int = STATE_OPENED
    /**
     * Holds the header's translationY when a touch scroll is accepted, not a touch coordinate;
     * handleActionUp measures the drag from it.
     */
    private var mLastMotionY = 0f
    private var mFlingRunnable: FlingRunnable? = null
    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Shared by every FlingRunnable, so starting a new scroll replaces whatever the previous one
     * was animating.
     */
    private val mOverScroller = OverScroller(context)

    interface OnViewStateListener {

        fun onViewClosed()

        fun onViewOpened()

    }

    fun attachViewStateListener(listener: OnViewStateListener) {
        mListeners.add(listener)
    }

    fun removeViewStateListener(listener: OnViewStateListener) {
        mListeners.remove(listener)
    }

    override fun layoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ) {
        super.layoutChild(parent, child, layoutDirection)
        mParent = WeakReference(parent)
        mChild = WeakReference(child)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {

        if (type == ViewCompat.TYPE_TOUCH){
            // Claims only vertical touch scrolls while the header is inside its range and not at
            // the closed offset, so once closed the content receives the events.
            val isVerticalScroll = axes == View.SCROLL_AXIS_VERTICAL && canScroll(child, 0f) && !childIsClosed(child)
            if (isVerticalScroll) mLastMotionY = child.translationY
            return isVerticalScroll
        }else {
            return super.onStartNestedScroll(
                coordinatorLayout,
                child,
                directTargetChild,
                target,
                axes,
                type
            )
        }
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // With dy = 20 at translationY 0, disY is 5 and the new translationY is -5.
        val disY = dy / 4f
        // With a closed offset of -88, disY = 5 at translationY -86 would reach -91, outside the
        // range, so the header jumps straight to -88 and is hidden.
        if (!canScroll(child, disY)) {

            // 超出可滑动范围时：向上滑动则隐藏该view并停在收起位置
            // 向下滑动则恢复初始位置
            if (disY > 0) {
                // close
                child.visibility = View.GONE
                child.translationY = getHeaderOffsetRange().toFloat()
            } else {
                child.translationY = 0f
            }

        } else {
            // 可以滑动时：向下滑动需要恢复可见（之前可能已被隐藏）
            if (disY <= 0) {
                child.visibility = View.VISIBLE
            }
            child.translationY = child.translationY - disY
        }
        // All of dy is reported as consumed, even on the clamped path, so the scrolling target
        // does not move during this pre-scroll.
        consumed[1] = dy
    }

    override fun onNestedPreFling(
        parent: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Returning true consumes the fling whenever the header is not at the closed offset.
        return !childIsClosed(child)
    }

    override fun onStopNestedScroll(
        parent: CoordinatorLayout,
        child: View,
        target: View,
        type: Int,
    ) {
        super.onStopNestedScroll(parent, child, target, type)
        if (type == ViewCompat.TYPE_TOUCH && !isClosed()) {
            handleActionUp(parent, child, shouldScrollToRight = true)
        }
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        ev: MotionEvent
    ):Boolean {
        // A release also triggers the snap here; handleActionUp returns early if no drag was
        // recorded.
        if (ev.action == MotionEvent.ACTION_UP && !isClosed()) {
            handleActionUp(parent, child, shouldScrollToRight = false)
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    /**
     * 当前是否处于收起状态
     */
    fun isClosed(): Boolean {
        return mCurState == STATE_CLOSED
    }

    fun openViewPager() {
        openViewPager(DURATION_LONG)
    }

    fun closeViewPager() {
        closeViewPager(DURATION_LONG)
    }

    private fun closeViewPager(duration: Int) {
        val view = mChild?.get()
        val parent = mParent?.get()
        if (!isClosed()&&view != null && parent != null) {
            // Cancels the pending frame first, so the old runnable stops posting.
            if (mFlingRunnable != null) {
                view.removeCallbacks(mFlingRunnable)
                mFlingRunnable = null
            }
            mFlingRunnable = FlingRunnable(view, parent)
            mFlingRunnable?.scrollToClosed(duration)
        }

    }

    private fun openViewPager(duration: Int) {
        val view = mChild?.get()
        val parent = mParent?.get()
        if (isClosed())
            if (view!= null && parent != null) {
                // 收起时该view被设为GONE，展开前先恢复可见
                if (view.visibility == View.GONE){
                    view.visibility = View.VISIBLE
                }
                if (mFlingRunnable != null) {
                    view.removeCallbacks(mFlingRunnable)
                    mFlingRunnable = null
                }
                mFlingRunnable = FlingRunnable(view, parent)
                mFlingRunnable?.scrollToOpen(duration)
            }
    }

    /**
     * Listeners hear only real transitions; a repeated state is silent.
     */
    private fun changeState(state: Int) {
        if (mCurState != state) {
            mCurState = state
            if (mCurState == STATE_OPENED) {
                mListeners.forEach {
                    it.onViewOpened()
                }
            } else {
                mListeners.forEach {
                    it.onViewClosed()
                }
            }
        }
    }

    private fun handleActionUp(
        parent: CoordinatorLayout,
        child: View,
        shouldScrollToRight: Boolean
    ) {
        // Distance dragged since the scroll started; zero means nothing to snap.
        val dragDistance = child.translationY - mLastMotionY
        // Translation is truncated to whole pixels, so a drag under one pixel counts as none.
        if (dragDistance.toInt() == 0) return
        if (mFlingRunnable != null) {
            child.removeCallbacks(mFlingRunnable)
            mFlingRunnable = null
        }
        mFlingRunnable = FlingRunnable(child, parent)
        // Threshold is half the system touch slop: with a slop of 16 px, a drag of 10 px in either
        // direction closes the header and one of 5 px reopens it.
        if (Math.abs(dragDistance) >= mTouchSlop * 0.5f) {
            mFlingRunnable?.scrollToClosed(DURATION_SHORT)
        } else {
            mFlingRunnable?.scrollToOpen(DURATION_SHORT)
        }
    }

    private fun canScroll(child: View, disY: Float): Boolean {
        val translationYDes = (child.translationY - disY).toInt()
        // True when moving by disY keeps the truncated translation between the closed offset and 0
        // inclusive; with disY = 0 it checks the current position.
        return translationYDes in getHeaderOffsetRange()..0
    }

    private fun childIsClosed(child: View) =
        child.translationY.toInt() == getHeaderOffsetRange()

    /**
     * A search bar of 48 px and a tab bar of 40 px give -88.
     */
    private fun getHeaderOffsetRange() =
        -(context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height)) -
                context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)

    private inner class FlingRunnable(
        private val layout: View,
        private val parent: CoordinatorLayout,
    ) : Runnable {

        fun scrollToClosed(duration: Int) {
            val currentOffset = layout.translationY
            // At translationY -30 with a closed offset of -88, the scroll starts at round(-30.1) =
            // -30 and travels round(-57.9) = -58, ending at -88.
            val frameScrollRange = getHeaderOffsetRange() - currentOffset
            mOverScroller.startScroll(
                0,
                (currentOffset - 0.1f).roundToInt(),
                0,
                (frameScrollRange + 0.1f).roundToInt(), duration
            )
            start()
        }

        fun scrollToOpen(duration: Int) {
            val currentOffset = layout.translationY
            mOverScroller.startScroll(
                0, currentOffset.toInt(),
                0, -currentOffset.toInt(), duration
            )
            start()
        }

        private fun start() {
            // The posted runnable becomes mFlingRunnable, which lets later calls cancel it with
            // removeCallbacks.
            if (mOverScroller.computeScrollOffset()) {
                mFlingRunnable = FlingRunnable(layout, parent)
                ViewCompat.postOnAnimation(layout, mFlingRunnable)
            } else {
                onFlingFinished(layout, parent)
            }
        }

        override fun run() {
            // Copies the scroller position into translationY each frame and reposts itself until
            // the scroller has finished.
            if (mOverScroller.computeScrollOffset()) {
                layout.translationY = mOverScroller.currY.toFloat()
                ViewCompat.postOnAnimation(layout, this)
            } else {
                onFlingFinished(layout, parent)
            }
        }

    }

    private fun onFlingFinished(layout: View, parent: CoordinatorLayout?) {
        val offset = layout.translationY
        // Closed only when the truncated offset equals the closed offset exactly; any other final
        // position reports opened.
        val isClosed = offset.toInt() == getHeaderOffsetRange()
        if (isClosed && layout.visibility != View.GONE){
            layout.visibility = View.GONE
        }
        changeState(if (isClosed) STATE_CLOSED else STATE_OPENED)
    }
}
