/*
 * Shows one month of automatic meal orders on a calendar, keyed by day and meal type, and lets the
 * user turn a tapped slot on or off. onStart and the calendar's paging request the month, tapping
 * a slot requests that day's dishes, and the switch button sends a delete or an add. Every
 * response comes back through getDataCallback, keyed by request number 1 to 4. The shared fields
 * current (the shown month) and idT/dayT/eatTypeT (the tapped slot) tie these steps together, and
 * onViewClicked reads the slot fields to choose between delete and add.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NewCircleImageView;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.MyDefaultDateAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMeal extends BaseActivity {

    @Bind(R.id.dateSelect)
    DateSelection dateSelect;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.tv_timeStart)
    TextView tv_timeStart;
    @Bind(R.id.tv_dayCount)
    TextView tv_dayCount;
    @Bind(R.id.tv_timeEnd)
    TextView tv_timeEnd;
    MyDefaultDateAdapter myDefaultDateAdapter;
    /**
     * idT holds the tapped slot's auto-order entry id, or null when the slot has none, and this
     * decides whether the switch deletes or adds.
     */
    String idT;
    String dayT;
    String eatTypeT;
    @Bind(R.id.tv_choice)
    TextView tvChoice;
    @Bind(R.id.btn_switch)
    Button btnSwitch;
    /**
     * Starts empty, so the first onStart request sends an empty monthDay until paging stores a
     * real month.
     */
    String current = "";

    @Override
    protected void setView() {
        setContentViewBase(R.layout.default_meal);
        // Binding has to follow setting the layout, because the views are looked up in it.
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        setTitle("默认菜单");
        title_bar.setRightText("默认设置");
        // Right-side title taps reach onClickBase, which opens DefaultSetUp.
        title_bar.setRightLayoutClickListener(this);
        dateSelect.setChoiceDialogCustom(R.layout.default_date);

        myDefaultDateAdapter = new MyDefaultDateAdapter(this);
        myDefaultDateAdapter.setOnViewClick(onViewClick);
        // Taps on calendar slots reach onViewClick through this adapter.
        dateSelect.setCustomAdapter(myDefaultDateAdapter);

        dateSelect.showCalendar();
        dateSelect.setPagin(paging);
    }

    /**
     * Both directions store the new month in current before loading it, so later reloads after
     * add, delete or onStart stay on the month being shown.
     */
    DateSelection.Paging paging = new DateSelection.Paging() {

        @Override
        public void next(String times) {
            current = times;
            getData(times);
        }

        @Override
        public void last(String times) {
            current = times;
            getData(times);
        }
    };

    /**
     * Remembers the tapped slot and loads its dishes with request 2. A non-null id means an entry
     * exists, so the button offers "关闭"; otherwise it offers "开启".
     */
    MyDefaultDateAdapter.OnViewClick onViewClick = (id, day, type, dayString) -> {
        btnSwitch.setVisibility(View.VISIBLE);
        tvChoice.setText(dayString);
        getAutoBuyInfo(day, type);

        idT = id;
        dayT = day;
        eatTypeT = type;
        if (id != null) {
            btnSwitch.setText("关闭");
        } else {
            btnSwitch.setText("开启");
        }
    };

    private void getData(String monthDay) {
        Map<String, String> datMap = new HashMap<>();
        datMap.put("staffId", Data.userId);
        datMap.put("monthDay", monthDay);
        // Request number 1 routes the response to showCalendar.
        http.getData("getAutoBuyInfo4V241", "/ameal/order/getAutoBuyInfo4V241.json", datMap,
                HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, for example after returning from
        // DefaultSetUp, and reloads the month held in current.
        getData(current);
    }

    private void getAutoBuyInfo(String day, String eatType) {
        Map<String, String> datMap = new HashMap<>();
        datMap.put("staffId", Data.userId);
        datMap.put("day", day);
        datMap.put("eatType", eatType);
        // Request number 2 routes the response to showView.
        http.getData("getAutoBuyDayInfo", "/ameal/order/getAutoBuyDayInfo.json", datMap,
                HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
    }

    private void delAutoBuy(String id) {
        Map<String, String> datMap = new HashMap<>();
        datMap.put("id", id);
        // Request number 3; only the entry id is sent, and the response is checked in case 3.
        http.getData("delAutoBuy", "/ameal/order/delAutoBuy.json", datMap,
                HttpDream.MPOST, MyDialog.createLoadingDialog(this), 3);
    }

    private void addAutoBuy(String day, String eatType) {
        Map<String, String> datMap = new HashMap<>();
        datMap.put("staffId", Data.userId);
        datMap.put("day", day);
        datMap.put("eatType", eatType);
        // Request number 4; its response is handled in case 4.
        http.getData("addAutoBuy", "/ameal/order/addAutoBuy.json", datMap,
                HttpDream.MPOST, MyDialog.createLoadingDialog(this), 4);
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1: {
                showCalendar((Map<String, Object>) contMap.get("data"));
                break;
            }
            case 2: {
                showView((List<Map<String, String>>) contMap.get("data"));
                break;
            }
            case 3: {
                // Only a boolCode of "0" counts as success; otherwise errorMsg is shown and the
                // button keeps its text.
                if (MyData.equals(contMap.get("boolCode"), "0")) {
                    // The month reload also lets showCalendar re-derive idT, so the next tap adds
                    // instead of deleting again.
                    getData(current);
                    btnSwitch.setText("开启");
                } else {
                    MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
                }
                break;
            }
            case 4: {
                // Any response to an add reloads the month and sets the button to offer closing.
                getData(current);
                btnSwitch.setText("关闭");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the month summary and builds a map from "day_eatType" to entry id. For example, day
     * "8" with eatType "1" and id "42" is stored under the key "8_1" with the value "42".
     */
    private void showCalendar(Map<String, Object> dataMap) {
        tv_timeStart.setText(MyData.mToString(dataMap.get("timeStart")));
        tv_dayCount.setText(MyData.mToString(dataMap.get("dayCount")) + "天");
        tv_timeEnd.setText(MyData.mToString(dataMap.get("timeEnd")));
        List<Map<String, String>> dataList = (List<Map<String, String>>) dataMap.get("autoBuyList");
        Map<String, String> conMap = new HashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            conMap.put(dataList.get(i).get("day") + "_" + dataList.get(i).get("eatType"),
                    dataList.get(i).get("id"));
        }
        myDefaultDateAdapter.setConMap(conMap);
        // The tapped slot's entry id comes from the reloaded month, so the switch follows the slot's state.
        if (dayT != null) {
            idT = conMap.get(dayT + "_" + eatTypeT);
            btnSwitch.setText(idT != null ? "关闭" : "开启");
        }
    }

    private void showView(List<Map<String, String>> dataList) {
        // Clearing first stops repeated slot taps from stacking the lists of several days.
        llContent.removeAllViews();
        // A null or empty list shows a single placeholder row.
        if (dataList == null || dataList.size() == 0) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.order_item_not, null);
            llContent.addView(itemView);
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> dataBuy = dataList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.order_item3, null);
                final TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView brief = (TextView) itemView.findViewById(R.id.brief);
                TextView pri = (TextView) itemView.findViewById(R.id.pri);
                TextView sum = (TextView) itemView.findViewById(R.id.sum);
                ImageView img_detail_type = (ImageView) itemView.findViewById(R.id.img_detail_type);
                NewCircleImageView newCircleImageView = (NewCircleImageView) itemView.findViewById(R.id.head);
                name.setText(MyData.mToString(dataBuy.get("name")));
                brief.setText(MyData.mToString(dataBuy.get("remark")));
                // The picture address is Data.url with the dish's headPic appended.
                ImageLoader.getInstance().displayImage(Data.url + dataBuy.get("headPic"), newCircleImageView);
                pri.setText("￥" + dataBuy.get("nowPrice"));

                // Only eatType "1" gets the lunch icon; every other value gets the supper icon.
                if (dataBuy.get("eatType").equals("1")) {
                    img_detail_type.setImageResource(R.mipmap.icon_img_lunch);
                } else {
                    img_detail_type.setImageResource(R.mipmap.icon_img_supper);
                }
                llContent.addView(itemView);
            }
        }
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.right_layout:
                startActivity(new Intent(this, DefaultSetUp.class));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_switch)
    public void onViewClicked() {
        if (idT != null) {
            delAutoBuy(idT);
        } else {
            addAutoBuy(dayT, eatTypeT);
        }
    }
}
