/*
 * Keeps a set of picked days as a map from "yyyy-MM-dd" strings to Boolean flags, and keeps the
 * caller's start, end and count text views in line with it. A calendar dialog hosted by the
 * Activity from the constructor is given the map, and each day tap recomputes the start and end
 * fields from the earliest and latest flagged keys. A start/end range can also be expanded into
 * the map. The map can also be joined into a comma-separated string or built from a list.
 */
package com.velrizo.orderingsystem.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lin.mobile.convenient.MyDateFun;
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.MyDialog;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通用工具类
 */

public class DefaultSetUpUtil {

    Activity context;

    public DefaultSetUpUtil(Activity context) {
        this.context = context;
    }

    MyDialog myDialog = new MyDialog();

    /**
     * 根据开始和结束日期填充选中的日期
     *
     * @param star     开始日期
     * @param end      结束日期
     * @param choice   选择的日期数量
     * @param dataMap  当前选择的时间
     */
    public void showChoiceTime(Map<String, Boolean> dataMap,TextView star, TextView end, TextView choice) {
        // The difference between the two text dates, read as an int, sets how many consecutive
        // days are written; zero or less leaves the map and count untouched.
        String times = MyDateFun.formatDifferTime(star.getText().toString(), end.getText().toString(), "yyyy-MM-dd");
        int sum = MyData.mToInt(times);
        if (sum > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(MyDateFun.getTimerLongs(star.getText().toString(),"yyyy-MM-dd"));
            // Cleared first so days outside the new range do not stay selected.
            dataMap.clear();
            for (int i = 0; i < sum; i++) {
                // The first pass writes the start day itself, so a sum of 3 gives start, start+1
                // and start+2.
                if(i!=0){
                    calendar.add(Calendar.DATE, 1);
                }
                dataMap.put(MyDateFun.longToString(calendar.getTimeInMillis(), "yyyy-MM-dd"),true);
            }
            choice.setText(String.format("当前已选择%1$s天", dataMap.size()));
        }
    }

    /**
     * 显示日期选择日历
     */
    public void showLunchTimeView(final Map<String, Boolean> dataMap,final TextView star,final TextView end,final TextView choice) {
        DateSelection dateSelection = new DateSelection(context);
        dateSelection.setChoiceDialogCustom(R.layout.date_dio);
        dateSelection.showCalendar();
        // The day-click callback below reads this same map to refresh the text views.
        dateSelection.setCelectMap(dataMap);
        dateSelection.setDetermineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only closes the dialog; the text views are already refreshed on each day
                // tap.
                MyDialog.closeDialog();
            }
        });
        dateSelection.setDayClick(new DateSelection.DayClick() {
            @Override
            public void dayClick() {
                showChoiceTimeDay(dataMap,star,end,choice);
            }
        });
        myDialog.showCustom(context, dateSelection, false);
    }
    /*
    将日期进行排序得到开始和结束日期
     */
    public void showChoiceTimeDay(Map<String, Boolean> dataMap,TextView star,TextView end,TextView choice) {
        // The TreeMap sorts keys as strings, and zero-padded "yyyy-MM-dd" sorts chronologically,
        // so the first key is the earliest day and the last key the latest.
        Map<String, Object> map = new TreeMap<>();
        for (String in : dataMap.keySet()) {
            if (dataMap.get(in)) {
                map.put(in, dataMap.get(in));
            }
        }
        List<String> keyList = new ArrayList<>();
        for (String key : map.keySet()) {
            keyList.add(key);
        }
        if (keyList.size() > 0) {
            star.setText(keyList.get(0));
            end.setText(keyList.get(keyList.size() - 1));
        } else {
            star.setText("");
            end.setText("");
        }
        // The count is the number of flagged days, not the span from start to end, so gaps are not
        // counted.
        choice.setText(String.format("当前已选择%1$s天", keyList.size()));
    }
    /**
     * 吧map变成String
     * @param dataMap
     * @return
     */
    public String mapGetString(Map<String, Boolean> dataMap) {
        // Only true entries are joined, in the map's own iteration order; {a=true, b=false,
        // c=true} gives "a,c" or "c,a".
        String data = "";
        for (Map.Entry<String, Boolean> entry : dataMap.entrySet()) {
            if (entry.getValue()) {
                data += entry.getKey() + ",";
            }
        }
        // Drops the trailing comma; no true entries yields "".
        if (data.length() > 0) {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }

    /**
     * 吧list变成map
     * @param dataList
     * @return
     */
    public Map<String,Boolean> listGetMap(List<String> dataList){
        Map<String,Boolean> dataMap;
        // A null or empty list still gives an empty map, never null; duplicate entries collapse to
        // one key.
        if(dataList==null||dataList.size()==0)
        {
            dataMap = new HashMap<>();
        }else{
            dataMap = new HashMap<>();
            for(int i=0;i<dataList.size();i++){
                dataMap.put(dataList.get(i),true);
            }
        }
        return dataMap;
    }

}
