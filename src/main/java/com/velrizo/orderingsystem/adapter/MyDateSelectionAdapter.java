/*
 * Draws a month grid of DateSelect cells and tracks two dates as yyyy-MM-dd strings: today in
 * currentDate and the selected day in current, both set to today at construction. For cells of the
 * shown month, getView looks up the cell's date in stateMap. It turns the state string into a
 * label for not bookable, lunch, dinner or both, plus a bought icon, then marks today and the
 * selected day. Tapping such a cell reports its date through ViewOnclickSame, selects it and
 * redraws the grid. Cells of the previous and next month get listeners that do nothing.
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
import com.lin.mobile.entity.DateSelect;
import com.sy.mobile.control.DateSelection;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDateSelectionAdapter extends MyBaseAdapter<DateSelect> {

    /**
     * Keyed by yyyy-MM-dd, and each value is searched for markers by substring, so one value may
     * carry several. For example, a value containing lunchSum, dinnerSum and bought shows "午 晚"
     * with the bought icon.
     */
    Map<String, String> stateMap = new HashMap<>();
    /**
     * When false, days with no stateMap entry get an empty label instead of "未选".
     */
    Boolean b_showInfo = true;

    public void SetShowInfo(boolean b) {
        b_showInfo = b;
    }

    public MyDateSelectionAdapter(Activity context, List<DateSelect> list, DateSelection mDateSelection) {
        super();
        this.context = context;
        mInf = LayoutInflater.from(context);
        this.list = list;
        // currentDate stays fixed and drives the "今" mark, while current starts as today but moves
        // with taps and setCurrent.
        currentDate = MyData.getCurrentDate("yyyy-MM-dd");
        current = MyData.getCurrentDate("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    String currentDate;
    String current;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        DateSelect map = list.get(position);
        // A new row is inflated and its four views are found once, then kept in the row's tag and
        // reused when the row is recycled.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.main_date_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.buy = (ImageView) convertView.findViewById(R.id.buy);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every property that any branch below changes is reset first, because a recycled row
        // still carries the previous cell's visibility, background and colors.
        holder.state.setVisibility(View.GONE);
        holder.buy.setVisibility(View.INVISIBLE);
        holder.bg.setBackgroundDrawable(null);
        holder.date.setText("" + map.getDay());
        holder.date.setTextColor(context.getResources().getColor(R.color.division_deep));
        // Built in the same form as the stateMap keys and both date fields. Month 3 and day 5 are
        // padded to "03" and "05", which is what lets equals match.
        final String times = map.getYear() + "-" + MyData.stringFormat(map.getMonth(), "00") + "-" + MyData.stringFormat(map.getDay(), "00");
        // Previous-month cells keep the reset look, and their listener does nothing, so tapping
        // them changes neither the selection nor the callback.
        if (map.getType() == DateSelection.LAST_MONTH) {// 上一月的日期
            holder.bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else if (map.getType() == DateSelection.THIS_MONTH) {
            holder.date.setTextColor(context.getResources().getColor(R.color.typeface_ash));
            if (stateMap.get(times) != null) {
                String state = stateMap.get(times);

                //not_book不可以选择
                if (state.contains("not_book")) {
                    // The checks run in order, so not_book wins over any lunchSum or dinnerSum in
                    // the same string and recolors both the day and the label.
                    holder.state.setText("不可订");
                    holder.date.setTextColor(context.getResources().getColor(R.color.typeface));
                    holder.state.setTextColor(context.getResources().getColor(R.color.typeface));
                } else if (state.contains("dinnerSum") && state.contains("lunchSum")) {
                    holder.state.setText("午 晚");
                    holder.state.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else if (state.contains("dinnerSum")) {
                    holder.state.setText("晚");
                    holder.state.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else if (state.contains("lunchSum")) {
                    holder.state.setText("午");
                    holder.state.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.state.setText("");
                    holder.state.setTextColor(context.getResources().getColor(R.color.typeface_ash));
                }
                // bought is checked apart from the label chain, so the icon can appear with any of
                // the labels above.
                if (state.contains("bought")) {
                    holder.buy.setVisibility(View.VISIBLE);
                }
            } else {
                holder.state.setTextColor(context.getResources().getColor(R.color.typeface_ash));
                holder.state.setText("未选");
                if (!b_showInfo) {
                    holder.state.setVisibility(View.GONE);
                    holder.state.setText("");
                }
            }
            // Today is handled before the selection, so when today is also selected the block
            // below overrides its colors and background.
            if (null != currentDate && currentDate.equals(times)) {
                holder.date.setText("今");
                holder.bg.setBackgroundResource(R.mipmap.today);
                holder.date.setTextColor(context.getResources().getColor(R.color.appbackGroundColor));
                holder.state.setTextColor(context.getResources().getColor(R.color.appbackGroundColor));
            }
            if (null != current && current.equals(times)) {
                holder.date.setTextColor(context.getResources().getColor(R.color.white));
                holder.state.setTextColor(context.getResources().getColor(R.color.white));
                holder.bg.setBackgroundResource(R.mipmap.select_r_ioc);
            }
            holder.state.setVisibility(View.VISIBLE);
            // A tap first passes the cell's date to the listener, if one is set. It then moves the
            // selection and redraws all cells so the previously selected cell loses its mark.
            holder.bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != viewOnclickSame)
                        viewOnclickSame.onClickSame(times);
                    current = times;
                    notifyDataSetChanged();
                }
            });
        } else if (map.getType() == DateSelection.NEXT_MONTH) {
            // Next-month cells, like previous-month ones, ignore taps.
            holder.bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    class Holder {
        TextView date;//日期
        TextView state;
        LinearLayout bg;
        ImageView buy;//是否购买的不同状态
    }

    ViewOnclickSame viewOnclickSame;

    public void setViewOnclickSame(ViewOnclickSame viewOnclickSame) {
        this.viewOnclickSame = viewOnclickSame;
    }

    /**
     * Only the reference is replaced and nothing is redrawn, so visible cells show the new states
     * after the next notifyDataSetChanged. A null map makes getView throw for current-month cells.
     */
    public void setStateMap(Map<String, String> stateMap) {
        this.stateMap = stateMap;
    }

    /**
     * Moves the selection back to today and redraws.
     */
    public void setCurrent() {
        current = MyData.getCurrentDate("yyyy-MM-dd");
        notifyDataSetChanged();
    }

    /**
     * str must be a zero-padded yyyy-MM-dd to match a cell; any other string leaves no cell marked
     * as selected.
     */
    public void setCurrent(String str) {
        current = str;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped date as yyyy-MM-dd, before the adapter updates its own selection.
     */
    public interface ViewOnclickSame {
        public void onClickSame(String response);
    }


}
