/*
 * Logs in with a phone number and an SMS verification code. CodeUtil sends and checks the code;
 * once the code is verified it triggers getData, which waits briefly for a device token and then
 * posts the login through HttpDream. The reply's statusCode chooses the path. A "0" saves the user
 * in ChitChatSQL, copies account flags into Data and routes by userStatus. Any other code deletes
 * the saved user and shows the server's message.
 */
package com.velrizo.orderingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.CodeUtil;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.EducationApplication;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录
 */
public class LoginByTel extends Activity implements View.OnClickListener {

    EditText et_loginTel, code;
    TextView times;
    HttpDream http = new HttpDream(Data.url, this);
    ChitChatSQL sql = new ChitChatSQL(this);
    CodeUtil codeUtil;
    int frequency;
    /**
     * A static reference to the most recently created instance, set in onCreate.
     */
    public static Activity LoginAc;
    /**
     * Created on the main thread, so each retry of getData runs there and can read the views. Each
     * message counts one more wait in frequency.
     */
    Handler getda = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            frequency++;
            getData();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_by_tel);
        LoginAc = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        et_loginTel = (EditText) findViewById(R.id.et_telephone);
        code = (EditText) findViewById(R.id.code);
        times = (TextView) findViewById(R.id.times);
        times.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.tv_login_by_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        codeUtil = new CodeUtil(this);
        codeUtil.setShowText(times);
        // 验证码通过后登录
        codeUtil.setGetSuccess(new CodeUtil.GetSuccess() {
            @Override
            public void getSuccess() {
                getData();
            }
        });
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        loginData((Map<String, String>) conMap.get("data"));
                    } else {
                        sql.userDelete();
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), LoginByTel.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", LoginByTel.this);
                }
            }
        });
    }

    private void getData() {
        // While the device token is empty and fewer than three waits have passed, the method
        // sleeps one second off the main thread and comes back through getda. With no token at
        // all, passes run at about 0, 1, 2 and 3 seconds. The fourth pass, at frequency 3, logs in
        // with an empty token.
        if (EducationApplication.device_token.length() == 0 && frequency < 3) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    getda.sendEmptyMessage(0);
                }
            }.start();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("userTel", et_loginTel.getText().toString());
            map.put("loginType", "2");
            map.put("deviceToken", EducationApplication.device_token);
            http.addHead(HttpDream.MPOST, "user-agent", "android");
            // The reply arrives in the content callback registered in onCreate.
            http.getData("login4V241", "/ameal/staff/login4V241.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
        }
    }

    private void loginData(Map<String, String> dataMap) {
        // The user is saved locally before any screen is opened.
        sql.userInsert(dataMap, et_loginTel.getText().toString(), "");
        Data.beAutoBuy = MyData.mToInt(dataMap.get("beAutoBuy"));
        Data.beShowAutoBuy = MyData.mToInt(dataMap.get("beShowAutoBuy"));
        Data.beShowPay = dataMap.get("payManner");
        String userStatus = dataMap.get("userStatus");
        // A userStatus of "1" or "4" opens verification and keeps this screen open. "2" shows the
        // review result and "3" enters the main screen. Any other value is reported as a disabled
        // account.
        if (userStatus.equals("1") || userStatus.equals("4")) {
            startActivity(new Intent(this, UserVerification.class)
                    .putExtra("userId", dataMap.get("userId"))
                    .putExtra("loginType", "loginByTel"));
        } else if (userStatus.equals("2")) {
            startActivity(new Intent(this, UserVerificationResult.class)
                    .putExtra("userStatus", userStatus));
            finish();
        } else if (userStatus.equals("3")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            MyDialog.showTextToast("很抱歉，该账号已被禁用，请联系管理员。", this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.times:
                // A code is requested only when the phone field passes MyData.isNull's check.
                if (MyData.isNull(this, new EditText[]{et_loginTel})) {
                    codeUtil.getVerificationCode("86", et_loginTel.getText().toString());
                }
                break;
            case R.id.login:
                if (MyData.isNull(this, new EditText[]{et_loginTel, code})) {
                    // The login is not posted from here. A successful check makes CodeUtil call
                    // getSuccess, which starts getData.
                    codeUtil.submitVerificationCode("86", et_loginTel.getText().toString(), code.getText().toString());
                }
                break;
            case R.id.tv_register://注册
                startActivity(new Intent(this, Register.class));
                break;
            case R.id.tv_login_by_pwd://账号密码登录
                startActivity(new Intent(this, Login.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        codeUtil.outCoed();
        super.onDestroy();
    }
}
