/*
 * Renders each order group as a row: a time label on top and, inside a container, one inflated
 * line per meal in the group's packageList showing picture, name, detail, price and quantity. Row
 * views are reused through a Holder stored as the view's tag, so getView clears the container and
 * rebinds the listeners for the current group on every call. Tapping the row or its refund label
 * hands the whole group map to the callbacks set through setUseOnclick and setRefundOnclick.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.FlagTextView;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 新订单整套
 */
public class OrderRecordCommodityAdapter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * Receives row taps. Both callbacks are called without a null check, so setUseOnclick and
     * setRefundOnclick must be called before any row with a packageList can be tapped.
     */
    UseOnclick useOnclick;
    /**
     * Receives taps on the refund label and gets the same group map that a row tap passes.
     */
    RefundOnclick refundOnclick;

    /**
     * Keeps the caller's list itself rather than a copy, so the rows show whatever that list holds
     * when the view is redrawn.
     */
    public OrderRecordCommodityAdapter(Activity context, List<Map<String, Object>> list) {
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Map<String, Object> map = list.get(position);
        Holder holder = null;
        // Only a freshly inflated row looks up its child views. A reused row gets them from the
        // tag set here, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.order_item_n, null);
            holder.lunch_time = (TextView) convertView.findViewById(R.id.lunch_time);
            holder.use = (TextView) convertView.findViewById(R.id.use);
            holder.tv_refund = (TextView) convertView.findViewById(R.id.tv_refund);
            holder.lunch_content = (LinearLayout) convertView.findViewById(R.id.lunch_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.lunch_time.setText(MyData.mToString(map.get("tagStr")));
        // A reused row still holds the meal lines of the group it showed before, so they are
        // removed before the new ones are added.
        holder.lunch_content.removeAllViews();
        //餐品列表
        List<Map<String, String>> comList = (List<Map<String, String>>) map.get("packageList");
        // A group without packageList has nothing to use or refund, so its row loses the
        // listeners a recycled row kept from the order it showed before.
        if (comList != null) {
            //使用
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useOnclick.Click(map);
                }
            });
            /**
             * 退餐
             */
            holder.tv_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refundOnclick.Click(map);
                }
            });
            // One order_item3 line is inflated per meal, so a group with three meals gets three
            // lines appended in list order.
            for (int i = 0; i < comList.size(); i++) {
                final Map<String, String> comMap = comList.get(i);
                View view = mInf.inflate(R.layout.order_item3, null);
                // head receives the picture at Data.url with headPic appended, which the shared
                // ImageLoader loads asynchronously.
                ImageView head = (ImageView) view.findViewById(R.id.head);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView brief = (TextView) view.findViewById(R.id.brief);
                TextView pri = (TextView) view.findViewById(R.id.pri);
                TextView sum = (TextView) view.findViewById(R.id.sum);

                FlagTextView flagTextView = (FlagTextView) view.findViewById(R.id.original);
                // The original-price view is hidden on every meal line.
                flagTextView.setVisibility(View.GONE);
                flagTextView.setText("￥" + comMap.get("originalPrice"));

                //设置图片
                ImageLoader.getInstance().displayImage(Data.url + comMap.get("headPic"), head);
                name.setText(comMap.get("name"));
                brief.setText(comMap.get("detail"));
                // Price and count are plain string joins: money "12" and num "2" show as "￥12" and
                // "x2", and an absent key shows the word null.
                pri.setText("￥" + comMap.get("money"));
                sum.setText("x" + comMap.get("num"));

                holder.lunch_content.addView(view);
            }
        } else {
            convertView.setOnClickListener(null);
            holder.tv_refund.setOnClickListener(null);
        }

        return convertView;
    }


    /**
     * Caches the row's child views so each is looked up once per inflated row.
     */
    class Holder {
        //时间
        TextView lunch_time;
        //容器
        LinearLayout lunch_content;
        //使用
        TextView use;
        TextView tv_refund;
    }

    public void setUseOnclick(UseOnclick useOnclick) {
        this.useOnclick = useOnclick;
    }

    /**
     * Gets the whole group map of the tapped row, including its packageList.
     */
    public interface UseOnclick {
        void Click(Map<String, Object> map);
    }
    public void setRefundOnclick(RefundOnclick refundOnclick) {
        this.refundOnclick = refundOnclick;
    }

    /**
     * Gets the same whole group map for a refund tap.
     */
    public interface RefundOnclick {
        void Click(Map<String, Object> map);
    }
}
