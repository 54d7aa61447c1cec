// Replacement for SmartRefreshLayout 1.x: its layout class, handing on to io.github.scwang90 2.0.5's SmartRefreshLayout.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

/**
 * The 2.x layout under the 1.x name, with the 1.x spellings of load-more (setOnLoadmoreListener,
 * finishLoadmore); everything else is the 2.x layout's own.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs) {

    fun setOnLoadmoreListener(listener: OnLoadmoreListener): SmartRefreshLayout {
        setOnLoadMoreListener { listener.onLoadmore(this) }
        return this
    }

    fun finishLoadmore(): SmartRefreshLayout {
        finishLoadMore()
        return this
    }

    fun finishLoadmore(delayed: Int): SmartRefreshLayout {
        finishLoadMore(delayed)
        return this
    }
}
