/*
 * Lists the notices of one type, taken from the "noticeType" extra, with pull-to-refresh and an
 * empty-state panel. getData posts the staff id and type as request number 1. getDataCallback then
 * switches between the list and the no-data panel according to the returned "data" list.
 */
package com.velrizo.orderingsystem;

import android.view.View;
import android.widget.LinearLayout;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.NoticeDetailAdapter;
import com.velrizo.orderingsystem.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知列表页
 */
public class NoticeDetail extends BaseActivity {

    DragListView dragListView;
    NoticeDetailAdapter noticeDetailAdapter;
    LinearLayout linearLayout_nodata;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.listview_not);

        dragListView = (DragListView) findViewByIdBase(R.id.cainilv);
        linearLayout_nodata= (LinearLayout) findViewByIdBase(R.id.linearLayout_nodata);
        // Refresh ends the loading state and reloads the list; load more only ends the loading
        // state.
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
    }

    @Override
    protected void init() {
        setTitle("消息");
        noticeDetailAdapter = new NoticeDetailAdapter(this, new ArrayList<Map<String, String>>());
        dragListView.setAdapter(noticeDetailAdapter);
        getData();
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        // The request number is not checked, since getData is the only request this screen sends.
        List<Map<String, String>> noticeList= (List<Map<String, String>>) contMap.get("data");
        // A non-empty list hides the no-data panel and fills the adapter. An empty one shows the
        // panel and hides the list, leaving the adapter's rows unchanged.
        if(noticeList.size()>0){
            linearLayout_nodata.setVisibility(View.GONE);
            dragListView.setVisibility(View.VISIBLE);
            noticeDetailAdapter.assLie(noticeList);
        }else{
            linearLayout_nodata.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取消息列表
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("staffId", Data.userId);
        map.put("noticeType", getIntent().getStringExtra("noticeType"));
        http.getData("getMyNoticeList", "/ameal/notice/getMyNoticeList.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    protected void onClickBase(int id) {
    }
}
