/*
 * Routes the user by the userStatus in the locally stored user map returned by
 * sql.userInformation(). "0" opens RealName with the userId, and "1" or "2" open Authentication
 * with the whole map wrapped in a SeriaMap; either way this screen closes. Any other status leaves
 * this screen open on its success layout.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;

import com.lin.mobile.entity.SeriaMap;
import com.velrizo.orderingsystem.config.ChitChatSQL;

import java.util.Map;

public class AuthenticationSuccess extends BaseActivity {

    ChitChatSQL sql = new ChitChatSQL(this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.authenticati_success);
    }

    @Override
    protected void init() {
        setTitle("实名认证");
        type();
    }

    @Override
    protected void onClickBase(int id) {
    }

    /**
     * 1.认证状态分类
     */
    private void type() {
        Map<String, String> conMap = sql.userInformation();
        if (conMap.get("userStatus").equals("0")) {
            startActivity(new Intent(AuthenticationSuccess.this, RealName.class).putExtra("userId", conMap.get("userId")));
            finish();
        } else if (conMap.get("userStatus").equals("1") || conMap.get("userStatus").equals("2")) {
            SeriaMap ser = new SeriaMap();
            ser.setMap(conMap);
            startActivity(new Intent(AuthenticationSuccess.this, Authentication.class).putExtra("data", ser));
            finish();
        }
    }
}
