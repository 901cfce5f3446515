/*
 * One tab of the user's coupon list. The fragment gets its list kind from setType, builds an empty
 * list and adapter in onCreateView, then in onActivityCreated wires an HttpDream reply handler and
 * asks the server for that kind's coupons. Pull-to-refresh sends the same request again. A reply
 * whose statusCode reads "0" replaces the adapter's rows with its data list and shows the no-data
 * view when that list is empty; any other reply shows its errorMsg as a toast.
 */
package com.velrizo.orderingsystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.adapter.CouponListAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券的一页：type 0 未使用，1 已过期，2 已使用
 */
public class CouponItemFragment extends Fragment {
    int type;
    DragListView cainilv;
    View nodata;
    CouponListAdapter couponListAdapter;
    HttpDream http;

    /**
     * Returns this so the caller can chain it while building the pager. The value must be set
     * before onCreateView, which hands it to the list and the adapter, and it is sent with each
     * request.
     */
    public Fragment setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_not, null);
        cainilv = (DragListView) view.findViewById(R.id.cainilv);
        nodata = view.findViewById(R.id.linearLayout_nodata);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
                // Only ends the list's loading state. The request carries no page, so there is
                // nothing further to fetch here.
                cainilv.onLoad();
            }
        }, type + 800);
        couponListAdapter = new CouponListAdapter(getActivity(), new ArrayList<Map<String, String>>());
        couponListAdapter.setType(type, new ChitChatSQL(getActivity()).userInformation().get("userTel"));
        couponListAdapter.setEntry(0);
        couponListAdapter.setIsTos(false);
        cainilv.setAdapter(couponListAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getData uses http, which exists only from here on, so the first fetch happens below
        // rather than in onCreateView.
        http = new HttpDream(Data.url, getActivity());
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content == null) {
                    MyDialog.showTextToast("获取信息失败", getActivity());
                    return;
                }
                Map<String, Object> conMap = (Map<String, Object>) content;
                // MyData.equals compares string forms, so a numeric 0 and the text "0" both count
                // as success.
                if (MyData.equals(conMap.get("statusCode"), "0")) {
                    List<Map<String, String>> list = (List<Map<String, String>>) conMap.get("data");
                    couponListAdapter.assLie(list);
                    nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
                }
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("staffId", Data.userId);
        map.put("type", type + "");
        http.getData("myCouponList", "/ameal/coupon/myCouponList.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 1);
    }
}
