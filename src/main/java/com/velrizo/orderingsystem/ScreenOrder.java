/*
 * Filter screen for packages of one tag and day. First it loads the filter categories (request 1)
 * and builds one tab per category. That response then triggers the package list request (request
 * 2), and every filter choice sends it again. Rows can add an item through an OrderUtil popup,
 * remove one with `cartReduce`, or open ShowDio for details. OrderUtil then calls
 * `addShoppingCart` or `reduceShoppingCart`, which update the adapter using `operation`,
 * `cartType` and `addSum`. Those fields must therefore be set before each cart call.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.SearchOrderAdapter;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//商品筛选
public class ScreenOrder extends BaseActivity implements
        OrderUtil.ShoppingCartCallback {
    DragListView cainilv;
    /**
     * This screen's own HttpDream; its responses go to the Cont set in `init`, sorted by request
     * number.
     */
    HttpDream http = new HttpDream(Data.url, this);
    SearchOrderAdapter searchOrderAdapter;// 数据提供者
    LinearLayout topLin;
    /**
     * Row map of the last row acted on. Its `packageId` and current counts drive the cart calls
     * and the adapter update.
     */
    Map<String, String> operation = new HashMap<>();
    OrderUtil orderUtil;
    String tagId, day, cartType;
    MyDialog md = new MyDialog();
    /**
     * Keyed by category title, holding the chosen option's name. 不限 stores an empty string, and a
     * category never chosen is absent.
     */
    Map<String, String> typeMap = new HashMap<>();// 筛选数据
    TextView testText;
    String type, showName;
    int domSum;
    /** How many the last confirm added: the typed quantity, or 1 when none is sent. */
    int addSum;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.screen_order);
        topLin = (LinearLayout) findViewByIdBase(R.id.topLin);
        findViewByIdBase(R.id.sel_col).setOnClickListener(this);

        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        // Refresh and load-more only end the loading state; a single request fills the whole list.
        cainilv.setDragListViewListener(new DragListViewListener() {

            @Override
            public void onRefresh() {
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }

        }, 13);
    }

    @Override
    protected void init() {
        setTitle("商品筛选");
        tagId = getIntent().getStringExtra("tagId");
        day = getIntent().getStringExtra("day");// 哪天
        orderUtil = new OrderUtil(this);
        orderUtil.setShoppingCartCallback(this);
        searchOrderAdapter = new SearchOrderAdapter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(searchOrderAdapter);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> contMap = (Map<String, Object>) content;
                    // Request 1 builds the tabs and then loads the list, so the list always
                    // follows the filters. Request 2 replaces the adapter rows.
                    if (contMap.get("statusCode").equals("0")) {
                        switch (no) {
                            case 1:// 筛选条件
                                showView((List) contMap.get("data"));
                                getDataDetails();
                                break;
                            case 2:// 筛选结果
                                searchOrderAdapter.assLie((List) contMap.get("data"));
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(
                                MyData.mToString(contMap.get("errorMsg")),
                                ScreenOrder.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", ScreenOrder.this);
                }

            }
        });

        // 点击增加
        searchOrderAdapter.setOnclack(new SearchOrderAdapter.Onclack() {

            @Override
            public void onClickView(View v, Map<String, String> comMap) {
                // Saved before the popup so that the confirm callback knows which package to add.
                operation = comMap;
                orderUtil.showPopup(v, comMap, day);
            }

            @Override
            public void onClickViewJian(
                    Map<String, String> comMap) {
                subtractSum(comMap);
            }

            @Override
            public void onClickViewShow(Map<String, String> map) {
                domSum = MyData.mToInt(map.get("dinnerSum"))
                        + MyData.mToInt(map.get("lunchSum"));
                SeriaMap ser = new SeriaMap();
                ser.setMap(map);
                // Request code 1 brings the edited lunch and dinner counts back to
                // `onActivityResult`.
                startActivityForResult(
                        new Intent(ScreenOrder.this, ShowDio.class)
                                .putExtra("data", ser)
                                .putExtra("isSelection", false)
                                .putExtra("lunchAndDinner", "")
                                .putExtra("current", day), 1);
            }
        });
        // 点击确定
        orderUtil.setDetermine(new OrderUtil.Determine() {

            @Override
            public void OnDetermine(String id, String type,
                                    View v, String selectDate, int sum) {
                cartType = type;
                // A confirm with sum 3 gives addSum 3, while sum 0 gives 1. `cartAdd` still gets
                // the raw sum, and dinnerSum maps to meal "2", anything else to "1".
                addSum = sum > 0 ? sum : 1;
                orderUtil.cartAdd(operation.get("packageId"),
                        type.equals("dinnerSum") ? "2" : "1", day, sum);

            }
        });

        md.setName("value");
        md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
            @Override
            public void Click(Map<String, String> map, int no) {
                // The 不限 option clears the filter and puts the category's own name back on the
                // tab; any other option stores its name value.
                if (map.get("value").equals("不限")) {
                    testText.setText(showName);
                    typeMap.put(type, "");
                } else {
                    testText.setText(map.get("value"));
                    typeMap.put(type, map.get("name"));
                }
                getDataDetails();
            }
        });

        // Only the filter request is sent here; the list request follows its response.
        getChooseTypeList();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.sel_col:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both counts for the package are written back to the adapter together.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    SeriaMap seriaMap = (SeriaMap) data
                            .getSerializableExtra("data");
                    Map<String, String> map = seriaMap.getMap();
                    searchOrderAdapter.modifiesTheNumber(map.get("packageId"),
                            MyData.mToInt(map.get("dinnerSum")), "dinnerSum",
                            MyData.mToInt(map.get("lunchSum")), "lunchSum");
                    break;
            }

        }
    }

    private void subtractSum(Map<String, String> comMap) {
        operation = comMap;
        // With both meals above zero it only shows a prompt. With only lunch it reduces meal "1",
        // and with only dinner it reduces meal "2". Example: lunch 2, dinner 0 sets cartType to
        // lunchSum. With both at zero nothing is sent.
        if (MyData.mToInt(comMap.get("lunchSum")) > 0
                && MyData.mToInt(comMap.get("dinnerSum")) > 0) {
            MyDialog.showTextToast(getString(R.string.ordertoday_prompt),
                    ScreenOrder.this);
        } else {
            if (MyData.mToInt(comMap.get("lunchSum")) > 0
                    || MyData.mToInt(comMap.get("dinnerSum")) > 0) {
                if (MyData.mToInt(comMap.get("lunchSum")) > 0) {
                    cartType = "lunchSum";// 中餐
                    orderUtil.cartReduce(comMap.get("packageId"), "1", day);
                } else {
                    cartType = "dinnerSum";// 晚餐
                    orderUtil.cartReduce(comMap.get("packageId"), "2", day);
                }
            }
        }

    }

    // 获取筛选详细
    private void getDataDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        map.put("day", day);
        map.put("tagId", tagId);
        // A category not chosen yet gives null here.
        map.put("priceType", typeMap.get("priceType"));
        map.put("tasteType", typeMap.get("tasteType"));
        map.put("cookingType", typeMap.get("cookingType"));
        http.getData("getHotHistoryList",
                "/ameal/package/choosePackageList.json", map, HttpDream.MPOST,
                MyDialog.createLoadingDialog(ScreenOrder.this), 2);
    }

    // 获取筛选条件
    private void getChooseTypeList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tagId", tagId);
        http.getData("chooseTypeList", "/ameal/package/chooseTypeList.json",
                map, HttpDream.MPOST, MyDialog.createLoadingDialog(ScreenOrder.this), 1);

    }

    private void showView(List<Map<String, Object>> conList) {
        // Cleared first so that a reload does not add duplicate tabs.
        topLin.removeAllViews();
        for (int i = 0; i < conList.size(); i++) {
            final Map<String, Object> teMap = conList.get(i);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.screen_top_item, null);
            // A weight of 1 on every tab shares the row width equally.
            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            // 1.0f为LinearLayout.LayoutParams里第三个参数值，即是weight的值。

            view.setLayoutParams(linear);
            final TextView content = (TextView) view.findViewById(R.id.content);
            content.setText("" + teMap.get("showName"));
            final List<Map<String, String>> comList = (List) teMap.get("list");
            final Map<String, String> test = new HashMap<>();
            test.put("name", "");
            test.put("value", "不限");
            // Puts the 不限 option, with an empty name, at the top of this category's list.
            comList.add(0, test);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records the tab, category title and default label that the popup's Click
                    // handler uses.
                    testText = content;
                    type = MyData.mToString(teMap.get("title"));
                    showName = MyData.mToString(teMap.get("showName"));

                    md.createPopupWindow(ScreenOrder.this, comList, topLin, 1);
                }
            });
            topLin.addView(view);
        }
    }

    @Override
    public void addShoppingCart() {
        // New count is the row's stored count plus addSum: a stored lunchSum of 2 with addSum 3
        // gives 5.
        searchOrderAdapter.modifiesTheNumber(operation.get("packageId"), MyData
                .mToInt(operation.get(cartType)) + addSum, cartType);
    }

    @Override
    public void reduceShoppingCart() {
        // Lowers the count by one, matching a single `cartReduce`.
        searchOrderAdapter.modifiesTheNumber(operation.get("packageId"), MyData
                .mToInt(operation.get(cartType)) - 1, cartType);
    }

    @Override
    public void deleteShoppingCart() {

    }

}
