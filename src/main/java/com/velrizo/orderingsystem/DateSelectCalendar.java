/*
 * Lets the user pick a date on a calendar and returns it to the caller. The starting date comes
 * from the "date" extra, and an empty string is replaced by today in "yyyy-MM-dd" form. Choosing a
 * date through the adapter's onClickSame callback returns result code 1 with the date under "date"
 * and closes the screen. The return-to-today control resets the calendar to the current date.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;

import com.sy.mobile.control.DateSelection;
import com.velrizo.orderingsystem.adapter.MyDateSelectionAdapter;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择日期 。
 */
public class DateSelectCalendar extends BaseActivity {

    DateSelection dateSelection;
    MyDateSelectionAdapter myDateSelectionAdapter;
    String selectionTime = "";
    List<Map<String, String>> selList = new ArrayList<>();
    public static boolean isRe = true;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.date_calendar);
        dateSelection = (DateSelection) findViewByIdBase(R.id.dateSelect);
    }

    @Override
    protected void init() {
        setTitle("选择日期");
        selectionTime = getIntent().getStringExtra("date");
        // Only an empty string falls back to today; a missing extra leaves selectionTime null,
        // which is passed to setCurrent as it is.
        if ("".equals(selectionTime)){
            selectionTime = MyData.getCurrentDate("yyyy-MM-dd");
        }
        dateSelection.setChoiceDialogCustom(R.layout.my_dateselection);
        myDateSelectionAdapter = new MyDateSelectionAdapter(DateSelectCalendar.this,new ArrayList<>(), dateSelection);
        myDateSelectionAdapter.setCurrent(selectionTime);
        myDateSelectionAdapter.SetShowInfo(false);
        // The open/close control of the custom layout is hidden, and the return_to_today view is
        // wired to onClickBase.
        dateSelection.getCustomView(R.id.openOrClose).setVisibility(View.GONE);
        dateSelection.setCustomAdapter(myDateSelectionAdapter);
        dateSelection.getCustomView(R.id.return_to_today).setOnClickListener(this);
        dateSelection.showCalendar();
        dateSelection.hideButton();
        dateSelection.displayMode(true);
        myDateSelectionAdapter.setViewOnclickSame(new MyDateSelectionAdapter.ViewOnclickSame() {
            @Override
            public void onClickSame(String times) {
                selectionTime = times;
                // The caller receives result code 1 with the chosen date under the "date" key.
                setResult(1, new Intent().putExtra("date", times));
                finish();
            }
        });
        // The next and last paging callbacks do nothing, so moving between months triggers no
        // extra work.
        dateSelection.setPagin(new DateSelection.Paging() {
            @Override
            public void next(String times) {
            }

            @Override
            public void last(String times) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.return_to_today:
                // The calendar, selectionTime and the adapter's current date are all moved back to
                // today.
                dateSelection.resetTime();
                selectionTime = MyData.getCurrentDate("yyyy-MM-dd");
                myDateSelectionAdapter.setCurrent();
                break;
        }
    }
}
