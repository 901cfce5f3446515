/*
 * Base for tab fragments. onCreateView inflates the layout and builds an HttpDream client on
 * Data.url whose replies are filtered before reaching getDataCallback, then calls initView and
 * initData in that order. When the tab becomes visible after its view exists, fetchData runs and
 * then soVisual.
 */
package com.velrizo.orderingsystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Map;

/**
 * 标签页基类：加载 getLayoutId() 的布局，initView、initData 后显示；
 * 请求回调与 BaseActivity 相同（statusCode 为 "0" 时交给 getDataCallback）
 */
public abstract class BaseFragment extends Fragment {

    protected HttpDream http;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * 标签页第一次可见时加载
     */
    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // A new client is made for each created view; every request this fragment sends through it
        // replies via the callback below.
        http = new HttpDream(Data.url, getActivity());
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content == null) {
                    MyDialog.showTextToast("获取信息失败", getActivity());
                } else if (MyData.equals(((Map<String, Object>) content).get("statusCode"), "0")) {
                    getDataCallback((Map<String, Object>) content, no);
                } else {
                    MyDialog.showTextToast(MyData.mToString(((Map<String, Object>) content).get("errorMsg")), getActivity());
                }
            }
        });
        initView(view);
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView check skips hints that arrive before onCreateView, so this call never
        // precedes initView; it runs again each time the tab becomes visible.
        if (isVisibleToUser && getView() != null) {
            fetchData();
            soVisual();
        }
    }

    /**
     * 切换到本标签页时调用
     */
    public void soVisual() {
    }

    public void getDataCallback(Map<String, Object> contMap, int no) {
    }
}
