/*
 * Drives five NumberPicker wheels, found in a given view, as a date or date-and-time chooser.
 * initDateTimePicker fixes the output format, shows only the wheels that format uses and loads the
 * start values. Changing the year or month wheel reruns limit, which narrows the month and day
 * ranges, optionally to no later than today. getTime formats the wheels with the chosen format,
 * and getTimeEn hands back the raw values with a 1-based month.
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.example.tools.R;
import com.lin.mobile.entity.TimeEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 滚轮日期时间选择，滚轮在 timepicker 布局里。日为 0 时只选年月，getTime 给出 yyyy-MM
 */
public class WheelMain {
    public int screenheight;
    NumberPicker year, month, day, hour, min;
    boolean hasTime, max;
    String format;

    public WheelMain(View view) {
        this(view, false);
    }

    public WheelMain(View view, boolean hasTime) {
        this.hasTime = hasTime;
        year = view.findViewById(R.id.year);
        month = view.findViewById(R.id.month);
        day = view.findViewById(R.id.day);
        hour = view.findViewById(R.id.hour);
        min = view.findViewById(R.id.min);
        year.setMinValue(1900);
        year.setMaxValue(2100);
        month.setMinValue(1);
        day.setMinValue(1);
        hour.setMaxValue(23);
        min.setMaxValue(59);
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        year.setOnValueChangedListener(change);
        month.setOnValueChangedListener(change);
    }

    /** 只能选到今天 */
    public void maxCurrentTime() {
        max = true;
    }

    public void setTimeFormat(String format) {
        this.format = format;
    }

    /** month 从 0 开始；day 为 0 时只选年月 */
    public void initDateTimePicker(int y, int m, int d) {
        initDateTimePicker(y, m, d, 0, 0);
    }

    public void initDateTimePicker(int y, int m, int d, int h, int mi) {
        if (format == null) {
            // The format is chosen only on the first call unless setTimeFormat ran first, and
            // later calls keep it. A day of 0 gives "yyyy-MM", which holds no d, H or m, so only
            // the year and month wheels stay visible.
            format = d == 0 ? "yyyy-MM" : hasTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        }
        day.setVisibility(format.contains("d") ? View.VISIBLE : View.GONE);
        hour.setVisibility(format.contains("H") ? View.VISIBLE : View.GONE);
        min.setVisibility(format.contains("m") ? View.VISIBLE : View.GONE);
        // The month and day bounds are widened before the values are set, because a NumberPicker
        // keeps its value inside its current range. limit then narrows them again.
        month.setMaxValue(12);
        day.setMaxValue(31);
        year.setValue(y);
        month.setValue(m + 1);
        // A day of 0 still sets the hidden day wheel to 1, so getTime builds a real date.
        day.setValue(Math.max(d, 1));
        hour.setValue(h);
        min.setValue(mi);
        limit();
    }

    public void initDateTimePicker(Calendar c) {
        initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** 按年月限定月份和日的范围 */
    private void limit() {
        Calendar now = Calendar.getInstance();
        if (max) {
            year.setMaxValue(now.get(Calendar.YEAR));
            month.setMaxValue(year.getValue() == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12);
        }
        Calendar c = Calendar.getInstance();
        // Day 1 keeps the calendar in the chosen month. For year 2024 and month 2 this is 1
        // February 2024, whose actual maximum is 29.
        c.set(year.getValue(), month.getValue() - 1, 1);
        boolean thisMonth = max && year.getValue() == now.get(Calendar.YEAR) && month.getValue() == now.get(Calendar.MONTH) + 1;
        day.setMaxValue(thisMonth ? now.get(Calendar.DATE) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public String getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), min.getValue());
        return new SimpleDateFormat(format).format(c.getTime());
    }

    public TimeEntity getTimeEn() {
        return new TimeEntity(year.getValue(), month.getValue(), day.getValue(), hour.getValue(), min.getValue());
    }
}
