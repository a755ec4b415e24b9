// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout: the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh()
    fun finishLoadMore()
}
