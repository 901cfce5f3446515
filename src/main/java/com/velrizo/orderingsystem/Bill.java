/*
 * Invoice screen that lists orders not yet invoiced for a chosen month, lets the user tick orders
 * and passes them to BillConfirm. getData posts userId and the month held in mainDate. The reply,
 * tagged 1, refills BillAdapter, whose selection callback keeps the total text and the select-all
 * mark in step. Choosing a month on the Wheel, pulling to refresh, and returning from BillConfirm
 * with data each call getData again.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.convenient.MyDateFun;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.BillAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发票
 */
public class Bill extends BaseActivity {

    DragListView cainilv;
    BillAdapter billAdapter;

    TextView time_month, cheview, pri;


    /**
     * This field hides BaseActivity's http, so replies go to the listener set in init and never to
     * getDataCallback.
     */
    HttpDream http = new HttpDream(Data.url, this);

    Wheel wheel = new Wheel(this, true);

    /**
     * Holds the month last chosen on the Wheel in yyyy-MM form; until then the request sends it
     * empty.
     */
    String mainDate = "";
    /**
     * Last total reported by the adapter, forwarded to BillConfirm as pri.
     */
    String to;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.bill);
        findViewByIdBase(R.id.pay).setOnClickListener(this);
        time_month = findViewByIdBase(R.id.time_month);
        cheview = findViewByIdBase(R.id.cheview);
        pri = findViewByIdBase(R.id.pri);
        findViewByIdBase(R.id.bj).setOnClickListener(this);
        time_month.setOnClickListener(this);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);

        cainilv.setDragListViewListener(new DragListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh ends the pull state and reloads the list. Load more only ends the pull
                // state, so no paging request is made.
                cainilv.onLoad();
                getData();


            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();

            }
        }, 15);
    }

    @Override
    protected void init() {
        setTitle("开具发票");
        billAdapter = new BillAdapter(Bill.this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(billAdapter);
        wheel.setMaxCurrentTime();

        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).
                            equals("0")) {
                        // Request number 1 is the order list. The cast sits inside try, so a data
                        // value of another shape is only logged and the list stays as it was.
                        switch (no) {
                            case 1:
                                try {
                                    billAdapter.assLie((List<Map<String, String>>) conMap.get("data"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), Bill.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Bill.this);
                }

            }
        });
        billAdapter.setCartOnClickIn(new BillAdapter.CartOnClickIn() {
            @Override
            public void onClick(boolean isShow, String total) {
                pri.setText(getString(R.string.cart_total) + "  " + total);
                to = total;
                // isShow picks the checked or unchecked mark for the select-all view.
                cheview.setBackgroundResource(isShow ? R.mipmap.cheok3 : R.mipmap.cheno3);
            }
        });

        wheel.setOnCheckTheReturnValue(new Wheel.OnCheckOcl() {

            @Override
            public void Check(String content) {
                mainDate = content;
                // The Wheel's yyyy-MM value is kept in mainDate for the request and shown to the
                // user as yyyy年MM月.
                time_month.setText(MyDateFun.timeFormatTransformation("yyyy-MM", "yyyy年MM月", content));
                getData();
            }
        });
        // The label shows the current month while mainDate stays empty, so the first load names no
        // month.
        time_month.setText(MyData.getCurrentDate("yyyy年MM月"));

        getData();

    }


    @Override
    protected void onClickBase(int id) {


        switch (id) {
            case R.id.pay:
                String ids = billAdapter.getSelectId();
                // getSelectId returns the selected ids as one string. An empty string means
                // nothing is selected, so a toast is shown instead of opening BillConfirm with
                // request code 1.
                if (ids.length() > 0) {
                    startActivityForResult(new Intent(this, BillConfirm.class).putExtra("ids", ids).putExtra("pri", to), 1);
                } else {
                    MyDialog.showTextToast("请选择订单", this);
                }

                break;
            case R.id.time_month:
                wheel.showTime(time_month, false);
                break;
            case R.id.bj:
                billAdapter.isChoice();
                break;


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BillConfirm sets a result Intent only after a successful submit, so non-null data means
        // orders were invoiced and the list must be reloaded.
        if (data != null) {
            getData();
        }

    }

    private void getData() {

        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("day", mainDate);
        // Tag 1 routes the reply to case 1 in init's listener.
        http.getData("getUnHandOrder", "/ameal/order/getUnHandOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);

    }


}
