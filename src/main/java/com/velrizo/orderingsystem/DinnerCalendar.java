/*
 * Shows a meal calendar for the current user and, for the chosen day, the lunch and dinner cart
 * rows, the already paid packages and a running price total. The month request (getData, reply tag
 * 1) fills the calendar's per-day state. While isRe is true, that reply also starts one
 * getCartInfoByDay request (tag 2), whose reply goes through showView to rebuild the three lists
 * and refill selList, total and ids. Cart add, reduce and delete go through OrderUtil; its
 * callbacks set isRe and reload the month, so the calendar and the day view both refresh. Pay
 * hands selList, total and ids to Settlement, and any returned Intent closes this screen with
 * result 1.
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
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.FlagTextView;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.MyDateSelectionAdapter;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历
 */
public class DinnerCalendar extends BaseActivity implements OrderUtil.ShoppingCartCallback{
    DateSelection dateSelection;
    LinearLayout meal_content;
    TextView tv_commodity_add, tv_dinner_add;
    TextView lunch_time, dinner_time;

    LinearLayout lunch_content, dinner_content;

    LinearLayout payment;

    TextView op_text, openOrClose;
    TextView pri,not_text;

    TextView sum_text;

    /**
     * Selected day as yyyy-MM-dd. It feeds the meal headings, both requests, the pay payload and
     * the day passed to CommoditySelection.
     */
    String selectionTime = "";

    /**
     * One client serves both requests; replies are told apart by the last argument given in
     * getData (1) and getCartInfoByDay (2).
     */
    HttpDream http = new HttpDream(Data.url, this);

    MyDateSelectionAdapter myDateSelectionAdapter;

    /**
     * Static, so every instance shares it. When true, the next month reply also loads the selected
     * day's cart and then clears the flag. Paging through months therefore does not reload the day
     * view unless a cart change set it again.
     */
    public static boolean isRe = true;

    /**
     * Order rows for the shown day, rebuilt by showView and cleared when the day cannot be bought;
     * pay refuses to continue while it is empty.
     */
    List<Map<String, String>> selList = new ArrayList<>();
    /**
     * Sum of nowPrice times packageNum over the shown lunch and dinner rows, recomputed from zero
     * in showView.
     */
    double total = 0;
    /**
     * Cart ids of the shown rows joined by commas, e.g. "5,9", sent to Settlement with the total.
     */
    String ids = "";
    OrderUtil orderUtil;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.dinner_calendar);
        dateSelection = (DateSelection) findViewByIdBase(R.id.dateSelect);
        not_text = (TextView) findViewByIdBase(R.id.not_text);
        meal_content = (LinearLayout) findViewByIdBase(R.id.meal_content);
        tv_commodity_add = (TextView) findViewByIdBase(R.id.tv_commodity_add);
        tv_dinner_add = (TextView) findViewByIdBase(R.id.tv_dinner_add);
        lunch_time = (TextView) findViewByIdBase(R.id.lunch_time);
        dinner_time = (TextView) findViewByIdBase(R.id.dinner_time);
        lunch_content = (LinearLayout) findViewByIdBase(R.id.lunch_content);
        dinner_content = (LinearLayout) findViewByIdBase(R.id.dinner_content);
        payment = (LinearLayout) findViewByIdBase(R.id.payment);
        op_text = (TextView) findViewByIdBase(R.id.op_text);
        pri = (TextView) findViewByIdBase(R.id.pri);
        sum_text = (TextView) findViewByIdBase(R.id.sum_text);

        // These clicks, and the two custom calendar views bound in init, are handled in
        // onClickBase.
        op_text.setOnClickListener(this);
        tv_commodity_add.setOnClickListener(this);
        tv_dinner_add.setOnClickListener(this);
        findViewByIdBase(R.id.bo).setOnClickListener(this);
        findViewByIdBase(R.id.pay).setOnClickListener(this);
    }

    @Override
    protected void init() {
        orderUtil = new OrderUtil(this);
        // Needed so cart changes made through orderUtil reach addShoppingCart, reduceShoppingCart
        // and deleteShoppingCart, which trigger the reload.
        orderUtil.setShoppingCartCallback(this);
        setTitle(getString(R.string.calendar_title));
        // Set so the first month reply after onStart also loads today's cart.
        isRe = true;
        selectionTime = MyData.getCurrentDate("yyyy-MM-dd");
        lunch_time.setText(selectionTime + " 午餐");
        dinner_time.setText(selectionTime + " 晚餐");
        dateSelection.setChoiceDialogCustom(R.layout.my_dateselection);

        // Starts with an empty list; per-day state arrives later through setStateMap from the
        // month reply.
        myDateSelectionAdapter = new MyDateSelectionAdapter(this, new ArrayList<>(), dateSelection);

        dateSelection.setCustomAdapter(myDateSelectionAdapter);
        //回到今日按钮
        dateSelection.getCustomView(R.id.return_to_today).setOnClickListener(this);
        //日历展开收起
        openOrClose = (TextView) dateSelection.getCustomView(R.id.openOrClose);
        openOrClose.setOnClickListener(this);

        // The calendar starts in display mode true, and the toggle label offers to collapse it,
        // matching the openOrClose handler.
        dateSelection.showCalendar();
        dateSelection.hideButton();//隐藏自带按钮
        dateSelection.displayMode(true);
        openOrClose.setText("收起日历");

        // Tapping a day changes selectionTime and the headings, then loads only that day's cart;
        // the month data is not requested again.
        myDateSelectionAdapter.setViewOnclickSame(new MyDateSelectionAdapter.ViewOnclickSame() {
            @Override
            public void onClickSame(String times) {
                selectionTime = times;
                lunch_time.setText(times + " 午餐");
                dinner_time.setText(times + " 晚餐");
                getCartInfoByDay(times);
            }
        });
        //日历上一页、下一页
        dateSelection.setPagin(new DateSelection.Paging() {
            @Override
            public void next(String day) {
                getData(day);
            }

            @Override
            public void last(String day) {
                getData(day);
            }
        });
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object content, int where) {
                // A null reply shows a generic failure toast; a statusCode other than "0" shows
                // the server's errorMsg instead.
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        switch (where) {
                            case 1:
                                // Month reply: the adapter takes the day-state map and the
                                // calendar is redrawn with it.
                                myDateSelectionAdapter.setStateMap((Map) conMap.get("data"));
                                dateSelection.showCalendar();
                                if (isRe){
                                    isRe=false;
                                    getCartInfoByDay(selectionTime);
                                }
                                break;
                            case 2:
                                Map<String, Object> coMap = (Map<String, Object>) conMap.get("data");
                                // A canBuy of "-1" hides the meal area and shows the unavailable
                                // text, and drops the last day's rows so pay has nothing to settle.
                                // equals is called on the value, so the "data" map must contain
                                // canBuy.
                                if (coMap.get("canBuy").equals("-1")){
                                    meal_content.setVisibility(View.GONE);
                                    not_text.setVisibility(View.VISIBLE);
                                    selList.clear();
                                    pri.setText("￥0.0");
                                }else {
                                    meal_content.setVisibility(View.VISIBLE);
                                    not_text.setVisibility(View.GONE);

                                    // Builds the keys showView reads: "wu" for lunch packages,
                                    // "di" for dinner packages and "pr" for paid ones. A missing
                                    // lunchInfo or supperInfo leaves its key absent, and showView
                                    // shows the empty placeholder for it.
                                    Map<String, Object> dataMap = new HashMap<String, Object>();
                                    Map<String, Object> lunchInfo = (Map<String, Object>) coMap.get("lunchInfo");
                                    Map<String, Object> supperInfo = (Map<String, Object>) coMap.get("supperInfo");
                                    if (lunchInfo != null) {
                                        dataMap.put("wu", lunchInfo.get("packageInfoList"));
                                    }
                                    if (supperInfo != null) {
                                        dataMap.put("di", supperInfo.get("packageInfoList"));
                                    }
                                    dataMap.put("pr", coMap.get("paidList"));
                                    showView(dataMap);
                                }
                        }

                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), DinnerCalendar.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", DinnerCalendar.this);
                }
            }
        });

    }

    /**
     * Reloads the month only while isRe is true, e.g. on first start or after a cart callback set
     * it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isRe) {
            getData(selectionTime);
        }
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            // Request code 1; the result is handled in onActivityResult.
            case R.id.pay:
                if (selList.size() == 0) {
                    MyDialog.showTextToast("没有选择的商品", this);
                } else {
                    // Wraps the day and its rows as a single day entry in a list inside a
                    // SeriaMap, so Settlement receives one day with its packageInfoList.
                    Map<String, Object> test = new HashMap<>();
                    test.put("day", selectionTime);
                    test.put("packageInfoList", selList);
                    List<Map<String, Object>> newComList = new ArrayList<>();
                    newComList.add(test);

                    SeriaMap ser = new SeriaMap();
                    ser.setListMapobj(newComList);
                    startActivityForResult(new Intent(this, Settlement.class)
                            .putExtra("data", ser)
                            .putExtra("total", total)
                            .putExtra("ids", ids), 1);
                }
                break;
            case R.id.bo:
                startActivity(new Intent(this, ShoppingCart.class));
                break;
            case R.id.openOrClose:
                // The label is chosen from the mode before it flips. When the mode is true, the
                // calendar switches to false and the label offers to expand.
                if (dateSelection.getDisplayMode()) {
                    openOrClose.setText("展开日历");
                } else {
                    openOrClose.setText("收起日历");
                }
                dateSelection.displayMode(dateSelection.getDisplayMode() ? false : true);
                break;
            case R.id.return_to_today:
                // Resets the calendar and adapter to today, updates the headings and loads today's
                // cart without requesting the month.
                dateSelection.resetTime();
                selectionTime = MyData.getCurrentDate("yyyy-MM-dd");
                lunch_time.setText(selectionTime + " 午餐");
                dinner_time.setText(selectionTime + " 晚餐");
                myDateSelectionAdapter.setCurrent();
                getCartInfoByDay(selectionTime);
                break;
            case R.id.tv_commodity_add:
                // Opens the selection screen with "lunchSum" or "dinnerSum" and the selected day.
                setCommodityAdd("lunchSum");
                break;
            case R.id.tv_dinner_add:
                setCommodityAdd("dinnerSum");
                break;
            case R.id.op_text:
                // Expands or collapses the paid-package panel and swaps its label text.
                if (payment.getVisibility() == View.GONE) {
                    payment.setVisibility(View.VISIBLE);
                    op_text.setText("收起");
                } else {
                    payment.setVisibility(View.GONE);
                    op_text.setText("展开");
                }
                break;
        }
    }

    //获取月日历数据
    public void getData(String day) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        map.put("day", day);
        http.getData("getWeekInfo", "/ameal/package/getMonthInfo.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    //获取每日套餐信息 接口
    public void getCartInfoByDay(String day) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        map.put("day", day);
        http.getData("getCartInfoByDay", "/ameal/cart/getCartInfoByDay.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this),2);
    }

    /**
     * Rebuilds the day view in three passes: lunch rows, dinner rows, then paid packages. total,
     * ids and selList are reset first, so they reflect only the rows of this reply.
     */
    private void showView(Map<String, Object> dataMap) {
        total=0;
        ids = "";
        int count=0;
        lunch_content.removeAllViews();
        selList.clear();
        List<Map<String, String>> wuList = (List<Map<String, String>>) dataMap.get("wu");
        if (wuList!=null&&wuList.size()>0){
            for (int i = 0; i < wuList.size(); i++) {
                final Map<String, String> data = wuList.get(i);
                // Each row gets its own final data map, so its delete, minus and plus listeners
                // act on that row's cart entry.
                final View view = LayoutInflater.from(this).inflate(R.layout.order_item2, null);
                ImageView head = (ImageView) view.findViewById(R.id.head);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView brief = (TextView) view.findViewById(R.id.brief);
                TextView pri = (TextView) view.findViewById(R.id.pri);
                TextView sum = (TextView) view.findViewById(R.id.sum);
                ImageView spjian = (ImageView) view.findViewById(R.id.spjian);

                FlagTextView flagTextView=(FlagTextView)view.findViewById(R.id.original);
                flagTextView.setText("￥"+ data.get("originalPrice"));
                ImageLoader.getInstance().displayImage(Data.url + data.get("headPic"), head);
                name.setText(data.get("packageName"));
                // The stock line is hidden when the global showStock flag is "-1", but its text is
                // still set below.
                if (MyData.equals(Data.showStock,"-1")){
                    brief.setVisibility(View.GONE);
                }else {
                    brief.setVisibility(View.VISIBLE);
                }
                brief.setText(String.format(getResources().getString(R.string.sw_stock),data.get("stock")));

                pri.setText("￥" + data.get("nowPrice"));
                sum.setText(data.get("packageNum"));
                // Adds this row's line price to the total; nowPrice "12.5" and packageNum "2" add
                // 25.0.
                total = MyData.sum(total, (MyData.mul(
                        MyData.mToDouble(data.get("nowPrice")), MyData.mToInt(data.get("packageNum")))));
                // The minus button is disabled below a quantity of 2, so a row cannot be reduced
                // under 1 from here; removal goes through the delete button.
                if (MyData.mToInt(data.get("packageNum")) < 2) {
                    spjian.setImageResource(R.mipmap.conjian);
                    spjian.setEnabled(false);
                } else {
                    spjian.setImageResource(R.mipmap.conjian_sel);
                    spjian.setEnabled(true);
                }
                Map<String, String> newComMap = new HashMap<String, String>();
                // The row label sent to Settlement gets the meal in parentheses, chosen by
                // eatType: "1" gives lunch and any other value gives dinner. eatType must be
                // present because equals is called on it.
                newComMap.put("packageName", data.get("packageName") + "(" + (data.get("eatType").equals("1") ? "午餐" : "晚餐") + ")");
                newComMap.put("nowPrice", data.get("nowPrice"));
                newComMap.put("packageNum", data.get("packageNum"));
                newComMap.put("headPic", data.get("headPic"));
                newComMap.put("remark", data.get("remark"));
                selList.add(newComMap);
                // Each id is added with a trailing comma, which is trimmed after both loops.
                ids = ids + data.get("cartId") + ",";

                // Delete asks for confirmation first. On confirm it closes the dialog and deletes
                // by cartId, after which the OrderUtil callback reloads the view.
                view.findViewById(R.id.con_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.createChoiceDialog(DinnerCalendar.this, getString(R.string.cart_delete),
                                null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialog.closeDialog();
                                        orderUtil.cartDelete(data.get("cartId"));
                                    }
                                });


                    }
                });

                // Minus and plus change the cart by packageId, eatType and eatDay. On success the
                // matching callback reloads the month and then the day.
                view.findViewById(R.id.spjian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderUtil.cartReduce( data.get("packageId"),data.get("eatType"),data.get("eatDay"));
                    }
                });

                view.findViewById(R.id.spadd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderUtil.cartAdd( data.get("packageId"),data.get("eatType"),data.get("eatDay"),0);
                    }
                });
                lunch_content.addView(view);
            }
        }else {
            // An empty or missing lunch list shows a single placeholder row instead.
            lunch_content.addView(LayoutInflater.from(this).inflate(R.layout.order_item_not, null));
        }

        dinner_content.removeAllViews();
        List<Map<String, String>> diList = (List<Map<String, String>>) dataMap.get("di");
        if (diList!=null&&diList.size()>0){
            for (int i = 0; i < diList.size(); i++) {
                final Map<String, String> data = diList.get(i);
                final View view = LayoutInflater.from(this).inflate(R.layout.order_item2, null);
                ImageView head = (ImageView) view.findViewById(R.id.head);
                ImageView spjian = (ImageView) view.findViewById(R.id.spjian);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView brief = (TextView) view.findViewById(R.id.brief);
                TextView pri = (TextView) view.findViewById(R.id.pri);
                TextView sum = (TextView) view.findViewById(R.id.sum);
                FlagTextView flagTextView=(FlagTextView)view.findViewById(R.id.original);
                flagTextView.setText("￥"+ data.get("originalPrice"));
                ImageLoader.getInstance().displayImage(Data.url + data.get("headPic"), head);
                name.setText(data.get("packageName"));
                if (MyData.equals(Data.showStock,"-1")){
                    brief.setVisibility(View.GONE);
                }else {
                    brief.setVisibility(View.VISIBLE);
                }
                brief.setText(String.format(getResources().getString(R.string.sw_stock),data.get("stock")));
                pri.setText("￥" + data.get("nowPrice"));
                total = MyData.sum(total, (MyData.mul(
                        MyData.mToDouble(data.get("nowPrice")), MyData.mToInt(data.get("packageNum")))));

                sum.setText(data.get("packageNum"));
                if (MyData.mToInt(data.get("packageNum")) < 2) {
                    spjian.setImageResource(R.mipmap.conjian);
                    spjian.setEnabled(false);
                } else {
                    spjian.setImageResource(R.mipmap.conjian_sel);
                    spjian.setEnabled(true);
                }
                Map<String, String> newComMap = new HashMap<String, String>();
                // Dinner labels join name and meal with a slash instead of parentheses.
                newComMap.put("packageName", data.get("packageName") + "/" + ((data.get("eatType").equals("1") ? "午餐" : "晚餐")));
                newComMap.put("nowPrice", data.get("nowPrice"));
                newComMap.put("packageNum", data.get("packageNum"));
                newComMap.put("headPic", data.get("headPic"));
                newComMap.put("remark", data.get("remark"));
                selList.add(newComMap);
                ids = ids + data.get("cartId") + ",";

                view.findViewById(R.id.con_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.createChoiceDialog(DinnerCalendar.this, getString(R.string.cart_delete),
                                null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialog.closeDialog();
                                        orderUtil.cartDelete(data.get("cartId"));
                                    }
                                });
                    }
                });

                view.findViewById(R.id.spjian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderUtil.cartReduce( data.get("packageId"),data.get("eatType"),data.get("eatDay"));
                    }
                });

                view.findViewById(R.id.spadd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderUtil.cartAdd( data.get("packageId"),data.get("eatType"),data.get("eatDay"),0);
                    }
                });
                dinner_content.addView(view);
            }
        }else {
            dinner_content.addView(LayoutInflater.from(this).inflate(R.layout.order_item_not, null));
        }

        // Writes to the field pri, the footer total; the loops' pri locals were only the per-row
        // price views.
        this.pri.setText("￥" + total);

        // Drops the trailing comma, turning "5,9," into "5,9" and "7," into "7".
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        if (count > 0) {
            sum_text.setText(count + "");
            sum_text.setVisibility(View.VISIBLE);
        } else {
            sum_text.setVisibility(View.GONE);
        }
        // Paid packages are listed in the collapsible payment panel; they add nothing to total,
        // ids or selList.
        payment.removeAllViews();//已付套餐数据

        List<Map<String, String>> prList = (List<Map<String, String>>) dataMap.get("pr");
        if (prList.size() > 0) {
            for (int i = 0; i < prList.size(); i++) {
                final Map<String, String> data = prList.get(i);
                final View view = LayoutInflater.from(this).inflate(R.layout.order_item3, null);
                ImageView head = (ImageView) view.findViewById(R.id.head);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView brief = (TextView) view.findViewById(R.id.brief);
                TextView pri = (TextView) view.findViewById(R.id.pri);
                TextView sum = (TextView) view.findViewById(R.id.sum);
                FlagTextView original = (FlagTextView) view.findViewById(R.id.original);

                ImageLoader.getInstance().displayImage(Data.url + data.get("headPic"), head);
                name.setText(data.get("name"));
                // Paid rows show only image, name and "x" followed by the quantity, e.g. "x2".
                sum.setText("x" + data.get("packageNum"));
                payment.addView(view);
            }
        }else {
            payment.addView(LayoutInflater.from(this).inflate(R.layout.order_item_not, null));
        }
    }


    private void setCommodityAdd(String lunchAndDinner) {
        // Adds go through the selection screen, which receives the meal slot and the selected day.
        startActivity(new Intent(this, CommoditySelection.class)
                .putExtra("lunchAndDinner", lunchAndDinner)
                .putExtra("selectionTime", selectionTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent, whatever the request or result code, makes this screen report
        // result 1 with data "ret" and close.
        if (data != null) {
            setResult(1,new Intent().putExtra("data","ret"));
            finish();
        }
    }

    @Override
    public void addShoppingCart() {
        isRe=true;
        getData(selectionTime);
    }

    @Override
    public void reduceShoppingCart() {
        isRe=true;
        getData(selectionTime);
    }

    @Override
    public void deleteShoppingCart() {
        isRe=true;
        getData(selectionTime);
    }



}
