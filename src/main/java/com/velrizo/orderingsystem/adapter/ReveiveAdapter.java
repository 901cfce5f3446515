/*
 * Lists claimable coupons, one row each with value, name, validity period and minimum spend. The
 * status field picks the claim button's look: "0" is claimable, "1" is already claimed, and
 * anything else shows as sold out. A tap on an enabled button passes the coupon's couponId to the
 * OnClick set through setOnClick.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class ReveiveAdapter extends MyBaseAdapter<Map<String, String>> {
    /**
     * Optional; the button listener skips the call while it is null.
     */
    OnClick onClick;

    public ReveiveAdapter(Activity context, List<Map<String, String>> list) {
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

        final Map<String, String> map = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.receive_item, null);
            holder.value_number = (TextView) convertView.findViewById(R.id.value_number);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.timers = (TextView) convertView.findViewById(R.id.timers);
            holder.get_coupon = (Button) convertView.findViewById(R.id.get_coupon);
            holder.st = (TextView) convertView.findViewById(R.id.st);
            holder.useLimit = (TextView) convertView.findViewById(R.id.useLimit);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.value_number.setText(map.get("value"));
        holder.name.setText(map.get("name"));
        // Start and end are joined around 至, so timeStart "08:00" and timeEnd "20:00" give
        // 使用时间08:00至20:00.
        holder.timers.setText("使用时间" + map.get("timeStart") + "至" + map.get("timeEnd"));
        // A useLimit of "50" reads 满50可用.
        holder.useLimit.setText("满" + map.get("useLimit") + "可用");
        // The listener is set on every row, but a disabled button takes no taps, so only status
        // "0" rows reach the callback through a tap.
        holder.get_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(map.get("couponId"));
                }
            }
        });

        // Each branch sets background, text, enabled state and status line together, so a reused
        // row never keeps part of a previous coupon's state.
        if (MyData.equals("0", map.get("status"))) {
            holder.get_coupon.setBackgroundResource(R.drawable.red_q_h_5);
            holder.get_coupon.setText("立即领取");
            holder.get_coupon.setEnabled(true);
            holder.st.setText("");
        } else if (MyData.equals("1", map.get("status"))) {
            holder.get_coupon.setBackgroundResource(R.drawable.button_b_t_5);
            holder.get_coupon.setText("已领取");
            holder.get_coupon.setEnabled(false);
            holder.st.setText("你已经领取成功");
        } else {
            holder.get_coupon.setBackgroundResource(R.drawable.button_b_t_5);
            holder.get_coupon.setText("已抢空");
            holder.get_coupon.setEnabled(false);
            holder.st.setText("已抢空");
        }
        return convertView;
    }


    class Holder {
        TextView value_number, name;
        TextView timers;
        Button get_coupon;
        TextView st;
        TextView useLimit;
    }


    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(String couponId);
    }
}
