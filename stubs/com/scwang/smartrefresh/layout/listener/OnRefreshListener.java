package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener (the library is not served here): NewMainFragment implements
 * it; nothing in the app calls it.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
