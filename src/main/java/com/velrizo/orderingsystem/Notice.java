/*
 * Shows the user's notice list with pull-to-refresh and a "read all" action in the title bar. Both
 * requests go through the inherited http helper and come back to getDataCallback by request
 * number. Number 1 loads the list into the adapter. Number 2, the read-all reply, reloads the list
 * when it succeeds.
 */
package com.velrizo.orderingsystem;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.NoticeAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知列表页
 */
public class Notice extends BaseActivity {

    DragListView dragListView;
    NoticeAdapter noticeAdapter;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.listview_not);

        dragListView = (DragListView) findViewByIdBase(R.id.cainilv);
        // Refresh ends the loading state and requests the whole list again. Load more only ends
        // the loading state, as the request carries no paging parameters.
        dragListView.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                dragListView.onLoad();
                getData();
            }
            @Override
            public void onLoadMore() {
                dragListView.onLoad();
            }
        }, "Notice");

        title_bar.setRightText("全部已读");
        title_bar.setRightLayoutClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("消息通知");
        // The adapter starts empty, so the list stays blank until the first reply to getData
        // arrives.
        noticeAdapter = new NoticeAdapter(this, new ArrayList<Map<String, String>>());
        dragListView.setAdapter(noticeAdapter);
        getData();
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1:// 请求数据列表
                noticeAdapter.assLie((List<Map<String, String>>) contMap.get("data"));
                break;
            case 2:
                // Read-all counts as done only when boolCode converts to 0. The list is then
                // fetched again rather than changed in place.
                if(MyData.mToInt(contMap.get("boolCode"))==0){
                    getData();
                }
                break;
        }
    }

    /**
     * 获取消息列表
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("staffId", Data.userId);
        http.getData("getMyNoticeTotalInfoList", "/ameal/notice/getMyNoticeTotalInfoList.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 全部已读
     */
    private void readAll(){
        Map<String, String> map = new HashMap<>();
        map.put("staffId", Data.userId);
        http.getData("readAll", "/ameal/notice/readAll.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
    }

    @Override
    protected void onClickBase(int id) {
        switch (id){
            case R.id.right_layout:
                readAll();
                break;
        }
    }
}
