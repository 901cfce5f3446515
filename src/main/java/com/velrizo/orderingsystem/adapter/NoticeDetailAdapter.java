/*
 * Binds the messages of one notice category to notice_item rows with title, content and creation
 * time. NoticeAdapter extends it for the category list.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;

import java.util.List;
import java.util.Map;

/**
 * 一类消息：标题、时间、内容
 */
public class NoticeDetailAdapter extends MyBaseAdapter<Map<String, String>> {

    public NoticeDetailAdapter(Activity context, List<Map<String, String>> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int setViewId() {
        return R.layout.notice_item;
    }

    @Override
    public void getViewNew(int position, View convertView, ViewGroup parent, Object holder, Map<String, String> data) {
        ((TextView) convertView.findViewById(R.id.name)).setText(data.get("title"));
        ((TextView) convertView.findViewById(R.id.content)).setText(data.get("content"));
        ((TextView) convertView.findViewById(R.id.time)).setText(data.get("createTime"));
        // The layout has an unread badge that the category list uses; single messages have no
        // count, so the badge is hidden here.
        convertView.findViewById(R.id.sum).setVisibility(View.GONE);
    }
}
