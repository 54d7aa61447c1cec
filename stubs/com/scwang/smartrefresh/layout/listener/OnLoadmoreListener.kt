// Replacement for SmartRefreshLayout 1.x: its load-more listener, called by the 2.x layout's OnLoadMoreListener.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun interface OnLoadmoreListener {
    fun onLoadmore(refreshlayout: SmartRefreshLayout)
}
