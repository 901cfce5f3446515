/*
 * Shows one row per notice category in NoticeDetailAdapter's notice_item layout: category name,
 * latest title, time and unread count. Tapping a row opens NoticeDetail for that category.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrizo.orderingsystem.NoticeDetail;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 消息分类：类别名、最新一条的标题和时间、未读数；点开看该类的消息
 */
public class NoticeAdapter extends NoticeDetailAdapter {

    public NoticeAdapter(Activity context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    public void getViewNew(int position, View convertView, ViewGroup parent, Object holder, final Map<String, String> data) {
        ((TextView) convertView.findViewById(R.id.name)).setText(data.get("typeName"));
        ((TextView) convertView.findViewById(R.id.content)).setText(data.get("title"));
        ((TextView) convertView.findViewById(R.id.time)).setText(data.get("createTime"));
        TextView sum = (TextView) convertView.findViewById(R.id.sum);
        sum.setText(data.get("unreadCount"));
        // The badge shows only when unreadCount parses above zero; e.g. "3" shows it and "0" hides
        // it.
        sum.setVisibility(MyData.mToInt(data.get("unreadCount")) > 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the category's noticeType value is passed to NoticeDetail.
                context.startActivity(new Intent(context, NoticeDetail.class).putExtra("noticeType", data.get("noticeType")));
            }
        });
    }
}
