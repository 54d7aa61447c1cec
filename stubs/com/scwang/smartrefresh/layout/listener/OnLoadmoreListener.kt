// Replacement for SmartRefreshLayout 1.x: the listener called when the content is dragged up past its end.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnLoadmoreListener {
    fun onLoadmore(refreshlayout: RefreshLayout)
}
