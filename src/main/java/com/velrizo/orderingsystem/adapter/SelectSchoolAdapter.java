/*
 * Lists factories by name as picker rows. Tapping one returns its id and name as the activity
 * result and closes the picker page.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工厂列表，点击一行把工厂的 id 和 name 交回给打开选择页的页面
 */
public class SelectSchoolAdapter extends MyBaseAdapter<Map<String, String>> {

    public SelectSchoolAdapter(Activity context, List<Map<String, String>> list) {
        super(context);
        this.list = list;
        // testList gets a separate shallow copy of the starting list, so later additions to or
        // removals from list do not reach it.
        testList = new ArrayList<>(list);
    }

    @Override
    public int setViewId() {
        return R.layout.item_list_popwindow;
    }

    /**
     * The row view itself is cast to TextView, so the root of item_list_popwindow must be one.
     */
    @Override
    public void getViewNew(int position, View view, ViewGroup parent, Object holder, final Map<String, String> map) {
        ((TextView) view).setText(map.get("name"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setResult(Activity.RESULT_OK, new Intent().putExtra("id", map.get("id")).putExtra("name", map.get("name")));
                context.finish();
            }
        });
    }
}
