// Replacement for SmartRefreshLayout 1.x: a FrameLayout with a pull-down header (refresh) and a load-more footer.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The XML child is the content. Dragging down while the content is at its top pulls the header in;
 * let go past the header's height and the refresh listener runs, the header staying until
 * finishRefresh. Dragging up while the content is at its end shows the footer and runs the
 * load-more listener, the footer staying until finishLoadmore.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private val headerSize = (56 * resources.displayMetrics.density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var header: View? = null
    private var footer: View? = null
    private var translateContent = true
    private var refreshListener: OnRefreshListener? = null
    private var loadmoreListener: OnLoadmoreListener? = null
    private var refreshing = false
    private var loading = false
    private var pulling = false
    private var downY = 0f

    private val content: View? get() = getChildAt(0)?.takeIf { it !== header && it !== footer }

    fun setEnableHeaderTranslationContent(enable: Boolean) {
        translateContent = enable
    }

    fun setRefreshHeader(view: View) {
        header?.let { removeView(it) }
        header = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, headerSize, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        moveTo(if (refreshing) headerSize.toFloat() else 0f)
    }

    fun setRefreshFooter(view: View) {
        footer?.let { removeView(it) }
        footer = view
        view.visibility = if (loading) VISIBLE else GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadmoreListener(listener: OnLoadmoreListener) {
        loadmoreListener = listener
    }

    /** Opens the header and runs the refresh listener at once, as a pull past the threshold does. */
    fun autoRefresh(): Boolean {
        if (refreshing) return false
        refreshing = true
        moveTo(headerSize.toFloat())
        refreshListener?.onRefresh(this)
        return true
    }

    /** Shows the footer and runs the load-more listener, as a drag past the content's end does. */
    fun autoLoadmore(): Boolean {
        if (loading) return false
        loading = true
        footer?.visibility = VISIBLE
        loadmoreListener?.onLoadmore(this)
        return true
    }

    override fun finishRefresh(delayed: Int): RefreshLayout {
        postDelayed({
            if (refreshing) moveTo(0f)
            refreshing = false
        }, delayed.toLong())
        return this
    }

    override fun finishLoadmore(delayed: Int): RefreshLayout {
        postDelayed({
            loading = false
            footer?.visibility = GONE
        }, delayed.toLong())
        return this
    }

    private fun moveTo(offset: Float) {
        header?.apply {
            visibility = if (offset > 0) VISIBLE else INVISIBLE
            translationY = offset - headerSize
        }
        content?.translationY = if (translateContent) offset else 0f
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        val offset = ((dy - touchSlop) / 2).coerceIn(0f, 1.5f * headerSize)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                if (!pulling && !refreshing && dy > touchSlop && content?.canScrollVertically(-1) == false) {
                    pulling = true
                    MotionEvent.obtain(ev).also {
                        it.action = MotionEvent.ACTION_CANCEL
                        super.dispatchTouchEvent(it)
                        it.recycle()
                    }
                }
                if (pulling) {
                    moveTo(offset)
                    return true
                }
                if (dy < -touchSlop && content?.canScrollVertically(1) == false) autoLoadmore()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                if (offset >= headerSize) autoRefresh() else moveTo(0f)
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
