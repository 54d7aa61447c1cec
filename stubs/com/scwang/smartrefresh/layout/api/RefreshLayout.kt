// Replacement for SmartRefreshLayout 1.x: the layout type its listeners are handed, to close the header or footer.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(delayed: Int = 0): RefreshLayout
    fun finishLoadmore(delayed: Int = 0): RefreshLayout
}
