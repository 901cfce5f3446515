/*
 * Receives DragListView's refresh and load-more requests; each should be answered by calling
 * onLoad on the list.
 */
package com.cll.Listview;

/**
 * 下拉刷新与加载更多的回调
 */
public interface DragListViewListener {

    void onRefresh();

    void onLoadMore();
}
