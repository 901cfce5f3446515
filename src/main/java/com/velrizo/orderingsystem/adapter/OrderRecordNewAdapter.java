/*
 * Shows one row per order with a status line, total price, publish time, a count built from a
 * string resource, and up to three of its inner packages with day, meal type, quantity and price.
 * Unpaid orders, those with status "0", show a countdown from leftTime plus cancel and pay
 * buttons. Other orders show as paid with those controls hidden. Listeners are rebuilt on every
 * getView, so a reused row always reports the current order's id, and each listener skips the call
 * when no OnClick has been set.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.lin.mobile.convenient.MyDateFun;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 新订单套餐
 */
public class OrderRecordNewAdapter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * This receiver is optional: cancel, pay and open actions go to it, and every listener checks
     * it for null first.
     */
    OnClick useOnclick;

    public OrderRecordNewAdapter(Activity context, List<Map<String, Object>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Map<String, Object> map = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.order_record_item, null);
            holder.conLin = (LinearLayout) convertView.findViewById(R.id.conLin);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.sum = (TextView) convertView.findViewById(R.id.sum);
            holder.pri = (TextView) convertView.findViewById(R.id.pri);
            holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
            holder.pay = (TextView) convertView.findViewById(R.id.pay);
            holder.lunch_time = (TextView) convertView.findViewById(R.id.lunch_time);
            holder.linearLayoutWaitForPay = (LinearLayout) convertView.findViewById(R.id.linearLayoutWaitForPay);
            holder.relativeLayout_pay_info = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_pay_info);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every order map must carry a status, since equals is called on it directly. leftTime
        // must also parse as a long or Long.parseLong throws, and MyDateFun formats it with the
        // pattern mm:ss.
        if (map.get("status").equals("0")) {
            holder.state.setText("剩余时间:" + MyDateFun.longToString(Long.parseLong("" + map.get("leftTime")), "mm:ss"));
            holder.cancel.setVisibility(View.VISIBLE);
            holder.pay.setVisibility(View.VISIBLE);
            holder.linearLayoutWaitForPay.setVisibility(View.VISIBLE);
        } else {
            holder.state.setText("已付款");
            holder.cancel.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);

            // The layout's background is white too, so a recycled row needs only the wait-for-pay
            // notice shown again by the unpaid branch.
            holder.linearLayoutWaitForPay.setVisibility(View.GONE);
            holder.relativeLayout_pay_info.setBackgroundColor(Color.WHITE);
        }

        // Cancel reports through notDelete with the order id, converted with MyData.mToString.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useOnclick != null) {
                    useOnclick.notDelete(MyData.mToString(map.get("id")));
                }
            }
        });

        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useOnclick != null) {
                    useOnclick.pay(MyData.mToString(map.get("id")));
                }
            }
        });

        // Tapping the inner package container and tapping anywhere else on the row both report
        // click with the same id.
        holder.conLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useOnclick != null) {
                    useOnclick.click(MyData.mToString(map.get("id")));
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useOnclick != null) {
                    useOnclick.click(MyData.mToString(map.get("id")));
                }
            }
        });
        holder.pri.setText("￥" + map.get("money"));
        // Prefixing an empty string turns a missing publishTime into the text "null". Longer
        // values are cut to their first five characters, so "11:45:30" becomes "11:45".
        String putime = "" + map.get("publishTime");
        if (putime != null && putime.length() > 5) {
            putime = putime.substring(0, 5);
        }

        holder.lunch_time.setText("时间:" + putime);
        holder.sum.setText(String.format(context.getString(R.string.order_sum), map.get("num")));
        // Inner package lines left on a reused row are removed before this order's lines are
        // added.
        holder.conLin.removeAllViews();
        List<Map<String, String>> imList = (List<Map<String, String>>) map.get("innerList");
        // Only the first three entries are shown, so an order with five packages lists three.
        // innerList must be present, since its size is read without a null check.
        for (int i = 0; i < imList.size() && i < 3; i++) {
            Map<String, String> temap = imList.get(i);
            View view = mInf.inflate(R.layout.order_item6, null);
            TextView name = (TextView) view.findViewById(R.id.name_con);
            TextView pri = (TextView) view.findViewById(R.id.pri_con);
            TextView sum = (TextView) view.findViewById(R.id.sum_con);
            TextView name_ = (TextView) view.findViewById(R.id.name_);
            // A missing or empty name falls back to a fixed placeholder text.
            if (temap.get("name") != null && temap.get("name").length() != 0) {
                name.setText(temap.get("name"));
            } else {
                name.setText("暂无套餐名字");
            }
            // eatType "1" labels the entry 午餐 and any other value labels it 晚餐, in brackets after
            // eatDay. eatType must be present because equals is called on it.
            name_.setText(temap.get("eatDay") + "(" + (temap.get("eatType").equals("1") ? "午餐" : "晚餐") + ")");
            sum.setText("x" + temap.get("myNum"));
            // The currency sign is wrapped in a small tag so it renders smaller than the price
            // digits.
            pri.setText(Html.fromHtml("<small>￥</small>" + temap.get("nowPrice")));

            holder.conLin.addView(view);
        }

        return convertView;
    }


    class Holder {
        //状态
        TextView state;
        TextView lunch_time;
        //取消
        TextView cancel;
        //付款
        TextView pay;
        //总价
        TextView pri;
        //总份数
        TextView sum;

        LinearLayout conLin, linearLayoutWaitForPay;
        RelativeLayout relativeLayout_pay_info;
    }

    public void setUseOnclick(OnClick useOnclick) {
        this.useOnclick = useOnclick;
    }

    /**
     * Each action receives only the order id as a string, not the row map.
     */
    public interface OnClick {
        void notDelete(String orderId);

        void click(String orderId);

        void pay(String orderId);
    }
}
