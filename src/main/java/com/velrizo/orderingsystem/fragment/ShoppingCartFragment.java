/*
 * Shows the user's cart from the server in a pull-to-refresh list and sends add, reduce, set-count
 * and delete requests for its rows. Each request carries a number that getDataCallback switches on
 * to update the adapter. Every change to the selection or to counts ends with a getPayOffMoney
 * request, whose reply (number 8) writes the discounted total into pri; the earlier steps clear
 * pri first. The operation field holds the row map last acted on, so a count reply writes the new
 * count back into that map. The text of delete_button doubles as the mode flag that decides
 * whether the pay button deletes or checks out.
 */
package com.velrizo.orderingsystem.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.DinnerCalendar;
import com.velrizo.orderingsystem.MainActivity;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.Settlement;
import com.velrizo.orderingsystem.adapter.CartFragmentAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表
 */

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {
    DragListView cainilv;
    TextView cheview,pri,delete_button;
    CartFragmentAdapter cartFragmentAdapter;
    /**
     * Row map from the latest adapter callback; set before each add, reduce or count request so
     * the matching reply knows which row to update, and overwritten by the next tap.
     */
    Map<String, String> operation;
    LinearLayout main;
    Button pay;
    /**
     * Dialog holder for the count editor, kept so the confirm button can close the dialog it
     * opened.
     */
    MyDialog md=new MyDialog();
    /**
     * Count the user typed in the count editor, saved when the request is sent so reply 6 can
     * write it into the row once the server accepts it.
     */
    String selSum="";
    @Override
    protected int getLayoutId() {
        return R.layout.shopping_cart_fragment;
    }

    @Override
    protected void initView(View view) {
        pri=view.findViewById(R.id.pri);
        main=view.findViewById(R.id.main);
        cheview=view.findViewById(R.id.cheview);
        pay=view.findViewById(R.id.pay);
        delete_button=view.findViewById(R.id.delete_button);
        cainilv = view.findViewById(R.id.cainilv);
        // Pull-down reloads the whole cart; pull-up only ends the load indicator and sends no
        // request.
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
        view.findViewById(R.id.bj).setOnClickListener(this);
        view.findViewById(R.id.pay).setOnClickListener(this);
        view.findViewById(R.id.delete_button).setOnClickListener(this);

        // Pads the root by MainActivity.top so the content starts below that offset.
        main.setPadding(0, MainActivity.top,0,0);
    }

    @Override
    public void fetchData() {
    }
    @Override
    public void soVisual() {
        super.soVisual();
        // Reloads the cart each time the base class reports the fragment as shown.
        getData();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloads on start only when MainActivity.selInt is 1, so returning to the activity with
        // another value set does not fetch the cart.
        if(MainActivity.selInt==1) {
            getData();
        }
    }

    @Override
    protected void initData() {
        // The adapter starts empty; rows arrive with reply 1 through assLie.
        cartFragmentAdapter = new CartFragmentAdapter(getActivity(), new ArrayList<Map<String, Object>>());
        cainilv.setAdapter(cartFragmentAdapter);
        cartFragmentAdapter.setIsTos(false);
        // A selection change redraws the select-all icon and asks for the new discount; add,
        // reduce and edit store the row in operation before sending, because the reply handler
        // reads the row from operation.
        cartFragmentAdapter.setCartOnClickIn(new CartFragmentAdapter.CartOnClickIn() {

            @Override
            public void onClick(boolean isShow, String total) {
                countShow(isShow, total);
                getPayOffMoney();
            }

            @Override
            public void onClickAdd(Map<String, String> commodityMap, String time) {
                operation = commodityMap;
                cartAdd(operation.get("packageId"), operation.get("eatType"), operation.get("eatDay"));
            }

            @Override
            public void onClickReduce(Map<String, String> commodityMap, String time) {
                operation = commodityMap;
                cartReduce(operation.get("packageId"), operation.get("eatType"), operation.get("eatDay"));

            }

            @Override
            public void onClickSum(Map<String, String> commodityMap) {
                operation = commodityMap;
                showDi(commodityMap);
            }
        });
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        // no is the number passed as the last argument of http.getData: 1 load, 2 add, 3 reduce, 4
        // delete, 6 set count, 8 discount.
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1:
                cartFragmentAdapter.assLie((List<Map<String, Object>>) contMap.get("data"));
                countShow(cartFragmentAdapter.isSelect(), cartFragmentAdapter.totalCalculation() + "");
                getPayOffMoney();
                break;
            case 2://增加
            case 3://减少
                // DinnerCalendar.isRe is set after each change to the cart contents, in cases 2, 3
                // and 4.
                DinnerCalendar.isRe = true;
                // The local count moves by one from the row's old value, e.g. packageNum "3"
                // becomes "4" after an add and "2" after a reduce; a non-empty warning from the
                // reply is shown but does not stop the update.
                int sm = MyData.mToInt(operation.get("packageNum"));
                if (no == 2) {
                    sm++;
                } else {
                    sm--;
                }
                Map<String, String> dataMap2 = (Map<String, String>) contMap.get("data");
                if (dataMap2 != null && dataMap2.get("warning").length() > 0) {
                    MyDialog.createChoiceOneDialog(getActivity(), dataMap2.get("warning"), "我知道了", null);
                }
                operation.put("packageNum",sm+"");
                // pri stays empty until reply 8 fills in the new total.
                pri.setText("");
                cartFragmentAdapter.notifyDataSetChanged();
                getPayOffMoney();
                break;
            case 4://删除
                DinnerCalendar.isRe = true;
                // deleteSelect drops the selected rows locally after the server reply instead of
                // reloading the list.
                cartFragmentAdapter.deleteSelect();
                countShow(cartFragmentAdapter.isSelect(), cartFragmentAdapter.totalCalculation() + "");
                getPayOffMoney();
                break;
            case 5:
                getPayOffMoney();
                break;
            case 6:
                // Only boolCode "0" applies the typed count; any other value shows errorMsg and
                // leaves the row as it was.
                if(contMap.get("boolCode").equals("0")) {
                    operation.put("packageNum",selSum);
                    pri.setText("");
                    cartFragmentAdapter.notifyDataSetChanged();
                    getPayOffMoney();
                }else {
                    MyDialog.showTextToast(contMap.get("errorMsg")+"", getActivity());
                }
                break;
            case 8://获取勾选可优惠使用金额
                // Expects data to be a HashMap holding payOffMoney; MyData.mToDouble turns it into
                // the discount that is subtracted from the adapter's total.
                HashMap<String,String> dataYouhuiMap = (HashMap<String, String>) contMap.get("data");
                String discount = dataYouhuiMap.get("payOffMoney");
                double yhMoney = MyData.mToDouble(discount);
                double totalMoney = cartFragmentAdapter.totalCalculation();
                // The discount is taken off the selected total in decimal, e.g. 44.1 total and 3.3
                // discount shows ￥40.8.
                double leftMoney = MyData.sub(totalMoney, yhMoney);
                // With no discount only the remaining amount is shown; otherwise the discount
                // follows it after a bar, e.g. "￥40.8|已优惠￥3.3元  ".
                if (yhMoney == 0) {
                    pri.setText("￥" + leftMoney + "元  ");
                } else {
                    pri.setText("￥" + leftMoney + "|已优惠￥" + yhMoney + "元  ");
                }
                cartFragmentAdapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * 弹出修改份数的对话框
     */
    private void showDi(Map<String, String> commodityMap) {
        // Count editor: opens prefilled with the row's current packageNum and the cursor placed
        // after the last character.
        View custom= LayoutInflater.from(getActivity()).inflate(R.layout.shopping_dio,null);
        EditText sum=custom.findViewById(R.id.sum);
        Button sure=custom.findViewById(R.id.sure);
        sum.setText(commodityMap.get("packageNum"));
        sum.setSelection(sum.getText().toString().length());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts below 1 are refused with a toast and the dialog stays open, so a row
                // can't be set to zero here.
                if(MyData.mToInt(sum.getText().toString())<1){
                    MyDialog.showTextToast("份数不能少于1", getActivity());
                }else {
                    // Uses operation rather than commodityMap; onClickSum set both to the same map
                    // just before opening this dialog.
                    cartChangeCartNum(operation.get("packageId"), operation.get("eatType"), operation.get("eatDay"),sum.getText().toString());
                    md.closeDialog();
                }
            }
        });
        md.showCustom(getActivity(), custom, false);

    }

    /**
     * 获取购物车数据
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        // The reply arrives as request 1, which refills the adapter, redraws the select-all icon
        // and asks for the discount.
        http.getData("getAllCartInfo", "/ameal/cart/getAllCartInfo.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 1);
    }

    /**
     * 增加菜品
     */
    private void cartAdd(String packageId, String eatType, String current) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("packageId", packageId);
        map.put("eatType", eatType);
        map.put("eatDay", current);
        // The server adds one portion of the row keyed by package, meal type and day; reply 2
        // bumps the local count.
        http.getData("add", "/ameal/cart/add.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 2);
    }

    /**
     * 减少菜品
     */
    private void cartReduce(String packageId, String eatType, String current) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("packageId", packageId);
        map.put("eatType", eatType);
        map.put("eatDay", current);
        // Same key as cartAdd; reply 3 lowers the local count by one.
        http.getData("reduce", "/ameal/cart/reduce.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 3);
    }

    /**
     * 删除选中菜品
     */
    private void cartDelete(String ids) {
        Map<String, String> map = new HashMap<>();
        // ids is the adapter's getSelectId string, passed as-is; unlike the other cart requests
        // this one sends no userId.
        map.put("ids", ids);
        http.getData("delete", "/ameal/cart/delete.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 4);
    }

    /**
     * 修改购物车中份数
     */
    private void cartChangeCartNum(String packageId, String eatType, String current,String num) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("packageId", packageId);
        map.put("eatType", eatType);
        map.put("eatDay", current);
        map.put("packageNum", num);
        // Saved before sending so reply 6 can apply it; a second edit sent before the reply
        // replaces it.
        selSum=num;
        http.getData("changeCartNum", "/ameal/cart/changeCartNum.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 6);
    }

    /**
     * 判断是否全选 显示全选按钮的样式
     */
    private void countShow(boolean isShow, String total) {
        // Clears the price text until the next discount reply and picks the checked or unchecked
        // select-all icon from isShow.
        pri.setText("");
        cheview.setBackgroundResource(isShow?R.mipmap.cheok3:R.mipmap.cheno3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent from Settlement, started with request code 1, triggers a full
        // refresh through MainActivity, whatever the request or result code.
        if (data != null) {
            ((MainActivity) getActivity()).refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bj://全选
                cartFragmentAdapter.isChoice();
                break;
            case R.id.delete_button://删除
                // Switches between browse mode (编辑 label, teal 去结算 pay button) and edit mode (完成
                // label, red 删除 button); only the labels change here, and the pay handler reads
                // the label to pick its action.
                if(delete_button.getText().toString().equals("编辑")) {
                    delete_button.setText("完成");
                    pay.setText("删除");
                    pay.setBackgroundColor(Color.parseColor("#E72E17"));
                }else {
                    delete_button.setText("编辑");
                    pay.setBackgroundColor(Color.parseColor("#4BCADC"));
                    pay.setText("去结算");
                }
                break;
            case R.id.pay://付款
                // In edit mode the pay button deletes the selected rows after a confirm dialog; an
                // empty id string means nothing is selected.
                if(delete_button.getText().toString().equals("完成")) {
                    final String ids = cartFragmentAdapter.getSelectId();
                    if (ids.length() > 0) {
                        MyDialog.createChoiceDialog(getActivity(), getString(R.string.cart_delete), null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.closeDialog();
                                cartDelete(ids);
                            }
                        });
                    } else {
                        MyDialog.showTextToast("当前无选择的商品", getActivity());
                    }
                }else {
                    // In browse mode the selected rows go to Settlement wrapped in a SeriaMap,
                    // together with the adapter total and the selected ids; request code 1 ties
                    // the result to onActivityResult.
                    List<Map<String,Object>> newComList = cartFragmentAdapter.getSelectList();
                    if (newComList.size()==0){
                        MyDialog.showTextToast("没有选择的商品", getActivity());
                        return;
                    }else {
                        SeriaMap ser=new SeriaMap();
                        ser.setListMapobj(newComList);
                        startActivityForResult(
                                new Intent(getActivity(), Settlement.class).putExtra("data", ser).putExtra("total", cartFragmentAdapter.totalCalculation()).putExtra("ids", cartFragmentAdapter.getSelectId()), 1);
                    }
                }
                break;
        }
    }
    /**
     * 获取勾选可抵金额
     */
    private void getPayOffMoney() {
        // Asks how much the selected cart rows can be offset by; userId and factoryId come from
        // Data, and reply 8 writes the result into pri. Each call shows its own loading dialog.
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("cartIds", cartFragmentAdapter.getSelectId());
        map.put("factoryId", Data.factoryId);
        http.getData("payForOrder", "/ameal/order/getPayOffMoney.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 8);
    }
}
