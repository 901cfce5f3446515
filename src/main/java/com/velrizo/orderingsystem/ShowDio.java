/*
 * A product detail screen that raises or lowers the lunch and dinner cart counts through
 * OrderUtil. A click only sends the request and records in key which count it concerns.
 * OrderUtil's add or reduce callback then applies +1 or -1 to comMap and redraws both counts. It
 * also sets the updated product as the result, with code 1.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Map;

/**
 * 商品详情：图片、名称、价格，午餐和晚餐各自加减购物车（用餐日 current）；
 * 每次变动都把带 packageId、lunchSum、dinnerSum 的商品放进返回的 data。
 */
public class ShowDio extends BaseActivity implements OrderUtil.ShoppingCartCallback {
    Map<String, String> comMap;
    String current;
    /** 正在加减的数量字段："lunchSum" 或 "dinnerSum" */
    String key;
    OrderUtil orderUtil;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.show_dio);
        findViewByIdBase(R.id.lunch_add).setOnClickListener(this);
        findViewByIdBase(R.id.lunch_reduce).setOnClickListener(this);
        findViewByIdBase(R.id.dinner_add).setOnClickListener(this);
        findViewByIdBase(R.id.dinner_reduce).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("商品详情");
        // init needs a SeriaMap under "data" and the meal date under "current".
        comMap = ((SeriaMap) getIntent().getSerializableExtra("data")).getMap();
        current = getIntent().getStringExtra("current");
        ImageLoader.getInstance().displayImage(Data.url + comMap.get("headPic"), (ImageView) findViewByIdBase(R.id.head));
        ((TextView) findViewByIdBase(R.id.name)).setText(MyData.mToString(comMap.get("packageName")));
        ((TextView) findViewByIdBase(R.id.brief)).setText(MyData.mToString(comMap.get("remark")));
        ((TextView) findViewByIdBase(R.id.pri)).setText("￥" + comMap.get("nowPrice"));
        orderUtil = new OrderUtil(this);
        orderUtil.setShoppingCartCallback(this);
        showSum();
    }

    private void showSum() {
        ((TextView) findViewByIdBase(R.id.lunch_sum)).setText("" + MyData.mToInt(comMap.get("lunchSum")));
        ((TextView) findViewByIdBase(R.id.dinner_sum)).setText("" + MyData.mToInt(comMap.get("dinnerSum")));
    }

    @Override
    protected void onClickBase(int id) {
        // For OrderUtil, meal type "1" is lunch and "2" is dinner. key is set before the request
        // so that the later callback updates the right count.
        boolean lunch = id == R.id.lunch_add || id == R.id.lunch_reduce;
        key = lunch ? "lunchSum" : "dinnerSum";
        if (id == R.id.lunch_add || id == R.id.dinner_add) {
            orderUtil.cartAdd(comMap.get("packageId"), lunch ? "1" : "2", current, 1);
        } else if (MyData.mToInt(comMap.get(key)) > 0) {
            orderUtil.cartReduce(comMap.get("packageId"), lunch ? "1" : "2", current);
        }
    }

    private void change(int n) {
        // Counts are stored as strings, so "2" with n = -1 becomes "1".
        comMap.put(key, "" + (MyData.mToInt(comMap.get(key)) + n));
        showSum();
        SeriaMap ser = new SeriaMap();
        ser.setMap(comMap);
        // The result is set again after every change, so the caller receives the latest counts
        // when the screen closes.
        setResult(1, new Intent().putExtra("data", ser));
    }

    @Override
    public void addShoppingCart() {
        change(1);
    }

    @Override
    public void reduceShoppingCart() {
        change(-1);
    }

    @Override
    public void deleteShoppingCart() {
    }
}
