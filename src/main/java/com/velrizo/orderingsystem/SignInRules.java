/*
 * Shows a fixed sign-in rules page from the sign_in_rules layout and handles no clicks.
 */
package com.velrizo.orderingsystem;

/**
 * 签到规则
 */
@Deprecated
public class SignInRules extends BaseActivity {

    @Override
    protected void setView() {
        setContentViewBase(R.layout.sign_in_rules);
    }

    @Override
    protected void init() {
        setTitle("签到规则");
    }

    @Override
    protected void onClickBase(int id) {

    }
}
