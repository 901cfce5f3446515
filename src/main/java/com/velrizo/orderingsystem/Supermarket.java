/*
 * Hosts an OrderFragment in viewContainer under the supermarket title; setTypeSuper is called
 * before the transaction is committed, so the fragment is set up before it is attached.
 */
package com.velrizo.orderingsystem;

import com.velrizo.orderingsystem.fragment.OrderFragment;

//超市
public class Supermarket extends BaseActivity {
    @Override
    protected void setView() {
        setContentViewBase(R.layout.commodity_selection);
    }

    @Override
    protected void init() {
        setTitle("超市");
        OrderFragment orderFragment= new OrderFragment();
        orderFragment.setTypeSuper();
        getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer, orderFragment).commit();
    }



    @Override
    protected void onClickBase(int id) {

    }
}
