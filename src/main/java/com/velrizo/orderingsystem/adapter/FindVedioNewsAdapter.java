/*
 * Shows video news items, each a string map, as rows of item_vedio_news_type1 with title, creation
 * time and a picture. The overrides supply the layout, create a ViewHolder per new row, and fill
 * it for each position. Tapping a row opens the item's linkHref in WebViewStatistics. A
 * needAddHead that mToInt turns into -1 means picture is a full address used as is. Any other
 * value means picture is a path appended directly to Data.url.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.WebViewStatistics;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Map;

public class FindVedioNewsAdapter extends MyBaseAdapter<Map<String, String>>{
    public FindVedioNewsAdapter(Activity context) {
        super(context);
    }
    @Override
    public int setViewId() {
        return R.layout.item_vedio_news_type1;
    }

    @Override
    public Object setViewNew(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void getViewNew(int position, View convertView, ViewGroup parent, Object object, final Map<String, String> data) {
        super.getViewNew(position, convertView, parent, object, data);
        ViewHolder viewHolder = (ViewHolder) object;
        viewHolder.tvTitle.setText(data.get("title"));
        viewHolder.tvTime.setText(data.get("createTime"));
        // For example, "-1" loads picture untouched, while a value converting to another number
        // loads Data.url followed immediately by picture.
        if (MyData.mToInt(data.get("needAddHead")) == -1){//外链新闻跟添加头地址的新闻，请求会有区别
            ImageLoader.getInstance().displayImage(data.get("picture"),viewHolder.ivImage);
        }else {
            ImageLoader.getInstance().displayImage(Data.url+data.get("picture"),viewHolder.ivImage);
        }
        // The listener is set again on each bind, so recycled rows always open the link of the
        // item they currently display.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WebViewStatistics.class)
                        .putExtra("url", data.get("linkHref")));
            }
        });
    }

    class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.iv_image)
        ImageView ivImage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
