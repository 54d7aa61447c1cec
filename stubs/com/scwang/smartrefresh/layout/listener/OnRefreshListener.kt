// Replacement for SmartRefreshLayout 1.x: the listener called when the header is pulled past its threshold.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshlayout: RefreshLayout)
}
