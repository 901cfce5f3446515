/*
 * Shows and edits a staff user's automatic lunch and supper ordering defaults: on/off, quantity,
 * taste, amount per meal, date range and the days chosen within it. init requests the saved
 * settings as request 1, and getDataCallback passes the reply to showView(Map). That method fills
 * the widgets and the two calendars and rebuilds the day maps luMap and nightMap. Clicks then
 * change the quantities, open the amount popup on md, or launch DateSelectCalendar with
 * dateSelectType recording which date field is being edited; onActivityResult writes the chosen
 * date back. The confirm button posts the widget state as request 2, and on success the screen
 * updates Data.beAutoBuy and finishes.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.util.DefaultSetUpUtil;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSetUp extends BaseActivity {


    @Bind(R.id.rb_not_hot)
    RadioButton rbNotHot;
    @Bind(R.id.rb_hot)
    RadioButton rbHot;
    @Bind(R.id.rb_hot_random)
    RadioButton rbHotRandom;
    @Bind(R.id.spjian)
    ImageView spjian;
    @Bind(R.id.sum)
    TextView sum;
    @Bind(R.id.spadd)
    ImageView spadd;
    @Bind(R.id.rb_dinner_not_hot)
    RadioButton rbDinnerNotHot;
    @Bind(R.id.rb_dinner_hot)
    RadioButton rbDinnerHot;
    @Bind(R.id.rb_dinner_random)
    RadioButton rbDinnerRandom;
    @Bind(R.id.iv_spjian)
    ImageView ivSpjian;
    @Bind(R.id.tv_sum)
    TextView tvSum;
    @Bind(R.id.iv_spadd)
    ImageView ivSpadd;
    @Bind(R.id.tv_lunch_money)
    TextView tvLunchMoney;
    @Bind(R.id.tv_dinner_money)
    TextView tvDinnerMoney;
    @Bind(R.id.cb_lunch_open)
    CheckBox cbLunchOpen;
    @Bind(R.id.tv_lunch_starTime)
    TextView tvLunchStarTime;
    @Bind(R.id.tv_lunch_endTime)
    TextView tvLunchEndTime;
    @Bind(R.id.cb_dinner_tomorrow)
    CheckBox cbDinnerTomorrow;
    @Bind(R.id.tv_dinner_starTime)
    TextView tvDinnerStarTime;
    @Bind(R.id.tv_dinner_endTime)
    TextView tvDinnerEndTime;
    @Bind(R.id.ll_lunch)
    LinearLayout llLunch;
    @Bind(R.id.ll_dinner)
    LinearLayout llDinner;
    DateSelection dateSelection;
    /**
     * Shared dialog helper for both amount popups. The item listener set in init tells the popups
     * apart by the numbers 1 and 2 that onViewClicked passes to createPopupWindow.
     */
    MyDialog md = new MyDialog();
    /**
     * Popup options built by initData, one map per amount. The "name" entry holds the text with
     * the 元 suffix that ends up in the money fields.
     */
    List<Map<String, String>> dataList = new ArrayList<>();
    @Bind(R.id.tv_lunch_choice)
    TextView tvLunchChoice;
    @Bind(R.id.btn_determine)
    Button btnDetermine;
    /**
     * Records which date field is being edited: 1 is lunch start, 2 lunch end, 3 supper start, 4
     * supper end. It is needed because every date pick uses request code 1, so onActivityResult
     * cannot tell the fields apart without it.
     */
    int dateSelectType = 0;
    /**
     * These four calendars are set from the first and last entries of the server's day lists in
     * showView(Map); the parsed year, month and day overwrite the current-time values they start
     * with.
     */
    Calendar calendarLunchStart = Calendar.getInstance();
    Calendar calendarLunchEnd = Calendar.getInstance();
    Calendar calendarSupperStart = Calendar.getInstance();
    Calendar calendarSupperEnd = Calendar.getInstance();
    /**
     * Stays true until showView(Map) has finished filling the screen from the server reply.
     */
    boolean b_init = true;
    /**
     * Holds the first amount in the server's option list. showView(Map) displays it when the saved
     * amount is not one of the options.
     */
    String strdefaulMoney = "";
    MyDialog myDialog = new MyDialog();
    @Bind(R.id.tv_dinner_choice)
    TextView tvDinnerChoice;
    /**
     * Day selections for lunch (luMap) and supper (nightMap), keyed by day string. showView(Map)
     * replaces them from the server lists, the DefaultSetUpUtil calls update them, and
     * getDataSubmission serialises them with mapGetString.
     */
    Map<String, Boolean> luMap = new HashMap<>();
    Map<String, Boolean> nightMap = new HashMap<>();

    DefaultSetUpUtil defaultSetUpUtil = new DefaultSetUpUtil(this);

    @Override
    protected void setView() {
        // The layout must be set before binding, because the binder looks up every field id in the
        // inflated view tree.
        setContentViewBase(R.layout.default_set_up);
        ButterKnife.bind(this);
        // The confirm button's click goes to the activity, and the base class routes it to
        // onClickBase rather than onViewClicked.
        findViewByIdBase(R.id.btn_determine).setOnClickListener(this);
        // Both check boxes share one listener that shows or hides their meal panel. Registering it
        // here, before any reply arrives, means the setChecked calls in showView(Map) also update
        // the panels.
        cbLunchOpen.setOnCheckedChangeListener(onCheckedChangeListener);
        cbDinnerTomorrow.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void init() {
        setTitle("默认设置");
        // Only sends the request; the reply comes back later through getDataCallback, so setting
        // the popup listener after this call is still in time.
        getData();
        md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
            @Override
            public void Click(Map<String, String> map, int no) {
                // The number matches the one given to createPopupWindow: 1 writes the picked text,
                // for example "10元", into the lunch amount and 2 into the supper amount.
                switch (no) {
                    case 1:
                        tvLunchMoney.setText(map.get("name"));
                        break;
                    case 2:
                        tvDinnerMoney.setText(map.get("name"));
                        break;
                }

            }
        });
    }

    private void initData(String[] moneyList) {
        // moneyList[0] must exist. The caller runs this only on a non-empty option string, and the
        // first entry becomes the fallback amount.
        strdefaulMoney = moneyList[0];
        for (int i = 0; i < moneyList.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("id", "1");
            map.put("name", moneyList[i] + "元");
            dataList.add(map);
        }
    }

    private void getData() {

        Map<String, String> datMap = new HashMap<>();
        datMap.put("staffId", Data.userId);
        // Posts the staff id; the reply is handled in getDataCallback as request 1, with a loading
        // dialog shown meanwhile.
        http.getData("getAutoBuyInfo", "/ameal/staff/getAutoBuyInfo.json", datMap, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);

    }

    private void getDataSubmission() {

        Map<String, String> datMap = new HashMap<>();
        datMap.put("id", Data.userId);
        // "0" means enabled and "-1" disabled, the same codes showView(Map) reads back from
        // autoBuyLunch.
        datMap.put("autoBuyLunch", cbLunchOpen.isChecked() ? "0" : "-1");
        datMap.put("autoBuyLunchNum", sum.getText().toString());
        // Taste codes are 0 for not hot, 1 for hot and -1 for random, mirroring the branches in
        // showView(Map). If no radio button is checked, the key is left out.
        if (rbNotHot.isChecked()) {
            datMap.put("autoBuyLunchTasteType", "0");
        } else if (rbHot.isChecked()) {
            datMap.put("autoBuyLunchTasteType", "1");
        } else if (rbHotRandom.isChecked()) {
            datMap.put("autoBuyLunchTasteType", "-1");
        }

        if (rbDinnerNotHot.isChecked()) {
            datMap.put("autoBuySupperTasteType", "0");
        } else if (rbDinnerHot.isChecked()) {
            datMap.put("autoBuySupperTasteType", "1");
        } else if (rbDinnerRandom.isChecked()) {
            datMap.put("autoBuySupperTasteType", "-1");
        }

        // Drops the last character, which is the 元 suffix added by showView(Map) or the popup, so
        // "15元" is sent as "15".
        datMap.put("autoBuyLunchMoney", tvLunchMoney.getText().toString().substring(0,
                tvLunchMoney.getText().toString().length() - 1));
        // The range is sent as start and end text joined by a comma.
        datMap.put("autoBuyLunchTime", tvLunchStarTime.getText().toString() + "," + tvLunchEndTime.getText().toString());
        datMap.put("autoBuySupper", cbDinnerTomorrow.isChecked() ? "0" : "-1");
        datMap.put("autoBuySupperNum", tvSum.getText().toString());
        datMap.put("autoBuySupperMoney", tvDinnerMoney.getText().toString().substring(0,
                tvDinnerMoney.getText().toString().length() - 1));
        datMap.put("autoBuySupperTime", tvDinnerStarTime.getText().toString() + "," + tvDinnerEndTime.getText().toString());
        // The day lists are sent only for a meal that is switched on.
        if (cbLunchOpen.isChecked()) {
            datMap.put("lunchDays", defaultSetUpUtil.mapGetString(luMap));
        }
        if (cbDinnerTomorrow.isChecked()) {
            datMap.put("supperDays", defaultSetUpUtil.mapGetString(nightMap));
        }
        // The reply arrives as request 2 in getDataCallback.
        http.getData("getDayBuyInfo", "/ameal/staff/updateAutoBuyInfo4V241.json", datMap, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
    }

    private void showView(boolean flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_notice, null);
        // Picks the title and notice strings for the enabled or disabled state. The notice's
        // button closes the dialog through the static MyDialog.closeDialog.
        if (flag) {
            ((TextView) view.findViewById(R.id.tv_confirm_title)).setText(getString(R.string.confirm_title_open));
            ((TextView) view.findViewById(R.id.tv_confirm_notice)).setText(getString(R.string.confirm_notice_open));
        } else {
            ((TextView) view.findViewById(R.id.tv_confirm_title)).setText(getString(R.string.confirm_title_close));
            ((TextView) view.findViewById(R.id.tv_confirm_notice)).setText(getString(R.string.confirm_notice_close));
        }
        view.findViewById(R.id.confirm_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        md.showCustom(this, view, true);
    }


    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        // The base callback runs first, then the request number selects the handler.
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1:

                // The "data" entry is cast to a map and passed to showView(Map), which fills every
                // field.
                showView((Map<String, Object>) contMap.get("data"));
                break;
            case 2:

                // A boolCode of "0" means the update was accepted. Data.beAutoBuy becomes 0 only
                // when both meals are switched off and 1 otherwise, and then the screen closes.
                if (MyData.equals(contMap.get("boolCode"), "0")) {
                    MyDialog.showTextToast("修改成功", this);
                    if (!cbLunchOpen.isChecked() && !cbDinnerTomorrow.isChecked()) {
                        Data.beAutoBuy = 0;
                    } else {
                        Data.beAutoBuy = 1;
                    }
                    finish();
                } else {
                    // Appending "" turns a missing errorMsg into the text "null" instead of
                    // failing.
                    MyDialog.showTextToast(contMap.get("errorMsg")+"", this);
                }
                break;
        }
    }



    //展示到界面
    private void showView(Map<String, Object> dataMap) {
        //数量
        sum.setText(dataMap.get("autoBuyLunchNum") + "");
        //金额
        String defaultMoneyListStr = MyData.mToString(dataMap.get("defaultMoneyListStr"));
        // If the option string is empty or missing, moneyList stays empty. Neither search loop then matches,
        // so both money fields fall back to strdefaulMoney.
        String[] moneyList = new String[0];
        if (!defaultMoneyListStr.isEmpty()) {
            moneyList = defaultMoneyListStr.split(",");
            initData(moneyList);
        }
        // Plain string equality against each option. With options "10,15", a saved "15" shows
        // "15元", while a saved "20" or a non-String value shows the fallback "10元".
        boolean b_exist = false;
        int i = 0;
        for (; i < moneyList.length; i++) {
            if (moneyList[i].equals(dataMap.get("autoBuyLunchMoney"))) {
                b_exist = true;
                break;
            }
        }
        if (b_exist) {
            tvLunchMoney.setText(dataMap.get("autoBuyLunchMoney") + "元");
        } else {
            tvLunchMoney.setText(strdefaulMoney + "元");
        }

        // Only the value "0" turns automatic lunch on; anything else, including a missing value,
        // leaves it off.
        if (MyData.equals(dataMap.get("autoBuyLunch"), "0")) {
            cbLunchOpen.setChecked(true);
        } else {
            cbLunchOpen.setChecked(false);
        }

        // Any taste value other than "0" or "1" selects random.
        if (MyData.equals(dataMap.get("autoBuyLunchTasteType"), "0")) {
            rbNotHot.setChecked(true);
        } else if (MyData.equals(dataMap.get("autoBuyLunchTasteType"), "1")) {
            rbHot.setChecked(true);
        } else {
            rbHotRandom.setChecked(true);
        }

        List<String> listAutoBuyLunchDay = (List<String>) dataMap.get("autoBuyLunchDayList");//请求到的时间


        // Like the supper list below, a missing list leaves the lunch range as it is.
        if (listAutoBuyLunchDay != null && listAutoBuyLunchDay.size() > 0) {//显示时间


            tvLunchStarTime.setText(listAutoBuyLunchDay.get(0));
            // Each day string is split on "-" as year, month and day. The month is reduced by one
            // because Calendar.MONTH counts from zero, so a month part of 3 is stored as 2.
            String[] dateInfo = listAutoBuyLunchDay.get(0).split("-");
            calendarLunchStart.set(Calendar.YEAR, MyData.mToInt(dateInfo[0]));
            calendarLunchStart.set(Calendar.MONTH, MyData.mToInt(dateInfo[1]) - 1);
            calendarLunchStart.set(Calendar.DAY_OF_MONTH, MyData.mToInt(dateInfo[2]));

            // The last list entry is treated as the end of the range, which takes for granted that
            // the server lists the days in order.
            tvLunchEndTime.setText(listAutoBuyLunchDay.get(listAutoBuyLunchDay.size() - 1));
            dateInfo = listAutoBuyLunchDay.get(listAutoBuyLunchDay.size() - 1).split("-");
            calendarLunchEnd.set(Calendar.YEAR, MyData.mToInt(dateInfo[0]));
            calendarLunchEnd.set(Calendar.MONTH, MyData.mToInt(dateInfo[1]) - 1);
            calendarLunchEnd.set(Calendar.DAY_OF_MONTH, MyData.mToInt(dateInfo[2]));
            // The day map is rebuilt from the same list, and the helper then refreshes the start,
            // end and choice views from it.
            luMap = defaultSetUpUtil.listGetMap((List<String>) dataMap.get("autoBuyLunchDayList"));//将请求到时间放进map中
            defaultSetUpUtil.showChoiceTimeDay(luMap, tvLunchStarTime, tvLunchEndTime, tvLunchChoice);//调用初始化时间方法
        }


        // The supper block mirrors the lunch block, reusing the same option list and fallback
        // amount.
        tvSum.setText(dataMap.get("autoBuySupperNum") + "");
        b_exist = false;
        for (i = 0; i < moneyList.length; i++) {
            if (moneyList[i].equals(dataMap.get("autoBuySupperMoney"))) {
                b_exist = true;
                break;
            }
        }
        if (b_exist) {
            tvDinnerMoney.setText(dataMap.get("autoBuySupperMoney") + "元");
        } else {
            tvDinnerMoney.setText(strdefaulMoney + "元");
        }

        if (MyData.equals(dataMap.get("autoBuySupper"), "0")) {
            cbDinnerTomorrow.setChecked(true);
        } else {
            cbDinnerTomorrow.setChecked(false);
        }

        if (MyData.equals(dataMap.get("autoBuySupperTasteType"), "0")) {
            rbDinnerNotHot.setChecked(true);
        } else if (MyData.equals(dataMap.get("autoBuySupperTasteType"), "1")) {
            rbDinnerHot.setChecked(true);
        } else {
            rbDinnerRandom.setChecked(true);
        }
        List<String> listAutoBuySupperDay = (List<String>) dataMap.get("autoBuySupperDayList");//获取服务器时间
        if (listAutoBuySupperDay != null && listAutoBuySupperDay.size() > 0) {//给时间赋值

            tvDinnerStarTime.setText(listAutoBuySupperDay.get(0));
            String[] dateInfo = listAutoBuySupperDay.get(0).split("-");
            calendarSupperStart.set(Calendar.YEAR, MyData.mToInt(dateInfo[0]));
            calendarSupperStart.set(Calendar.MONTH, MyData.mToInt(dateInfo[1]) - 1);
            calendarSupperStart.set(Calendar.DAY_OF_MONTH, MyData.mToInt(dateInfo[2]));

            tvDinnerEndTime.setText(listAutoBuySupperDay.get(listAutoBuySupperDay.size() - 1));
            dateInfo = listAutoBuySupperDay.get(listAutoBuySupperDay.size() - 1).split("-");
            calendarSupperEnd.set(Calendar.YEAR, MyData.mToInt(dateInfo[0]));
            calendarSupperEnd.set(Calendar.MONTH, MyData.mToInt(dateInfo[1]) - 1);
            calendarSupperEnd.set(Calendar.DAY_OF_MONTH, MyData.mToInt(dateInfo[2]));
            nightMap = defaultSetUpUtil.listGetMap((List<String>) dataMap.get("autoBuySupperDayList"));
            defaultSetUpUtil.showChoiceTimeDay(nightMap, tvDinnerStarTime, tvDinnerEndTime, tvDinnerChoice);
        }
        // Cleared only after every field has been filled.
        b_init = false;
    }

    /**
     * 数量自动设置
     */
    private void addOrReduce(TextView sum, boolean isAdd) {
        // Keeps the quantity between 1 and 999: at 999 an add leaves it unchanged, and at 1 a
        // reduce leaves it unchanged. The text is always written back, so the display shows
        // whatever number MyData.mToInt parsed. The parameter hides the sum field, so either
        // counter can be passed in.
        int testsum = MyData.mToInt(sum.getText().toString());
        if (isAdd) {
            if (testsum < 999) {
                testsum++;
            }
            sum.setText(testsum + "");

        } else {
            if (testsum > 1) {
                testsum--;
            }
            sum.setText(testsum + "");

        }

    }

    @Override
    protected void onClickBase(int id) {
        // Only the confirm button arrives here; every other clickable view goes through
        // onViewClicked.
        switch (id) {
            case R.id.btn_determine:
                getDataSubmission();
                break;
        }

    }

    @OnClick({R.id.iv_spadd, R.id.spadd, R.id.spjian, R.id.tv_dinner_choice, R.id.tv_dinner_endTime, R.id.tv_dinner_money, R.id.tv_dinner_starTime, R.id.tv_lunch_choice, R.id.tv_lunch_endTime, R.id.tv_lunch_money, R.id.tv_lunch_starTime, R.id.iv_spjian})
    public void onViewClicked(View view) {
        // The iv_ buttons change the supper quantity tvSum, and the sp buttons change the lunch
        // quantity sum.
        switch (view.getId()) {
            case R.id.iv_spjian:

                addOrReduce(tvSum, false);
                break;
            case R.id.iv_spadd:
                addOrReduce(tvSum, true);
                break;
            case R.id.spjian:
                addOrReduce(sum, false);
                break;
            case R.id.spadd:
                addOrReduce(sum, true);
                break;
            case R.id.tv_lunch_money:

                // Number 1 marks the lunch popup for the item listener set in init; 100 is passed
                // through to createPopupWindow.
                md.createPopupWindow(this, dataList, tvLunchMoney, 1, 100, MyDialog.POPWIN_DOWN);
                break;
            case R.id.tv_lunch_starTime:
                // The current text is passed as the "date" extra, and dateSelectType is set before
                // the launch so the result can be routed to this field.
                dateSelectType = 1;
                startActivityForResult(new Intent(this, DateSelectCalendar.class).putExtra("date", tvLunchStarTime.getText()), 1);

                break;
            case R.id.tv_lunch_endTime:
                dateSelectType = 2;
                startActivityForResult(new Intent(this, DateSelectCalendar.class).putExtra("date", tvLunchEndTime.getText()), 1);

                break;
            case R.id.tv_dinner_money:
                md.createPopupWindow(this, dataList, tvDinnerMoney, 2, 100, MyDialog.POPWIN_DOWN);
                break;
            case R.id.tv_dinner_starTime:
                dateSelectType = 3;
                startActivityForResult(new Intent(this, DateSelectCalendar.class).putExtra("date", tvDinnerStarTime.getText()), 1);
                break;
            case R.id.tv_dinner_endTime:
                dateSelectType = 4;
                startActivityForResult(new Intent(this, DateSelectCalendar.class).putExtra("date", tvDinnerEndTime.getText()), 1);
                break;
            case R.id.tv_dinner_choice:

                // The choice views open the helper's day picker on that meal's map and range
                // views.
                defaultSetUpUtil.showLunchTimeView(nightMap, tvDinnerStarTime, tvDinnerEndTime, tvDinnerChoice);
                break;
            case R.id.tv_lunch_choice:

                defaultSetUpUtil.showLunchTimeView(luMap, tvLunchStarTime, tvLunchEndTime, tvLunchChoice);
                break;
        }
    }


    /**
     * 处理onActivityResult返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored, so no field changes.
        if (data != null) {
            switch (requestCode) {
                case 1:

                    // After writing the new date, showChoiceTime recomputes that meal's day map
                    // and choice text for the new range.
                    switch (dateSelectType) {
                        case 1:
                            tvLunchStarTime.setText(data.getStringExtra("date"));
                            defaultSetUpUtil.showChoiceTime(luMap, tvLunchStarTime, tvLunchEndTime, tvLunchChoice);
                            break;
                        case 2:
                            tvLunchEndTime.setText(data.getStringExtra("date"));
                            defaultSetUpUtil.showChoiceTime(luMap, tvLunchStarTime, tvLunchEndTime, tvLunchChoice);
                            break;
                        case 3:
                            tvDinnerStarTime.setText(data.getStringExtra("date"));
                            defaultSetUpUtil.showChoiceTime(nightMap, tvDinnerStarTime, tvDinnerEndTime, tvDinnerChoice);
                            break;
                        case 4:
                            tvDinnerEndTime.setText(data.getStringExtra("date"));
                            defaultSetUpUtil.showChoiceTime(nightMap, tvDinnerStarTime, tvDinnerEndTime, tvDinnerChoice);
                            break;
                    }
                    break;

            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking a box shows its meal panel and unchecking hides it with GONE. Any box other
            // than cb_lunch_open is treated as the supper box.
            if (isChecked) {
                if (buttonView.getId() == R.id.cb_lunch_open) {
                    llLunch.setVisibility(View.VISIBLE);
                } else {
                    llDinner.setVisibility(View.VISIBLE);
                }
            } else {
                if (buttonView.getId() == R.id.cb_lunch_open) {
                    llLunch.setVisibility(View.GONE);
                } else {
                    llDinner.setVisibility(View.GONE);
                }
            }
        }
    };
}
