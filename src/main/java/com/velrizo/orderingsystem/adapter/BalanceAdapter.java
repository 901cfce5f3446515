/*
 * Binds balance records to balance_item rows, showing the remark, the time and a signed amount
 * whose colour depends on the record type.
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
 * 余额记录：type "1" 充值（+），"2" 消费（-）
 */
public class BalanceAdapter extends MyBaseAdapter<Map<String, String>> {

    public BalanceAdapter(Activity context, List<Map<String, String>> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int setViewId() {
        return R.layout.balance_item;
    }

    @Override
    public Object setViewNew(View view) {
        // Holder order is name, times, pri; getViewNew reads the array by these indexes, so both
        // places must change together.
        return new TextView[]{(TextView) view.findViewById(R.id.name), (TextView) view.findViewById(R.id.times),
                (TextView) view.findViewById(R.id.pri)};
    }

    @Override
    public void getViewNew(int position, View view, ViewGroup parent, Object holder, Map<String, String> map) {
        TextView[] views = (TextView[]) holder;
        // Any type other than "1", including a missing one, counts as spending; e.g. type "2" with
        // money "5.00" shows "-5.00" in black.
        boolean recharge = "1".equals(map.get("type"));
        views[0].setText(map.get("remark"));
        views[1].setText(map.get("createTime"));
        views[2].setText((recharge ? "+" : "-") + map.get("money"));
        views[2].setTextColor(context.getResources().getColor(recharge ? R.color.theme : R.color.black));
    }
}
