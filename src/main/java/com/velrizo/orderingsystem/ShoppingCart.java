/*
 * Shows the user's cart as a pull-to-refresh list and lets them change quantities, delete the
 * selected items or take the selection to checkout. Every request goes through one HttpDream
 * client whose single callback switches on a tag: 1 loads the cart, 2 and 3 add or remove one
 * unit, 4 deletes. The adapter reports taps through CartOnClickIn. Add and reduce store the tapped
 * item in operation first, so the callback can update its count once the server accepts. Back
 * returns code 0, while any intent returned by checkout closes this screen with code 1 and "ret".
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.CartFragmentAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车Activity
 */
public class ShoppingCart extends BaseActivity {

    /**
     * 购物车列表
     */
    DragListView cainilv;
    /**
     * 适配器
     */
    CartFragmentAdapter cartFragmentAdapter;
    /**
     * pri shows the selected total and cheview the select-all state; adapter callbacks and server
     * replies both update them.
     */
    TextView pri, cheview;
    /**
     * Visible only when the loaded cart is empty.
     */
    LinearLayout linearLayout_nodata;

    HttpDream http = new HttpDream(Data.url, this);
    /**
     * 操作数据,加减或数量
     */
    Map<String, String> operation;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.shopping_cart);
        pri = (TextView) findViewByIdBase(R.id.pri);
        cheview = (TextView) findViewByIdBase(R.id.cheview);
        linearLayout_nodata = (LinearLayout) findViewByIdBase(R.id.linearLayout_nodata);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        // Pull-down refresh stops the indicator and reloads the whole cart; load-more only stops
        // the indicator, so no further pages are fetched.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, 5);
        findViewByIdBase(R.id.bj).setOnClickListener(this);
        findViewByIdBase(R.id.pay).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.cart_title));
        // The right title button is the delete action, handled as R.id.right_layout in
        // onClickBase.
        title_bar.setRightImageResource(R.mipmap.delete_ioc);
        title_bar.setRightLayoutClickListener(this);
        // The adapter starts empty and is filled by assLie when the tag 1 reply arrives.
        cartFragmentAdapter = new CartFragmentAdapter(this, new ArrayList<Map<String, Object>>());
        cainilv.setAdapter(cartFragmentAdapter);
        cartFragmentAdapter.setCartOnClickIn(new CartFragmentAdapter.CartOnClickIn() { // CartFragmentAdapter回调
            @Override
            public void onClick(boolean isShow, String total) {     // 全选按钮，刷新选中计算
                countShow(isShow, total);
            }

            @Override
            public void onClickAdd(Map<String, String> commodityMap, String time) { // 商品加一按钮
                // operation holds this map so the reply can write the new count into it; only the
                // most recently tapped item is held.
                operation = commodityMap;
                cartAdd(operation.get("packageId"), operation.get("eatType"), operation.get("eatDay"));
            }

            @Override
            public void onClickReduce(Map<String, String> commodityMap, String time) {  // 商品减一按钮
                operation = commodityMap;
                cartReduce(operation.get("packageId"), operation.get("eatType"), operation.get("eatDay"));
            }

            // A quantity typed into the field sends no request.
            @Override
            public void onClickSum(Map<String, String> commodityMap) {  // 商品输入框数字

            }
        });
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (null != content) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        switch (no) {
                            case 1:
                                @SuppressWarnings("unchecked")
                                List<Map<String, Object>> newComList = (List) conMap.get("data");
                                cartFragmentAdapter.assLie(newComList); // 初始化购物车数据
                                // An empty cart switches to the no-data layout, and a non-empty
                                // one hides it again.
                                if (((List) conMap.get("data")).size() == 0) {
                                    linearLayout_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    linearLayout_nodata.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                            case 3:
                                // DinnerCalendar.isRe is set after every successful add, reduce or
                                // delete.
                                DinnerCalendar.isRe = true;
                                // The new count is derived locally: the old packageNum plus one
                                // for tag 2 or minus one for tag 3, so "2" becomes "3" after add
                                // and "1" after reduce.
                                int sm = MyData.mToInt(operation.get("packageNum"));

                                if (no == 2) {
                                    sm++;
                                } else {
                                    sm--;
                                }
                                Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
                                // A non-empty server warning appears in a one-button dialog, and
                                // the count is still updated.
                                if (null != dataMap && dataMap.get("warning").length() > 0) {
                                    MyDialog.createChoiceOneDialog(ShoppingCart.this, dataMap.get("warning"), "我知道了", null);
                                }
                                // The count is written before totalCalculation, so the recomputed
                                // total and the redrawn list include it.
                                operation.put("packageNum", "" + sm);
                                pri.setText(getString(R.string.cart_total) + "  " + cartFragmentAdapter.totalCalculation());
                                cartFragmentAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                DinnerCalendar.isRe = true;
                                // Deletion is applied to the selected rows in the adapter instead
                                // of reloading the cart.
                                cartFragmentAdapter.deleteSelect();
                                pri.setText(getString(R.string.cart_total) + "  " + cartFragmentAdapter.totalCalculation());
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), ShoppingCart.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", ShoppingCart.this);
                }
            }
        });
        onBack = new OnBack() {
            @Override
            public void onBack() {
                outData();
            }
        };
        getData();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.bj:
                cartFragmentAdapter.isChoice();
                break;
            case R.id.pay:
                List<Map<String, Object>> newComList = cartFragmentAdapter.getSelectList();
                // An empty selection only shows a toast and does not open checkout.
                if (newComList.size() == 0) {
                    MyDialog.showTextToast("没有选择的商品", this);
                    break;
                }
                SeriaMap ser = new SeriaMap();
                ser.setListMapobj(newComList);
                // Checkout receives the selected rows in a SeriaMap, their total and their ids;
                // its result returns through onActivityResult.
                startActivityForResult(new Intent(ShoppingCart.this, Settlement.class).putExtra("data", ser)
                        .putExtra("total", cartFragmentAdapter.totalCalculation()) // 总计
                        .putExtra("ids", cartFragmentAdapter.getSelectId()), 1);    // 选中项id
                break;
            case R.id.right_layout:
                // ids is captured as final, so confirming deletes exactly the selection present
                // when the dialog opened; an empty string means nothing is selected.
                final String ids = cartFragmentAdapter.getSelectId();
                if (ids.length() > 0) {
                    MyDialog.setChoiceDialogCustom(0);
                    MyDialog.createChoiceDialog(ShoppingCart.this, getString(R.string.cart_delete), null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.closeDialog();
                                    cartDelete(ids);
                                }
                            });
                } else {
                    MyDialog.showTextToast("当前无选择的商品", ShoppingCart.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned intent closes the cart; Settlement's outActi always supplies one.
        if (null != data) {
            setResult(1, new Intent().putExtra("data", "ret"));
            finish();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Fetches the whole cart for the current user; the reply is handled as tag 1.
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);    // 用户ID
        http.getData("getAllCartInfo",
                "/ameal/cart/getAllCartInfo.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 加一
     */
    private void cartAdd(String packageId, String eatType, String current) {
        // The item is identified by package id, eat type and day; the reply is handled as tag 2.
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("packageId", packageId);
        map.put("eatType", eatType);
        map.put("eatDay", current);
        http.getData("add",
                "/ameal/cart/add.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * 减一
     */
    private void cartReduce(String packageId, String eatType, String current) {
        // Uses the same identifying fields as cartAdd; the reply is handled as tag 3.
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("packageId", packageId); // 套餐Id
        map.put("eatType", eatType);
        map.put("eatDay", current);
        http.getData("reduce",
                "/ameal/cart/reduce.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 3);
    }

    /**
     * 删除
     */
    private void cartDelete(String ids) {
        // Only the ids are sent, without a user id; the reply is handled as tag 4.
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);    // 要删除的id集合
        http.getData("delete",
                "/ameal/cart/delete.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 4);
    }

    /**
     * 全选按钮，刷新选中计算
     */
    private void countShow(boolean isShow, String total) {
        // The adapter supplies the total already as a string; isShow picks the checked or
        // unchecked select-all icon.
        pri.setText(getString(R.string.cart_total) + "  " + total);
        cheview.setBackgroundResource(isShow ? R.mipmap.cheok3 : R.mipmap.cheno3);
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the onBack hook set in init both end in outData.
        outData();
    }

    /**
     * 操作之后返回
     */
    private void outData() {
        // Result code 0 with data "data", distinct from the "ret" result sent after checkout.
        setResult(0, new Intent().putExtra("data", "data"));
        finish();
    }


}
