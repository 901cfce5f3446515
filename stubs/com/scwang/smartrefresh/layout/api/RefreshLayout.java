package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (the library is not served here): NewMainFragment only names the
 * type in an unused listener method.
 */
public interface RefreshLayout {
}
