/*
 * Shows the checkout for the cart items chosen on the previous screen, applies a coupon discount
 * from the server or from the user, and submits the order. init reads the day-grouped items, the
 * total and the cart ids from the launching intent. It then registers one response callback for
 * both requests, draws the items with showView and asks for the discount with getPayOffMoney. The
 * discount reply and the coupon result both recompute the shown totals and keep the payable amount
 * in totalTo, which goes to the payment screen once the pay button has created the order. Leaving
 * this screen after an order goes through outActi.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settlement extends BaseActivity {


    LinearLayout conLi;
    LinearLayout linearLayout_couponsendId;
    TextView tv_settlement_coupon;
    TextView heji, pay_mode, spheji, tv_settlement_payoff, remind;
    /**
     * Selected items grouped by day; each map needs a "day" value and a "packageInfoList" list of
     * package maps, which showView casts and iterates. It stays empty when the intent carries no
     * "data" extra.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    /**
     * total is the undiscounted amount and is never reassigned after init; totalTo starts equal to
     * it and is replaced by the discounted, non-negative amount after each discount update.
     */
    double total, totalTo;
    /**
     * Cart ids from the intent, sent as cartIds with both the discount request and the order
     * request.
     */
    String ids;
    /**
     * Chosen coupon ids, empty until the coupon screen returns one and reset to empty when it
     * returns nothing; sent as couponIds with the order.
     */
    String couponIds = "";


    /**
     * One client serves both requests; the callback set in init tells the replies apart by the
     * number passed as the last argument of getData.
     */
    HttpDream http = new HttpDream(Data.url, this);
    MyDialog md = new MyDialog();

    @Override
    protected void setView() {
        setContentViewBase(R.layout.settlement);
        conLi = (LinearLayout) findViewByIdBase(R.id.conLi);
        tv_settlement_coupon = (TextView) findViewByIdBase(R.id.tv_settlement_coupon);
        heji = (TextView) findViewByIdBase(R.id.heji);
        spheji = (TextView) findViewByIdBase(R.id.spheji);
        tv_settlement_payoff = (TextView) findViewById(R.id.tv_settlement_payoff);
        remind = (TextView) findViewByIdBase(R.id.remind);

        // The pay button, the coupon row and the tipe view all report to onClickBase, with this
        // activity as their listener.
        findViewByIdBase(R.id.pay).setOnClickListener(this);
        findViewByIdBase(R.id.linearLayout_couponsendId).setOnClickListener(this);
        findViewByIdBase(R.id.tipe).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("提交订单");
        // The cart passes its selection wrapped in SeriaMap; without it list keeps its empty
        // default and showView draws no item rows.
        SeriaMap myMap = (SeriaMap) getIntent().getSerializableExtra("data");
        if (null != myMap) {
            list = myMap.getListMapobj();
        }
        total = getIntent().getDoubleExtra("total", 0);
        // Both fields read the same "total" extra, and both become 0 when it is missing.
        totalTo = getIntent().getDoubleExtra("total", 0);
        ids = getIntent().getStringExtra("ids");
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (null != content) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    // Only statusCode "0" counts as success; any other code shows the server's
                    // errorMsg and leaves the screen unchanged.
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
                        switch (no) {
                            case 1:
                                // A shouldPay of "-1" opens the finish screen and closes this one
                                // at once; any other value opens payment with the order number,
                                // minite, id and the discounted total as a string.
                                if (dataMap.get("shouldPay").equals("-1")) {
                                    startActivityForResult(new Intent(Settlement.this, PayFinish.class), 2);
                                    outActi();
                                } else {
                                    // onActivityResult turns request code 2 into a "ret" result so
                                    // the cart screen closes too.
                                    startActivityForResult(new Intent(Settlement.this, OrderPay.class)
                                            .putExtra("orderNum", dataMap.get("orderNum"))
                                            .putExtra("minite", dataMap.get("minite"))
                                            .putExtra("totalTo", totalTo + "")
                                            .putExtra("id", dataMap.get("id")), 2);
                                }
                                break;
                            case 3:
                                // Reply to getPayOffMoney: shows the server's coupon text and
                                // discount, then recomputes both totals from that discount.
                                tv_settlement_coupon.setText(dataMap.get("couponInfo"));
                                String value = dataMap.get("payOffMoney");
                                // Only a positive discount is shown with a minus sign; zero or
                                // negative shows "0.00元".
                                if (MyData.mToDouble(value) > 0) {
                                    tv_settlement_payoff.setText("-" + value + "元");
                                } else {
                                    tv_settlement_payoff.setText("0.00元");
                                }
                                double sp, d;
                                // sp and d are both MyData.sub(total, discount) clamped at 0; a
                                // result of -5 shows "￥0.0" and 12.5 shows "￥12.5", because a
                                // double prints with a decimal point.
                                if (MyData.sub(total, MyData.mToDouble(value)) < 0) {
                                    sp = 0;
                                } else {
                                    sp = MyData.sub(total, MyData.mToDouble(value));
                                }
                                if (MyData.sub(total, MyData.mToDouble(value)) < 0) {
                                    d = 0;
                                } else {
                                    d = MyData.sub(total, MyData.mToDouble(value));
                                }
                                spheji.setText("￥" + sp+"元");
                                // heji also echoes the discount string as the server sent it.
                                heji.setText("￥" + d + "|已优惠￥" + value + "元  ");
                                // totalTo is clamped like the shown total, so it never goes below 0.
                                totalTo = d;
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), Settlement.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Settlement.this);
                }
            }
        });
        showView();
        // showView runs first, so the undiscounted total stays on screen until the discount reply
        // replaces it.
        getPayOffMoney();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.linearLayout_couponsendId:
                // Request code 1 brings the coupon screen's result to case 1 of onActivityResult;
                // the screen receives the current coupon ids and the undiscounted total.
                startActivityForResult(new Intent(this, CouponSelect.class).putExtra("couponIds", couponIds).putExtra("total", total), 1);
                break;
            case R.id.pay:
                // Navigation after paying happens only in case 1 of the response callback, once
                // the server has accepted the order.
                getOrderData();
                break;
            case R.id.tipe:
                showDio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A returned intent supplies the coupon "id" and its "value", applied to total
                // with the same clamping as the server reply; here the discount appears in
                // tv_settlement_coupon, not in tv_settlement_payoff.
                if (null != data) {
                    couponIds = data.getStringExtra("id");
                    String value = data.getStringExtra("value");
                    if (MyData.mToDouble(value) > 0) {
                        tv_settlement_coupon.setText("-" + value + "元");
                    } else {
                        tv_settlement_coupon.setText("0.00元");
                    }
                    double sp, d;
                    if (MyData.sub(total, MyData.mToDouble(value)) < 0) {
                        sp = 0;
                    } else {
                        sp = MyData.sub(total, MyData.mToDouble(value));
                    }
                    if (MyData.sub(total, MyData.mToDouble(value)) < 0) {
                        d = 0;
                    } else {
                        d = MyData.sub(total, MyData.mToDouble(value));
                    }
                    spheji.setText("￥" + sp);
                    heji.setText("￥" + d + "|已优惠￥" + value + "元  ");
                    totalTo = d;
                } else {
                    // No returned intent clears the coupon, and both totals and totalTo fall back
                    // to the undiscounted total.
                    couponIds = "";
                    tv_settlement_coupon.setText("暂未选择");
                    spheji.setText("￥" + total);
                    heji.setText("￥" + total);
                    totalTo = total;
                }
                break;
            case 2:
                // Any result from request 2 ends here, whatever its code or data.
                outActi();
                break;
            default:
                break;
        }
    }

    private void showDio() {
        // The info layout is inflated again on each tap and shown through md; both of its buttons
        // dismiss it with the static MyDialog.closeDialog.
        View view = LayoutInflater.from(this).inflate(
                R.layout.settle_info, null);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        view.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        md.showCustom(this, view);
    }

    private void getPayOffMoney() {
        // Asks for the discount on the selected cart ids and the undiscounted total; the reply is
        // handled as case 3.
        Map<String, String> param = new HashMap<>();
        param.put("userId", Data.userId);
        param.put("cartIds", ids);
        param.put("total", total + "");
        param.put("factoryId", Data.factoryId);
        http.getData("getPayOffMoney", "/ameal/order/getPayOffMoney.json", param, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 3);
    }

    private void getOrderData() {
        // Creates the order from the cart ids and couponIds, which is empty when no coupon was
        // chosen; the reply is handled as case 1.
        Map<String, String> param = new HashMap<>();
        param.put("userId", Data.userId);
        param.put("cartIds", ids);
        param.put("couponIds", couponIds);
        param.put("factoryId", Data.factoryId);
        http.getData("payForOrder", "/ameal/order/createOrder.json", param, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    private void showView() {
        // Clearing first keeps a redraw from appending duplicate rows.
        conLi.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // One ord_item per day, holding one order_item4 row for each package in that day's
            // packageInfoList.
            View view = LayoutInflater.from(this).inflate(R.layout.ord_item, null);
            TextView time = (TextView) view.findViewById(R.id.lunch_time);
            LinearLayout con = (LinearLayout) view.findViewById(R.id.lunch_content);
            time.setText(MyData.mToString(list.get(i).get("day")));
            @SuppressWarnings("unchecked")
            List<Map<String, String>> comList = (List<Map<String, String>>) list.get(i).get("packageInfoList");
            con.removeAllViews();
            for (int i1 = 0; i1 < comList.size(); i1++) {
                Map<String, String> comMap = comList.get(i1);
                View viewDom = LayoutInflater.from(this).inflate(R.layout.order_item4, null);
                TextView name, sum, pri, brief;
                ImageView head;
                name = (TextView) viewDom.findViewById(R.id.name);
                sum = (TextView) viewDom.findViewById(R.id.sum);
                pri = (TextView) viewDom.findViewById(R.id.pri);
                brief = (TextView) viewDom.findViewById(R.id.brief);
                head = (ImageView) viewDom.findViewById(R.id.head);
                // The image path is prefixed with the server base url.
                ImageLoader.getInstance().displayImage(Data.url + comMap.get("headPic"), head);
                name.setText(comMap.get("packageName"));
                sum.setText("x" + comMap.get("packageNum"));
                // remind becomes visible once any package quantity is above 1, and nothing in this
                // class hides it again.
                if (MyData.mToInt(comMap.get("packageNum")) > 1) {
                    remind.setVisibility(View.VISIBLE);
                }
                pri.setText("￥" + comMap.get("nowPrice"));
                brief.setText(comMap.get("remark"));
                con.addView(viewDom);
            }
            conLi.addView(view);
        }
        spheji.setText("￥" + total);
        heji.setText("￥" + total);

    }

    private void outActi() {
        // A non-null result intent is what makes ShoppingCart close as well, passing code 1 and
        // "ret" up to its own caller.
        Intent i = new Intent();
        i.putExtra("data", "ret");
        setResult(1, i);
        finish();
    }

}
