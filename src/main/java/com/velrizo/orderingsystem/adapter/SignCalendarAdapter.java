/*
 * Fills a calendar grid from DateSelect days, showing only days of the current month and
 * highlighting those whose date key is in stateMap. setStateMap swaps in a new set of marked days
 * and redraws the grid.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.g.MyBaseAdapter;
import com.lin.mobile.entity.DateSelect;
import com.sy.mobile.control.DateSelection;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignCalendarAdapter extends MyBaseAdapter<DateSelect> {
     /**
      * Only whether a key maps to a non-null value matters. Keys must match the date string built
      * in getView, and the starting empty map marks no day.
      */
     Map<String, String> stateMap = new HashMap<>();

    public SignCalendarAdapter(Activity context, List<DateSelect> list) {
        this.context= context;
        this.mInf= LayoutInflater.from(context);
        this.list= list;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateSelect map = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView= mInf.inflate(R.layout.sign_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Joins the year with the month and day, each passed through MyData.stringFormat with
        // "00", separated by dashes.
        String times = map.getYear() + "-" +
                MyData.stringFormat(map.getMonth(), "00") + "-" +
                MyData.stringFormat(map.getDay(), "00");

        holder.date.setText("" + map.getDay());
        // Days from other months keep their cell through INVISIBLE, so this month's days stay in
        // their grid positions.
        if (map.getType() == DateSelection.THIS_MONTH) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.INVISIBLE);
        }

        if (stateMap.get(times) != null) {
            holder.date.setTextColor(context.getResources().getColor(R.color.white));
            holder.date.setBackgroundResource(R.mipmap.sign_sel);
        }else {
            // A reused cell may still carry the highlight, so unmarked days reset both text color
            // and background.
            holder.date.setTextColor(context.getResources().getColor(R.color.typeface_ash));
            holder.date.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Keeps the given map itself. It must not be null, since getView calls get on it.
     */
    public void setStateMap(Map<String, String> stateMap) {
        this.stateMap = stateMap;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @Bind(R.id.date) TextView date;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
