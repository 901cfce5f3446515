/*
 * Drives the home screen: a draggable list whose header shows a banner carousel, a two-slot
 * featured strip and a three-slot package strip, followed by paged market items and a cart badge.
 * Loading runs as a chain of tagged requests whose numbers getDataCallback switches on. getData
 * asks for home data (1) and the order list (3). Reply 1 fills the header and requests the market
 * page (5), reply 5 fills the list and requests the cart total (6), and reply 6 sets the badge.
 * Cart changes reported by OrderUtil, and a return from the cart screen, also re-request the
 * total.
 */
package com.velrizo.orderingsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.Navig;
import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.FlagTextView;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NavigationView;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.velrizo.orderingsystem.DefaultMeal;
import com.velrizo.orderingsystem.ErShow;
import com.velrizo.orderingsystem.MainActivity;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.ReceiveCoupon;
import com.velrizo.orderingsystem.Recharge;
import com.velrizo.orderingsystem.ShoppingCart;
import com.velrizo.orderingsystem.ShowDio;
import com.velrizo.orderingsystem.SignIn;
import com.velrizo.orderingsystem.Supermarket;
import com.velrizo.orderingsystem.UserCardInfo;
import com.velrizo.orderingsystem.UserVerificationResult;
import com.velrizo.orderingsystem.WebViewStatistics;
import com.velrizo.orderingsystem.adapter.NewMainTwoAdapter;
import com.velrizo.orderingsystem.adapter.ProxyAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.config.RoundImageView;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OrderUtil.ShoppingCartCallback so that every add, reduce or delete made through the
 * OrderUtil popups ends in a fresh cart-total request.
 */
public class NewMainFragment extends BaseFragment implements OnRefreshListener,
        View.OnClickListener, OrderUtil.ShoppingCartCallback {
    /**
     * Header inflated by showTopView, added to the list once in initData and cleared in onDestroy.
     */
    View topView;

    NavigationView navview;

    OrderUtil orderUtil;
    NewMainTwoAdapter newMainTwoAdapter;

    /**
     * Shows Data.factoryName; clicking it opens the factory picker built in onClick.
     */
    TextView gName;

    /**
     * Coupon picture from couponPic; hidden when that value is empty, and opens ReceiveCoupon when
     * clicked.
     */
    ImageView advertisement;

    /**
     * Its top icon depends on Data.beAutoBuy, set both in showTopView and in onStart.
     */
    TextView iv_default_meal;

    /**
     * Wraps both header strips; hidden only when upList and packageInfoList are both empty.
     */
    LinearLayout linearLayout_optimization_top;

    // 模块一的商品礼包容器
    LinearLayout ll_optimization_top;

    // 模块二的套餐容器
    LinearLayout ll_top_commodity;

    /**
     * Opens ShoppingCart with request code 2, which onActivityResult handles.
     */
    RelativeLayout cart_re;
    private int screenWidth;

    /**
     * List with pull-down refresh and load-more; topView sits above the market rows as a header.
     */
    DragListView cainilv;

    ScreenTools screenTools;

    // 购物车icon
    ImageView cart_bg;
    // 购物车数量
    TextView sum_text;

    /**
     * Shown only when Data.beActivity equals "1".
     */
    LinearLayout cLin;

    /**
     * Red dot, visible when the order-list request tagged 3 returns at least one row.
     */
    ImageView red_im;

    private int screenHeight;

    /**
     * Local store read once in initData to fill dataMap.
     */
    ChitChatSQL sql;
    /**
     * User information snapshot; its masterType decides whether factory switching is possible and
     * its factoryList supplies the choices. showAdvert and the case-1 branch use a local of the
     * same name, which hides this field there.
     */
    Map<String, String> dataMap;

    String refreshTime;
    /**
     * The eatDay value of the last home-data reply; passed to every showPopup call and to ShowDio,
     * so it stays null until reply 1 arrives.
     */
    String current;

    /**
     * Factory picker popup; its item clicks go to dialogAdapter.
     */
    MyDialog myDialog = new MyDialog();

    JsonAnalytical jsonAnalytical = new JsonAnalytical();
    ProxyAdapter myRecyclerViewAdapter;

    MyData myData = new MyData();

    /**
     * Set to true in onActivityCreated.
     */
    protected boolean isViewInitiated;

    /**
     * One-based market page: loadMarketData replaces the list on page 1 and appends otherwise. For
     * example, after two load-mores page is 3 and the third page's rows are appended.
     */
    int page = 1;

    @Override
    protected void initView(View view) {
        // Reads the screen width once when the view is built.
        screenTools = ScreenTools.instance(getActivity());
        screenWidth = screenTools.getScreenWidth();
        // These two entries are handled in onClick: c1 opens recharge and c2 opens the award web
        // page.
        view.findViewById(R.id.c1).setOnClickListener(this);
        view.findViewById(R.id.c2).setOnClickListener(this);
        cLin = view.findViewById(R.id.cLin);
        cainilv = view.findViewById(R.id.cainilv);


        // Without this the list would offer pull-down refresh only, never onLoadMore.
        cainilv.setPullLoadEnable(true);
        // Pull-down reloads everything from page 1, header included, while load-more fetches only
        // the next market page.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
                // Incremented before the request so that reply 5 sees a page above 1 and appends
                // instead of replacing.
                page++;
                getMarketData();
            }
        }, "NewMainFragment");


        cart_re = view.findViewById(R.id.cart_re);
        cart_re.setOnClickListener(this);
        cart_bg = view.findViewById(R.id.cart_bg);
        sum_text = view.findViewById(R.id.sum_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_main;
    }

    /**
     * Nothing is loaded here; loading starts from initData through getData.
     */
    @Override
    public void fetchData() {
    }

    @Override
    protected void initData() {
        // Must run before addHeaderView, since topView is null until it is inflated.
        showTopView();

        cainilv.addHeaderView(topView);
        newMainTwoAdapter = new NewMainTwoAdapter(getActivity());
        cainilv.setAdapter(newMainTwoAdapter);
        // Row clicks in the market list are routed to onclack, which opens the OrderUtil popup.
        newMainTwoAdapter.setOnclack(onclack);

        myDialog.setPopGravity(Gravity.LEFT);
        myDialog.setOnPopupItemClickListener(dialogAdapter);
        sql = new ChitChatSQL(getActivity());
        // Read once, so later changes to the stored user information are not picked up by the
        // factory picker.
        dataMap = sql.userInformation();
        orderUtil = new OrderUtil(getActivity());

        orderUtil.setShoppingCartCallback(this);
        // Confirming in a popup adds to the cart. A type of "dinnerSum" is sent as "2" and any
        // other type as "1", so "lunchSum" becomes "1".
        orderUtil.setDetermine(new OrderUtil.Determine() {
            @Override
            public void OnDetermine(String id, String type, View v, String selectDate, int ss) {
                orderUtil.cartAdd(id, type.equals("dinnerSum") ? "2" : "1", selectDate, ss);
            }
        });
        if (MyData.equals(Data.beActivity, "1")) {
            cLin.setVisibility(View.VISIBLE);
        } else {
            cLin.setVisibility(View.GONE);
        }


        // Starts the request chain described at the top of the file.
        getData();
    }

    /**
     * 顶部视图
     */
    private void showTopView() {
        topView = LayoutInflater.from(getActivity()).inflate(
                R.layout.new_main_top, null);
        navview = (NavigationView) topView.findViewById(R.id.navview);
        // 轮播图的默认图片资源
        navview.setMorenString("drawable://2131230938");
        myData.setWProportion(2, 1, navview, null);
        gName = (TextView) topView.findViewById(R.id.gName);

        advertisement = (ImageView) topView.findViewById(R.id.advertisement);
        iv_default_meal = (TextView) topView.findViewById(R.id.iv_default_meal);
        ll_optimization_top = (LinearLayout) topView
                .findViewById(R.id.ll_optimization_top);
        linearLayout_optimization_top = (LinearLayout) topView
                .findViewById(R.id.linearLayout_optimization_top);
        ll_top_commodity = (LinearLayout) topView
                .findViewById(R.id.ll_top_commodity);

        // The same check is repeated in onStart, so a beAutoBuy value changed while the fragment
        // was stopped is shown on return.
        if (Data.beAutoBuy == 1) {
            iv_default_meal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.default_ioc2, 0, 0);
        } else {
            iv_default_meal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.default_ioc, 0, 0);
        }

        // All header buttons share the fragment's onClick, which tells them apart by view id.
        topView.findViewById(R.id.advertisement).setOnClickListener(this);
        topView.findViewById(R.id.search).setOnClickListener(this);
        topView.findViewById(R.id.tv_work).setOnClickListener(this);
        topView.findViewById(R.id.tv_sign).setOnClickListener(this);
        topView.findViewById(R.id.tv_super).setOnClickListener(this);
        topView.findViewById(R.id.tv_team).setOnClickListener(this);
        topView.findViewById(R.id.tv_marketMore).setOnClickListener(this);
        iv_default_meal.setOnClickListener(this);
        red_im = (ImageView) topView.findViewById(R.id.red_im);
        gName.setText(Data.factoryName);
        topView.findViewById(R.id.gName).setOnClickListener(this);
    }

    /**
     * Full reload: home data for the current factory plus the order-list check for the red dot.
     */
    public void getData() {
        // Every reload (pull-down, factory switch) starts the market list again at page 1.
        page = 1;
        // Set again on each reload because the factory picker changes Data.factoryName.
        gName.setText(Data.factoryName);
        Map<String, String> map = new HashMap<String, String>();
        map.put("factoryId", Data.factoryId);
        // Tag 1: the reply fills the banner, the coupon and both strips, then requests market page
        // data.
        http.getData(null, null, "/ameal/home/getHomeData4v241.json", map, HttpDream.MPOST, null, 1);
        // This is the same order-list request the work button makes, but tagged 3, so the reply
        // only toggles the red dot.
        getDataSw(3);
    }


    /**
     * Tag 5: requests the market rows for the current page and factory.
     */
    public void getMarketData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("factoryId", Data.factoryId);
        map.put("page", page + "");
        http.getData(null, null, "/ameal/home/getHomeMarketData4v241.json", map, HttpDream.MPOST, null, 5);
    }

    /**
     * Tag 4: the reply's cardId is passed on to UserCardInfo.
     */
    public void getCardId() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        http.getData(null, "/ameal/staff/getCardId.json", map, HttpDream.MPOST, null, 4);
    }

    /**
     * Fetches the first page of type "1" orders for the user; no picks the reply branch, where 2
     * opens the first order and 3 sets the red dot.
     */
    public void getDataSw(int no) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        map.put("type", "1");
        map.put("page", "1");
        map.put("version", "1");
        http.getData(null, "/ameal/order/getOrderList.json", map, HttpDream.MPOST, null, no);
    }

    /**
     * Tag 6: the reply sets the cart icon and the count badge.
     */
    public void getMyCartTotal() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.userId);
        http.getData(null, "/ameal/cart/getMyCartTotal.json", map, HttpDream.MPOST, null, 6);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);

        switch (no) {
            case 1:
                // A local that hides the dataMap field inside this case.
                Map<String, Object> dataMap = (Map<String, Object>) contMap.get("data");
                showAdvert(dataMap);
                // Runs with the current page, which getData has reset to 1, so the list below is
                // replaced rather than appended.
                getMarketData();
                break;
            case 2:

                // The first order row is wrapped in a SeriaMap and passed to ErShow with request
                // code 1; onActivityResult acts only on code 2, so nothing happens here when
                // ErShow returns.
                List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) contMap.get("data")).get("rows");
                if (rows != null && rows.size() > 0) {
                    SeriaMap ser = new SeriaMap();
                    ser.setMapObj(rows.get(0));
                    startActivityForResult(new Intent(getActivity(), ErShow.class).putExtra("data", ser), 1);
                } else {
                    // When there are no orders, shows a single-button dialog saying no meal is
                    // available.
                    MyDialog.createChoiceOneDialog(getActivity(), "暂无可使用的餐", "好的", null);
                }
                break;
            case 3:
                List<Map<String, Object>> redRows = (List<Map<String, Object>>) ((Map<String, Object>) contMap.get("data")).get("rows");
                if (redRows != null && redRows.size() > 0) {
                    red_im.setVisibility(View.VISIBLE);
                } else {
                    red_im.setVisibility(View.GONE);
                }
                break;
            case 4:
                String cardId = (String) ((Map<String, Object>) contMap
                        .get("data")).get("cardId");
                startActivity(new Intent(getActivity(), UserCardInfo.class).putExtra("cardId", cardId));
                break;
            case 5:

                Map<String, Object> marketData = (Map<String, Object>) contMap
                        .get("data");


                loadMarketData(marketData);

                // Each market reply is followed by a cart-total refresh, so the badge is also
                // updated on every load-more.
                getMyCartTotal();
                break;

            case 6:
                Map<String, String> cartMap = (Map<String, String>) contMap.get("data");
                // For example, a total of "3" shows the full cart icon with badge "3", while "0"
                // shows the empty icon and hides the badge.
                if (MyData.mToInt(cartMap.get("total")) > 0) {
                    cart_bg.setImageResource(R.mipmap.shoppingcar_full1);
                    sum_text.setVisibility(View.VISIBLE);
                    sum_text.setText(MyData.mToString(cartMap.get("total")));
                } else {
                    sum_text.setVisibility(View.GONE);
                    cart_bg.setImageResource(R.mipmap.shoppingcar_empty1);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        // Runs on every start, not only the first, so the icon follows Data.beAutoBuy.
        if (Data.beAutoBuy == 1) {
            iv_default_meal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.default_ioc2, 0, 0);
        } else {
            iv_default_meal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.default_ioc, 0, 0);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        topView = null;
        // Releases the shared request helper before the base teardown.
        http.onDestroy();
        super.onDestroy();
    }

    /**
     * Fills the header from reply 1: the coupon picture, the banner carousel and both strips. It
     * also stores refreshTime and current for later use.
     */
    private void showAdvert(Map<String, Object> dataMap) {
        refreshTime = MyData.mToString(dataMap.get("refreshTime"));
        current = MyData.mToString(dataMap.get("eatDay"));
        String st = MyData.mToString(dataMap.get("couponPic"));
        // An empty couponPic hides the coupon banner.
        if (st.length() > 0) {
            advertisement.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Data.url + st,
                    advertisement);
        } else {
            advertisement.setVisibility(View.GONE);
        }
        List<Map<String, String>> dataList = (List<Map<String, String>>) dataMap
                .get("advertisingList");
        if (dataList.size() >= 0) {
            List<Navig> list = new ArrayList<Navig>();
            // Each banner item gets an image URL of Data.url plus its picture. linkType picks its
            // target: "0" opens a web page, "1" opens ShowDio with the whole item, and "2" opens
            // Recharge. Any other value keeps setIntent(true) with no Intent set.
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> con = dataList.get(i);
                Navig map = new Navig();
                map.setImageurl(Data.url
                        + con.get("picture"));
                map.setIntent(true);
                if (con.get("linkType").equals("0")) {
                    // The staff id is appended as a query string; for example, linkHref "a/b.html"
                    // and user id "42" give "a/b.html?staffId=42".
                    map.setIntent(new Intent(getActivity(), WebViewStatistics.class).putExtra("url", con.get("linkHref") + "?staffId=" + Data.userId));
                } else if (con.get("linkType").equals("1")) {
                    SeriaMap ser = new SeriaMap();
                    ser.setMap(con);
                    map.setIntent(new Intent(getActivity(), ShowDio.class).putExtra("data", ser).putExtra("isSelection", false).putExtra("lunchAndDinner", "").putExtra("current", current));
                } else if (con.get("linkType").equals("2")) {
                    map.setIntent(new Intent(getActivity(), Recharge.class));
                }
                list.add(map);
            }
            // init is called before the list is handed over, on every reload.
            navview.init(getActivity());
            navview.intent(list);
        }
        showOptimizationTop((List<Map<String, String>>) dataMap.get("upList"));
        showOptimizationContent((List<Map<String, String>>) dataMap
                .get("packageInfoList"));
        // The wrapper is hidden only if both lists are empty; either one alone keeps it visible.
        if (((List<Map<String, String>>) dataMap.get("upList")).size() == 0
                && ((List<Map<String, String>>) dataMap.get("packageInfoList"))
                .size() == 0) {
            linearLayout_optimization_top.setVisibility(View.GONE);
        } else {
            linearLayout_optimization_top.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses replace or append from page, so page must already match the request this reply
     * answers.
     */
    private void loadMarketData(Map<String, Object> dataMap) {

        List<Map<String, Object>> marketData = (List<Map<String, Object>>) dataMap.get("rows");

        if (page == 1) {
            newMainTwoAdapter.assLie(marketData);
        } else {
            newMainTwoAdapter.addLie(marketData);
        }

    }

    /**
     * Builds the featured strip with exactly two cells, each of zero width and weight 1, so they
     * split the row evenly. With only one item, the second cell is INVISIBLE rather than GONE and
     * still takes its half of the row.
     */
    private void showOptimizationTop(List<Map<String, String>> upList) {

        // Cleared first so that repeated reloads do not stack old cells.
        ll_optimization_top.removeAllViews();

        if (upList == null || upList.size() == 0) {
            ll_optimization_top.setVisibility(View.GONE);
        } else {
            ll_optimization_top.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {

                final View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.new_main_top_tow_item, null);

                LinearLayout.LayoutParams topContentTextView_lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLayoutParams(topContentTextView_lp);

                if (upList.size() > i) {
                    final Map<String, String> dataMap = upList.get(i);
                    TextView tv_stock = (TextView) view
                            .findViewById(R.id.tv_stock);
                    TextView tv_packageName = (TextView) view
                            .findViewById(R.id.tv_packageName);
                    TextView tv_jingxuan = (TextView) view.findViewById(R.id.tv_jingxuan);

                    final RoundImageView niv_top1 = (RoundImageView) view.findViewById(R.id.niv_top1);

                    // The left cell rounds its top-left corner and the right cell its top-right,
                    // so the pair reads as one rounded card.
                    if (i == 0) {
                        niv_top1.corners_top_left = true;
                        niv_top1.corners_top_right = false;

                        tv_jingxuan.setBackgroundResource(R.drawable.main_button_top1);
                        tv_stock.setBackgroundResource(R.drawable.main_button_top2);
                    } else if (i == 1) {
                        niv_top1.corners_top_left = false;
                        niv_top1.corners_top_right = true;

                        tv_jingxuan.setBackgroundResource(R.drawable.main_button_top3);
                        tv_stock.setBackgroundResource(R.drawable.main_button_top4);
                    }
                    // Only linkType 1 keeps the stock and name texts visible; every other value
                    // hides both.
                    int linkType = MyData.mToInt(upList.get(i).get("linkType"));

                    switch (linkType) {
                        case 0:
                            tv_stock.setVisibility(View.GONE);
                            tv_packageName.setVisibility(View.GONE);
                            break;
                        case 1:
                            break;
                        case 2:
                            tv_stock.setVisibility(View.GONE);
                            tv_packageName.setVisibility(View.GONE);
                            break;
                        case 3:
                            tv_stock.setVisibility(View.GONE);
                            tv_packageName.setVisibility(View.GONE);
                            break;
                        default:
                            tv_stock.setVisibility(View.GONE);
                            tv_packageName.setVisibility(View.GONE);
                            break;
                    }
                    final String linkHref = upList.get(i).get("linkHref");
                    // Copied into finals so the click listener can capture them.
                    final int finalLinkType = linkType;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Click target by linkType: 0 opens linkHref as given, with no staffId
                            // appended as the banner does; 1 opens the order popup; 2 opens
                            // Recharge; 3 switches MainActivity to page 2. Any other value does
                            // nothing.
                            switch (finalLinkType) {
                                case 0:
                                    startActivity(new Intent(getActivity(), WebViewStatistics.class).putExtra("url", linkHref));
                                    break;
                                case 1:
                                    orderUtil.showPopup(view, dataMap, current, false, true);
                                    break;
                                case 2:
                                    startActivity(new Intent(getActivity(), Recharge.class));
                                    break;
                                case 3:
                                    ((MainActivity) getActivity()).pageView(2);
                                    break;
                            }


                        }
                    });

                    // Shows the stock value inside the "月售…份" (monthly sales) label.
                    tv_stock.setText("月售" + MyData.mToString(upList.get(i).get("stock")) + "份");
                    tv_packageName.setText(MyData.mToString(upList.get(i).get("packageName")));

                    ImageLoader.getInstance().displayImage(
                            Data.url
                                    + upList.get(i).get("picture"),
                            niv_top1);

                } else {
                    view.setVisibility(View.INVISIBLE);
                }

                ll_optimization_top.addView(view);
            }
        }

    }

    /**
     * Builds the package strip with exactly three equal cells; missing items leave INVISIBLE
     * cells, so the positions stay fixed.
     */
    private void showOptimizationContent(List<Map<String, String>> upList) {
        ll_top_commodity.removeAllViews();

        if (upList == null || upList.size() == 0) {
            ll_top_commodity.setVisibility(View.GONE);
        } else {

            ll_top_commodity.setVisibility(View.VISIBLE);

            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.new_main_top_item, null);

                LinearLayout.LayoutParams topContentTextView_lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLayoutParams(topContentTextView_lp);

                if (upList.size() > i) {
                    final Map<String, String> marketMap = upList.get(i);

                    TextView tv_packageName = (TextView) view
                            .findViewById(R.id.tv_packageName);
                    RoundImageView content_image = (RoundImageView) view
                            .findViewById(R.id.content_image);
                    // Only the bottom corners are rounded.
                    content_image.corners_top_left = false;
                    content_image.corners_top_right = false;
                    content_image.corners_bottom_left = true;
                    content_image.corners_bottom_right = true;
                    TextView tv_nowPrice = (TextView) view
                            .findViewById(R.id.tv_nowPrice);
                    FlagTextView tv_originalPrice = (FlagTextView) view
                            .findViewById(R.id.tv_originalPrice);
                    TextView tv_sell = (TextView) view.findViewById(R.id.tv_sell);

                    ImageView img_tasteType = (ImageView) view.findViewById(R.id.img_tasteType);

                    tv_packageName
                            .setText(MyData.mToString(upList.get(i).get("packageName")));

                    tv_originalPrice
                            .setText("原价:" + MyData.mToString(upList.get(i).get("originalPrice")));
                    tv_nowPrice.setText(MyData.mToString(upList.get(i).get("nowPrice")));

                    ImageLoader.getInstance().displayImage(
                            Data.url
                                    + upList.get(i).get("headPic"),
                            content_image);

                    // A totalSale of 0 hides the sales label instead of showing zero.
                    if (MyData.mToInt(MyData.mToString(upList.get(i).get("totalSale"))) == 0) {
                        tv_sell.setVisibility(View.GONE);
                    } else {
                        tv_sell.setText("月售" + MyData.mToString(upList.get(i).get("totalSale")) + "份");
                    }
                    // The taste icon is hidden only when tasteType is 0.
                    if (MyData.mToInt(upList.get(i).get("tasteType")) == 0) {
                        img_tasteType.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            orderUtil.showPopup(view, marketMap, current, false, true);
                        }
                    });
                } else {
                    view.setVisibility(View.INVISIBLE);
                }

                ll_top_commodity.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Header buttons, the c1/c2 entries and the cart button all arrive here, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.c1:// 企业充值
                startActivity(new Intent(getActivity(), Recharge.class));

                break;
            case R.id.c2:
                startActivity(new Intent(getActivity(), WebViewStatistics.class).putExtra("url", Data.url + "/ameal/award/toAward.html?staffId=" + Data.userId));

                break;
            case R.id.advertisement:
                startActivity(new Intent(getActivity(), ReceiveCoupon.class));
                break;

            case R.id.iv_default_meal: {

                startActivity(new Intent(getActivity(), DefaultMeal.class));

            }
            break;

            case R.id.search:
                // Does not open a search page; it requests the card id (tag 4), and the reply
                // opens UserCardInfo.
                getCardId();
                break;

            case R.id.tv_work:
                // Tag 2: the reply opens the first current order, or shows the no-meal dialog.
                getDataSw(2);
                break;

            case R.id.cart_re:
                startActivityForResult(new Intent(getActivity(), ShoppingCart.class), 2);
                break;

            case R.id.gName: {
                List<Map<String, String>> testList = new ArrayList<Map<String, String>>();

                // A masterType of "1" offers every factory parsed from the factoryList JSON under
                // "content". Otherwise the picker lists only the user's own factory, and choosing
                // it changes nothing, because dialogAdapter also checks masterType.
                if (dataMap.get("masterType").equals("1")) {
                    testList = (List<Map<String, String>>) jsonAnalytical
                            .JsonRe(dataMap.get("factoryList")).get(
                                    "content");
                } else {
                    Map<String, String> mm = new HashMap<String, String>();
                    mm.put("name", dataMap.get("factoryName"));
                    testList.add(mm);
                }
                myDialog.createPopupWindow(getActivity(),
                        testList, gName, MyDialog.POPWIN_DOWN);
            }
            break;

            case R.id.tv_marketMore: {

                startActivity(new Intent(getActivity(), Supermarket.class));
            }
            break;

            case R.id.tv_super:

                startActivity(new Intent(getActivity(), Supermarket.class));

                break;

            case R.id.tv_sign:

                startActivity(new Intent(getActivity(), SignIn.class));
                break;
            case R.id.tv_team:
                // A user whose status is not "3" is sent to the verification result screen with
                // status "2"; otherwise MainActivity switches to page 2.
                if (!MyData.equals(Data.userStatus, "3")) {
                    startActivity(new Intent(getActivity(), UserVerificationResult.class).putExtra("userStatus", "2"));
                } else {
                    ((MainActivity) getActivity()).pageView(2);
                }
                break;


        }
    }

    /**
     * Applies a factory choice only for masterType "1". It replaces the global user id with the
     * chosen staffId and updates the factory name and id, so every later request uses the new
     * factory, then asks MainActivity to refresh.
     */
    MyDialog.AdapterInterface dialogAdapter = new MyDialog.AdapterInterface() {
        @Override
        public void Click(Map<String, String> map, int no) {

            if (dataMap.get("masterType").equals("1")) {
                gName.setText(map.get("name"));
                Data.userId = map.get("staffId");
                Data.factoryName = map.get("name");
                Data.factoryId = map.get("factoryId");
                ((MainActivity) getActivity()).swRefresh();
            }
        }
    };


    /**
     * A null view sends true as the fourth showPopup argument; a real view sends false.
     */
    NewMainTwoAdapter.Onclack onclack = new NewMainTwoAdapter.Onclack() {
        @Override
        public void onClickView(View v, Map<String, String> comMap) {
            if (v == null) {
                orderUtil.showPopup(v, comMap, current, true, true);
            } else {
                orderUtil.showPopup(v, comMap, current, false, true);
            }
        }
    };

    /**
     * All three cart callbacks do the same thing: re-request the total so the badge matches the
     * server.
     */
    @Override
    public void addShoppingCart() {
        getMyCartTotal();
    }

    @Override
    public void reduceShoppingCart() {
        getMyCartTotal();
    }

    @Override
    public void deleteShoppingCart() {
        getMyCartTotal();
    }

    /**
     * Part of the OnRefreshListener interface; refresh is handled by the DragListView listener set
     * in initView instead.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isViewInitiated = true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. On a return from ShoppingCart (code 2), MainActivity
        // goes to page 0 and the badge is refreshed.
        if (data != null) {
            switch (requestCode) {
                case 2:

                    ((MainActivity) getActivity()).pageView(0);
                    getMyCartTotal();
                    break;

            }
        }
    }
}
