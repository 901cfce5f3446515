/*
 * Shows the state of a user's real-name check from the "data" extra and offers the next step.
 * showView sets the look for userStatus "1", under review, and for "2", failed; in the failed case
 * it also reveals the authentication button. Other values keep the layout as it is. The two
 * buttons open RealName or Appeal with the user's userId and close this screen.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;

import java.util.Map;

/**
 * 认证审核状态
 */
public class Authentication extends BaseActivity {

    Button appeal, authentication;
    TextView st_text, prompt, name, department, position, number, times;
    ImageView head, icon;
    LinearLayout top;
    /**
     * Must contain userStatus, since showView calls equals on it. Either button passes on its
     * userId.
     */
    Map<String, String> dataMap;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.authentication);
        top = (LinearLayout) findViewByIdBase(R.id.top);
        head = (ImageView) findViewByIdBase(R.id.head);
        icon = (ImageView) findViewByIdBase(R.id.icon);
        name = (TextView) findViewByIdBase(R.id.name);
        department = (TextView) findViewByIdBase(R.id.department);
        position = (TextView) findViewByIdBase(R.id.position);
        number = (TextView) findViewByIdBase(R.id.number);
        times = (TextView) findViewByIdBase(R.id.times);
        st_text = (TextView) findViewByIdBase(R.id.st_text);
        prompt = (TextView) findViewByIdBase(R.id.prompt);
        appeal = (Button) findViewByIdBase(R.id.appeal);
        authentication = (Button) findViewByIdBase(R.id.authentication);
        findViewByIdBase(R.id.authentication).setOnClickListener(this);
        findViewByIdBase(R.id.appeal).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.examine_title));
        SeriaMap ser = (SeriaMap) getIntent().getSerializableExtra("data");
        dataMap = ser.getMap();
        showView();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.authentication:
                // Finishing here means backing out of RealName or Appeal does not return to this
                // status screen.
                startActivity(new Intent(Authentication.this, RealName.class).putExtra("userId", dataMap.get("userId")));
                finish();
                break;
            case R.id.appeal:
                startActivity(new Intent(Authentication.this, Appeal.class).putExtra("userId", dataMap.get("userId")));
                finish();
                break;
        }
    }

    /**
     * 1.赋值
     */
    private void showView() {
        // The review case changes only the background. The failure case also changes the text,
        // button, icon and prompt.
        if (dataMap.get("userStatus").equals("1")) {
            top.setBackgroundResource(R.mipmap.ct_ing);
        } else if (dataMap.get("userStatus").equals("2")) {
            top.setBackgroundResource(R.mipmap.ct_fail);
            st_text.setText("实名认证审核失败");
            authentication.setVisibility(View.VISIBLE);
            icon.setImageResource(R.mipmap.ct_fail_ioc);
            prompt.setText(getString(R.string.login_ac_pr));
        }
    }
}
