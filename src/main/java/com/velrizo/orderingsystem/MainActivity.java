package com.velrizo.orderingsystem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velrizo.orderingsystem.config.ChitChatSQL;

/**
 * 首页（各标签页随后加入）
 */
public class MainActivity extends FragmentActivity {

    public static Activity myAc;
    public static int top;
    public static int selInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myAc = this;
        new ChitChatSQL(this).userInformation();
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        myAc = null;
        super.onDestroy();
    }
}
