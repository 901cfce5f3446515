/*
 * Deprecated sign-in record screen that only sets its layout and title and handles no clicks.
 */
package com.velrizo.orderingsystem;

/**
 * 签到记录
 */
@Deprecated
public class Record extends BaseActivity {

    @Override
    protected void setView() {
        setContentViewBase(R.layout.recoed);
    }

    @Override
    protected void init() {
        setTitle("签到记录");
    }

    @Override
    protected void onClickBase(int id) {

    }
}
