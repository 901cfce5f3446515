/*
 * Hosts an OrderFragment in selection mode, passing it the "selectionTime" and "lunchAndDinner"
 * extras that setView reads before init builds the fragment.
 */
package com.velrizo.orderingsystem;

import android.widget.FrameLayout;

import com.velrizo.orderingsystem.fragment.OrderFragment;

/**
 *商品选择
 */
public class CommoditySelection extends BaseActivity {
    FrameLayout viewContainer;
    String selectionTime,lunchAndDinner;
    @Override
    protected void setView() {
        setContentViewBase(R.layout.commodity_selection);
        viewContainer= (FrameLayout) findViewById(R.id.viewContainer);
        selectionTime=getIntent().getStringExtra("selectionTime");
        lunchAndDinner=getIntent().getStringExtra("lunchAndDinner");
    }

    @Override
    protected void init() {
        setTitle("商品选择");
        OrderFragment orderFragment=new OrderFragment();
        orderFragment.setType(true,selectionTime,lunchAndDinner);
        // The fragment replaces whatever is inside viewContainer, so only this one OrderFragment
        // is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer,orderFragment).commit();
    }

    @Override
    protected void onClickBase(int id) {

    }
}
