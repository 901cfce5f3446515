/*
 * Lists the factories of the signed-in account and colours the current one with the theme colour.
 * Tapping a row switches the session's factory and staff identity and returns RESULT_OK with no
 * extras.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 多工厂账号的工厂列表，当前工厂高亮；点击一行切换到该工厂的员工身份并返回
 */
public class SwitchFactoryAdapter extends SelectSchoolAdapter {

    public SwitchFactoryAdapter(Activity context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    public void getViewNew(int position, View view, ViewGroup parent, Object holder, final Map<String, String> map) {
        ((TextView) view).setText(map.get("name"));
        ((TextView) view).setTextColor(context.getResources().getColor(
                MyData.equals(Data.factoryId, map.get("factoryId")) ? R.color.theme : R.color.black));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's staffId becomes Data.userId, so later requests act as that staff
                // member. These values change only in Data and are not written to the local
                // database here.
                Data.userId = map.get("staffId");
                Data.factoryName = map.get("name");
                Data.factoryId = map.get("factoryId");
                context.setResult(Activity.RESULT_OK, new Intent());
                context.finish();
            }
        });
    }
}
