/*
 * A static "about us" screen: BaseActivity receives its layout and title, and the screen has no
 * clickable actions.
 */
package com.velrizo.orderingsystem;

/**
 * 关于我们
 */
public class About extends BaseActivity {

    @Override
    protected void setView() {
        setContentViewBase(R.layout.about);
    }

    @Override
    protected void init() {
        setTitle("关于我们");
    }

    @Override
    protected void onClickBase(int id) {
    }
}
