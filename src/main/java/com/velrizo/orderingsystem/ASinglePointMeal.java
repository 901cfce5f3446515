/*
 * Lets a user place a one-tap meal order: a calendar picks days, and three chip rows offer meal
 * type, flavour and price, filled from fixed lists in getData. Only the meal-type row writes back
 * into state, through its click callback that sets type. The calendar's day clicks refresh a count
 * label. Pressing the su button runs submission, which posts the chosen days and type as request
 * 1. getDataCallback then either shows a dialog leading to the shopping cart or toasts the
 * server's error.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sy.mobile.control.ChoiceControl;
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (一键点餐)
 */
public class ASinglePointMeal extends BaseActivity {

    DateSelection dateSelection;
    ChoiceControl type_lin, flavor_lin, price_lin;
    TextView selected;
    /**
     * Holds the id of the chosen meal-type chip. The default "0" matches the first entry added in
     * getData, so an untouched row submits as 0.
     */
    String type = "0"; // 0不限,1午饭,2晚饭
    /**
     * Kept as an instance so the success dialog can be shown through showCustom. It is later
     * closed through the static MyDialog.closeDialog.
     */
    MyDialog md = new MyDialog();

    @Override
    protected void setView() {
        setContentViewBase(R.layout.a_single_point_meal);
        dateSelection = (DateSelection) findViewByIdBase(R.id.dateSelect);
        type_lin = (ChoiceControl) findViewByIdBase(R.id.type_lin);
        flavor_lin = (ChoiceControl) findViewByIdBase(R.id.flavor_lin);
        price_lin = (ChoiceControl) findViewByIdBase(R.id.price_lin);
        selected = (TextView) findViewByIdBase(R.id.selected);
        findViewByIdBase(R.id.su).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("一键点餐");
        dateSelection.showCalendar();
        dateSelection.hideButton();

        type_lin.setColor(getResources().getColor(R.color.colorPrimary), -1, -1, -1);
        type_lin.setGap(10);
        type_lin.setOnclickView(new ChoiceControl.OnclickView() {
            public void onClick(Map<String, String> map) {
                // Each chip map carries the "id" key set in getData, so type becomes "0", "1" or
                // "2".
                type = map.get("id");
            }
        });

        flavor_lin.setColor(getResources().getColor(R.color.colorPrimary), -1, -1, -1);
        flavor_lin.setGap(10);

        price_lin.setColor(getResources().getColor(R.color.colorPrimary), -1, -1, -1);
        price_lin.setGap(10);
        dateSelection.setDayClick(new DateSelection.DayClick() {
            public void dayClick() {
                // The label shows how many days are selected, as counted by getCelectMapInt. For
                // example, picking three days reads 已选择3天的用餐量.
                selected.setText("已选择" + dateSelection.getCelectMapInt() + "天的用餐量");
            }
        });
        getData();
    }

    /**
     * 赋值
     */
    private void getData() {
        // Each row gets a list of maps with a display "name" and an "id", and ids start at "0" for
        // 不限 in every row. dataMap is reassigned before each entry, so every chip owns a separate
        // map.
        List<Map<String, String>> dataList;
        Map<String, String> dataMap;

        dataList = new ArrayList<Map<String, String>>();
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "不限");
        dataMap.put("id", "0");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "午饭");
        dataMap.put("id", "1");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "晚饭");
        dataMap.put("id", "2");
        dataList.add(dataMap);
        type_lin.setDatas(dataList);

        dataList = new ArrayList<Map<String, String>>();
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "不限");
        dataMap.put("id", "0");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "粤菜");
        dataMap.put("id", "1");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "川菜");
        dataMap.put("id", "2");
        dataList.add(dataMap);
        flavor_lin.setDatas(dataList);

        dataList = new ArrayList<Map<String, String>>();
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "不限");
        dataMap.put("id", "0");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "7元以下");
        dataMap.put("id", "1");
        dataList.add(dataMap);
        dataMap = new HashMap<String, String>();
        dataMap.put("name", "15元以下");
        dataMap.put("id", "2");
        dataList.add(dataMap);
        price_lin.setDatas(dataList);
    }

    /**
     * 点击提交
     */
    private void submission() {
        // An empty string means no day is picked on the calendar, so the request is only sent when
        // at least one day is chosen.
        String days = dateSelection.getCelectMapString();
        if (days.length() == 0) {
            MyDialog.showTextToast("请选择订餐日期", this);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", Data.userId);
            map.put("eatDays", days);
            map.put("eatType", type);
            // The number 1 comes back as no in getDataCallback, and a fresh loading dialog is
            // created for this call.
            http.getData("quickBuy", "/ameal/cart/quickBuy.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
        }
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        // A boolCode of "0" counts as success. Any other value falls through to a toast of the
        // server's errorMsg.
        if (contMap.get("boolCode").equals("0")) {
            View view = LayoutInflater.from(ASinglePointMeal.this).inflate(R.layout.dinner_frame, null);
            view.findViewById(R.id.see).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opening the cart also closes the dialog and finishes this screen, so going
                    // back from the cart does not return to the order form.
                    startActivity(new Intent(ASinglePointMeal.this, ShoppingCart.class));
                    MyDialog.closeDialog();
                    finish();
                }
            });
            md.showCustom(ASinglePointMeal.this, view, false);
        } else {
            MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
        }
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            // su is the only button registered for clicks in setView, so it is the only case
            // handled.
            case R.id.su:
                submission();
                break;
        }
    }
}
