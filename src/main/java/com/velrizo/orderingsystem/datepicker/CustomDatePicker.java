/*
 * A bottom dialog of NumberPicker wheels that keeps one Calendar, selected, between begin and end.
 * show parses the given string, clamps it and calls update. Every wheel change edits selected,
 * clamps it again and calls update, which recomputes each wheel's range from the bounds and the
 * selected year and month. Confirm passes selected's millisecond time to the Callback; cancel only
 * dismisses the dialog.
 */
package com.velrizo.orderingsystem.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.velrizo.orderingsystem.R;

import java.util.Calendar;

/**
 * 日期（可选时分）选择框，只能在开始与结束时间之间选择
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback callback;
    private final Calendar begin = Calendar.getInstance(), end = Calendar.getInstance(),
            selected = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;
    /**
     * Also picks the parse pattern in show, so it must be set before show; hidden hour and minute
     * wheels still keep selected's time.
     */
    private boolean canShowPreciseTime;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.callback = callback;
        begin.setTimeInMillis(beginTimestamp);
        end.setTimeInMillis(endTimestamp);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        year = (NumberPicker) view.findViewById(R.id.dpv_year);
        month = (NumberPicker) view.findViewById(R.id.dpv_month);
        day = (NumberPicker) view.findViewById(R.id.dpv_day);
        hour = (NumberPicker) view.findViewById(R.id.dpv_hour);
        minute = (NumberPicker) view.findViewById(R.id.dpv_minute);
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setOnValueChangedListener(this);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        dialog = new Dialog(context, R.style.mDialogB);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        setCanShowPreciseTime(false);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
        hour.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    public void setScrollLoop(boolean canLoop) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(canLoop);
        }
    }

    public void setCanShowAnim(boolean canShowAnim) {
        if (dialog.getWindow() != null && !canShowAnim) {
            dialog.getWindow().setWindowAnimations(0);
        }
    }

    /**
     * 打开选择框，选中给出的时间（超出范围时取最近的边界）
     */
    public void show(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, canShowPreciseTime);
        // A null or unparsable string gives 0, which is then clamped into the range like any other
        // value.
        selected.setTimeInMillis(Math.min(Math.max(time, begin.getTimeInMillis()), end.getTimeInMillis()));
        update();
        dialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == day) {
            selected.set(Calendar.DAY_OF_MONTH, newVal);
        } else if (picker == hour) {
            selected.set(Calendar.HOUR_OF_DAY, newVal);
        } else if (picker == minute) {
            selected.set(Calendar.MINUTE, newVal);
        } else {
            // For a year or month change, the day is set to 1 first so the switch cannot roll into
            // the next month, then restored but capped at the new month's length; e.g. 31 January
            // moved to February of a non-leap year gives 28 February.
            int d = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            // The month wheel shows 1 to 12, but Calendar months run 0 to 11, hence newVal - 1.
            selected.set(picker == year ? Calendar.YEAR : Calendar.MONTH, picker == year ? newVal : newVal - 1);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(d, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        // Clamping after every edit keeps selected in range even when a wheel lands outside it.
        if (selected.before(begin)) {
            selected.setTimeInMillis(begin.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        update();
    }

    private void update() {
        set(year, begin.get(Calendar.YEAR), end.get(Calendar.YEAR), Calendar.YEAR);
        // Months narrow only in the boundary years and days only in the boundary months; e.g.
        // begin 2020-03-15 with selected in March 2020 gives months 3-12 and days 15-31. The -1
        // field marks the month wheel, which set() converts from Calendar's 0-based month.
        boolean firstYear = selected.get(Calendar.YEAR) == begin.get(Calendar.YEAR);
        boolean lastYear = selected.get(Calendar.YEAR) == end.get(Calendar.YEAR);
        set(month, firstYear ? begin.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12, -1);
        boolean firstMonth = firstYear && selected.get(Calendar.MONTH) == begin.get(Calendar.MONTH);
        boolean lastMonth = lastYear && selected.get(Calendar.MONTH) == end.get(Calendar.MONTH);
        set(day, firstMonth ? begin.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                Calendar.DAY_OF_MONTH);
        set(hour, 0, 23, Calendar.HOUR_OF_DAY);
        set(minute, 0, 59, Calendar.MINUTE);
    }

    private void set(NumberPicker picker, int min, int max, int field) {
        // Taking the smaller of min and max keeps the minimum from exceeding the maximum.
        picker.setMinValue(Math.min(min, max));
        picker.setMaxValue(max);
        picker.setValue(field < 0 ? selected.get(Calendar.MONTH) + 1 : selected.get(field));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // The time part comes from the parsed string or from the bound it was clamped to, even
            // when the hour and minute wheels are hidden.
            callback.onTimeSelected(selected.getTimeInMillis());
        }
        dialog.dismiss();
    }
}
