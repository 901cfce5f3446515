/*
 * Shows the monthly sign-in screen: a reward strip, a calendar of signed days and a sign button,
 * all filled from server replies. getData, sign and getSign post requests with codes 1, 2 and 3,
 * and getDataCallback handles each reply by that code. Codes 1 and 2 both redraw through showTop.
 * The field current holds the date of the month on screen, so calendar paging and a successful
 * claim both reload that month.
 */
package com.velrizo.orderingsystem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lin.mobile.convenient.MyDateFun;
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.SignCalendarAdapter;
import com.velrizo.orderingsystem.config.SignAward;
import com.velrizo.orderingsystem.config.SignData;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignIn extends BaseActivity {

    @Bind(R.id.sign_award)
    SignAward signAward;
    @Bind(R.id.sb_sign_progress)
    SeekBar sbSignProgress;
    @Bind(R.id.btn_sign)
    Button btnSign;
    MyDialog md = new MyDialog();
    @Bind(R.id.dateSelect)
    DateSelection dateSelect;
    TextView tvSum;
    /**
     * current is set to today in init; rules is filled by showTop and read by showRule.
     */
    String current = "",rules;
    SignCalendarAdapter signCalendarAdapter;
    /**
     * Paging passes the date of the newly shown month; storing it in current first keeps later
     * reloads, such as the one after a claim, on the month the user is viewing.
     */
    DateSelection.Paging paging = new DateSelection.Paging() {
        @Override
        public void next(String times) {
            current = times;
            getData(current);
        }

        @Override
        public void last(String times) {
            current = times;
            getData(current);
        }
    };

    @Override
    protected void setView() {
        setContentViewBase(R.layout.sign_in);
        ButterKnife.bind(this);

    }

    @Override
    protected void init() {
        setTitle("签到");
        // Disabling the seek bar makes it display-only, so the user cannot drag the progress.
        sbSignProgress.setEnabled(false);
        signAward.setNodeClick(nodeClick);

        // tv_sum and tv_rule belong to the custom calendar layout, so they can be looked up only
        // after setChoiceDialogCustom has installed it.
        dateSelect.setChoiceDialogCustom(R.layout.sign_calendar);
        tvSum = (TextView) dateSelect.getCustomView(R.id.tv_sum);
        dateSelect.getCustomView(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRule();
            }
        });
        // The adapter starts empty; showTop later gives it the signed dates through setStateMap.
        signCalendarAdapter = new SignCalendarAdapter(this,new ArrayList<>());
        dateSelect.setCustomAdapter(signCalendarAdapter);
        dateSelect.setPagin(paging);
        dateSelect.showCalendar();


        current = MyDateFun.getCurrentOneDay("yyyy-MM-dd");
        getData(current);

    }

    SignAward.NodeClick nodeClick = new SignAward.NodeClick() {
        @Override
        public void click(int page, Object data) {
            // Each node's data is a SignData built in showTop from a server row, and the row's
            // signCouponRecordId is the id that getSign posts to claim the coupon.
            SignData signData=(SignData)data;
            Map<String,String>dataMap=(Map<String,String>)signData.getDataSever();
            getSign(dataMap.get("signCouponRecordId"));
        }
    };

    /**
     * 查询签到信息
     */
    private void getData(String times) {
        Map<String, String> map = new HashMap<>();
        map.put("staffId", Data.userId);
        map.put("date", times);
        http.getData("getMonthSignInfo", "/ameal/sign/getMonthSignInfo.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 签到
     */
    private void sign() {
        Map<String, String> map = new HashMap<>();
        map.put("staffId", Data.userId);
        http.getData("sign", "/ameal/sign/sign.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
    }


    /**
     * 领取签到
     */
    private void getSign(String signId) {
        Map<String, String> map = new HashMap<>();
        map.put("signCouponRecordId", signId);
        http.getData("getSignCoupon", "/ameal/sign/getSignCoupon.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 3);
    }

    @Override
    protected void onClickBase(int id) {

    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1:
                Map<String, Object> data = (Map<String, Object>) contMap.get("data");
                showTop(data);
                break;
            case 2:
                showSignSuc();
                data = (Map<String, Object>) contMap.get("data");
                showTop(data);
                break;
            case 3:
                // A boolCode of "0" counts as a successful claim, and the current month is
                // reloaded so the node redraws in its new state; any other value shows the
                // server's errorMsg.
                if(MyData.equals(contMap.get("boolCode"),"0")) {
                    MyDialog.showTextToast("领取成功，请到我的优惠券里查看",this);
                    getData(current);
                }else{
                    MyDialog.showTextToast(contMap.get("errorMsg")+"",this);
                }
                break;
        }
    }

    /**
     * A bSign value of "-1" selects the sign_btn background, and any other value selects
     * sign_notbtn.
     */
    private void showTop(Map<String, Object> data) {
        if (MyData.equals(data.get("bSign"), "-1")) {
            btnSign.setBackgroundResource(R.mipmap.sign_btn);
        } else {
            btnSign.setBackgroundResource(R.mipmap.sign_notbtn);
        }

        List<Map<String, String>> signCouponInfo = (List<Map<String, String>>) data.get("signCouponInfo");
        // When the reply has no signCouponInfo list, nothing below runs, so the strip, total,
        // rules and calendar keep their previous content.
        if (signCouponInfo != null) {
            Map<String, String> dataMap;
            SignData.State state;
            List<SignData> list = new ArrayList<SignData>();
            int i;
            for (i = 0; i < signCouponInfo.size(); i++) {
                dataMap = signCouponInfo.get(i);
                // A status of "1" gives RECEIVED, "0" gives UNCLAIMED and any other value gives
                // NOT; for example, a row with status "0" and days "7" becomes an unclaimed node
                // with a days value of 7.
                if (dataMap.get("status").equals("1")) {
                    state = SignData.State.RECEIVED;
                } else if (dataMap.get("status").equals("0")) {
                    state = SignData.State.UNCLAIMED;
                } else {
                    state = SignData.State.NOT;
                }
                // The whole row map goes into the SignData so that nodeClick can read its
                // signCouponRecordId later.
                list.add(new SignData(R.mipmap.gift_not, R.mipmap.gift_unclaimed, R.mipmap.gift_received, MyData.mToInt(dataMap.get("days")), state,dataMap
                ));
            }
            signAward.setData(list, MyData.mToInt(data.get("sum")));

            tvSum.setText(MyData.mToString(data.get("sum")));
            rules = MyData.mToString(data.get("rules"));
            List<Map<String, String>> signRecordList = (List<Map<String, String>>) data.get("signRecordList");
            // Each signed record's create_time becomes a key in the map, so records that share a
            // create_time collapse into one entry for the calendar.
            Map<String,String>signCou=new HashMap<String,String>();
            for(i = 0; i < signRecordList.size(); i++){
               signCou.put(signRecordList.get(i).get("create_time"),"tt");
            }
            signCalendarAdapter.setStateMap(signCou);



        }
    }


    @OnClick(R.id.btn_sign)
    public void onViewClicked() {
        sign();
    }

    /**
     * 签到成功
     */
    private void showSignSuc() {
        // Inflated without a parent because it becomes dialog content; a tap anywhere on it closes
        // the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.sign_suc, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        md.showCustom(this, view, true);
    }


    /**
     * 签到规则
     */
    private void showRule() {
        // Shows the rules text saved from the latest monthly reply.
        View view = LayoutInflater.from(this).inflate(R.layout.sign_rule, null);
       TextView content= (TextView) view.findViewById(R.id.tv_content);
        content.setText(rules);
        md.showCustom(this, view, true);
    }
}
