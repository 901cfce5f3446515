/*
 * Shows one tab of a paged news list, built by newInstance from a news type and a display type
 * kept in the fragment arguments. onCreate reads those back, onCreateView finds the list, and
 * onActivityCreated picks the normal or video adapter by display type and creates the HTTP client
 * whose callback fills it. News type 1 loads as soon as it is set up; other tabs load the first
 * time setUserVisibleHint reports them visible. Pull-down resets page to 1 and replaces the list,
 * pull-up increments page and appends; videos are released on pause and when the tab is hidden.
 */
package com.velrizo.orderingsystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.adapter.FindFragmentAdapter;
import com.velrizo.orderingsystem.adapter.FindNormalNewsAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutFragment extends Fragment {

    public static final int SHOWTYPE_NORMAL_NEWS = 0;
    public static final int SHOWTYPE_VEDIO_NEWS = 1;
    //用来标识某个Fragment
    public static String TABLAYOUT_FRAGMENT_NEWSTYPE = "tab_fragment_newstype";
    public static String TABLAYOUT_FRAGMENT_SHOWTYPE = "tab_fragment_showtype";
    private int newsType;   //数据类型
    private int showType;   //显示类型

    DragListView cainilv;
    FindFragmentAdapter findFragmentAdapter;
    FindNormalNewsAdapter findNormalNewsAdapter;
    HttpDream http;

    /**
     * Page sent with the next request; 1 means the reply replaces newsList, higher values append
     * to it.
     */
    int page = 1;   //数据加载的页数
    List<Map<String, String>> newsList = new ArrayList<>();

    /**
     * fragment初始化
     * @param newsType 数据类型
     * @param showType 显示类型
     */
    public static TabLayoutFragment newInstance(int newsType, int showType) {
        TabLayoutFragment fragment = new TabLayoutFragment();
        Bundle bundle = new Bundle();
        // The ints are boxed as Serializable here and unboxed with an int cast in onCreate, so
        // both keys must hold Integer values.
        bundle.putSerializable(TABLAYOUT_FRAGMENT_NEWSTYPE, newsType);
        bundle.putSerializable(TABLAYOUT_FRAGMENT_SHOWTYPE, showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both types stay 0, which selects the normal-news adapter.
        if (getArguments() != null) {
            newsType = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT_NEWSTYPE);
            showType = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT_SHOWTYPE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs cainilv, which onCreateView has already found by the time onActivityCreated
        // runs.
        init();
        if (newsType == 1) {
            getData();
        }
    }

    private void init() {
        if (showType == SHOWTYPE_NORMAL_NEWS) {
            findNormalNewsAdapter = new FindNormalNewsAdapter(getActivity());
            cainilv.setAdapter(findNormalNewsAdapter);
        } else {
            findFragmentAdapter = new FindFragmentAdapter(getActivity());
            cainilv.setAdapter(findFragmentAdapter);
        }

        http = new HttpDream(Data.url, getActivity());
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    // statusCode "0" means success; any other value shows errorMsg, and null
                    // content shows a generic failure toast.
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        Map<String, Object> dataMap = (Map<String, Object>) conMap.get("data");
                        switch (no) {
                            case 1:
                                // Page 1 takes the server's rows list as newsList itself; later
                                // pages add their rows to it, e.g. 10 rows then 10 more gives 20
                                // handed to assLie.
                                if (page == 1) {
                                    newsList = (List<Map<String, String>>) dataMap.get("rows");
                                } else {
                                    newsList.addAll((List<Map<String, String>>) dataMap.get("rows"));
                                }
                                if (showType == SHOWTYPE_NORMAL_NEWS) {
                                    findNormalNewsAdapter.assLie(newsList);
                                } else {
                                    findFragmentAdapter.assLie(newsList);
                                }
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", getActivity());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_not, container, false);
        initView(view);
        return view;
    }

    /**
     * Guards the visibility-triggered load so it happens once per instance; later loads come from
     * pull gestures.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Videos are released whenever the fragment is not shown to the user, so playback stops
        // when the tab is left, even while the pager keeps its view attached.
        if (isVisible() && isVisibleToUser) {
            // isVisible() is false until the view is attached and shown, so a hint arriving
            // earlier starts no load.
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                getData();
            }
        } else {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    protected void initView(View view) {
        cainilv = view.findViewById(R.id.cainilv);
        // Enables pull-up loading so onLoadMore fires for the next page.
        cainilv.setPullLoadEnable(true);
        // The listener is registered with newsType plus 900, e.g. 902 for news type 2, so each
        // news type passes its own value.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
                page++;
                getData();
            }
        }, newsType + 900);
    }

    /**
     * 获取新闻列表数据
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("factoryId", Data.factoryId);
        map.put("newsType", newsType + "");
        map.put("page", page + "");
        // Loads without a tag or loading dialog; the reply goes to the content callback as request
        // 1.
        http.getData(null, "/ameal/news/newsList.json", map, HttpDream.MPOST, null, 1);
    }
}
