/*
 * Shows found items, each a string map, as rows of the find_item layout. setViewId names the row
 * layout, setViewNew wraps a new row in a ViewHolder, and getViewNew fills that holder from one
 * map. The title and creation time come straight from the map. The picture always loads from
 * Data.url followed by the map's picture path, and a tap opens the map's linkHref in
 * WebViewStatistics.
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

import java.util.Map;

public class FindAdapter extends MyBaseAdapter<Map<String, String>>{
    public FindAdapter(Activity context) {
        super(context);
    }

    @Override
    public int setViewId() {
        return R.layout.find_item;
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
        // The picture is always prefixed with Data.url, so the map must carry a path relative to
        // that base rather than a full address.
        ImageLoader.getInstance().displayImage(Data.url+data.get("picture"),viewHolder.ivImage);
        // The listener is replaced on each bind, so a recycled row opens the link of the item it
        // now shows rather than the one it showed before.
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

        /**
         * Binding fills the three annotated fields from the row view once, when the holder is
         * created.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
