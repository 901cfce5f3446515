/*
 * Signs a staff user in with phone and password, and auto-submits credentials saved in ChitChatSQL
 * when the screen opens. getData waits up to three one-second rounds for
 * EducationApplication.device_token before posting the login. The response callback hands a
 * success to loginData, which stores the credentials, copies flags into Data and picks the next
 * screen from userStatus. A non-zero statusCode or a disabled status deletes the stored user
 * record.
 */
package com.velrizo.orderingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.EducationApplication;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity implements View.OnClickListener {

    EditText et_loginTel, et_loginPsw;
    HttpDream http = new HttpDream(Data.url, this);
    ChitChatSQL sql = new ChitChatSQL(this);
    ImageView show_pwd;
    /**
     * Counts device-token waits. It is never reset, so after three waits every later login is sent
     * at once, even without a token.
     */
    int frequency;
    /**
     * Static handle on the running Login activity, set in onCreate.
     */
    public static Activity LoginAc;
    /**
     * Runs on the main thread after the background sleep. It counts the wait and then retries
     * getData.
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
        setContentView(R.layout.login);
        LoginAc = this;
        setView();
        init();

    }

    private void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up, the status and navigation bars become translucent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        et_loginTel = (EditText) findViewById(R.id.et_telephone);
        et_loginPsw = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        findViewById(R.id.tv_login_by_tel).setOnClickListener(this);
        show_pwd = (ImageView) findViewById(R.id.show_pwd);
        show_pwd.setOnClickListener(this);
    }

    private void init() {
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {

                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;

                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
                        switch (no) {
                            case 1://登录后获取数据
                                loginData(dataMap);
                                break;
                        }
                    } else {
                        // A rejected login clears the stored account, so saved credentials that no
                        // longer work are dropped.
                        sql.userDelete();
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), Login.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Login.this);
                }
            }
        });
        Map<String, String> conMap = sql.userInformation();
        // When saved credentials exist, they fill the fields and start a login without a tap.
        if (conMap.size() > 0) {
            et_loginTel.setText(conMap.get("loginName"));
            et_loginPsw.setText(conMap.get("passwordh"));
            getData();
        }
    }

    private void getData() {
        // The button stays disabled while waiting for the token, so taps cannot stack extra waits.
        findViewById(R.id.login).setEnabled(false);
        // Example with no token: calls with frequency 0, 1 and 2 each schedule a one-second wait.
        // The fourth call, with frequency 3, sends the login with an empty deviceToken.
        if (EducationApplication.device_token.length() == 0 && frequency < 3) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    getda.sendEmptyMessage(0);
                }
            }.start();
        } else {
            findViewById(R.id.login).setEnabled(true);
            Map<String, String> map = new HashMap<>();
            map.put("userTel", et_loginTel.getText().toString());
            map.put("password", et_loginPsw.getText().toString());
            map.put("loginType", "1");
            map.put("deviceToken", EducationApplication.device_token);
            http.addHead(HttpDream.MPOST, "user-agent", "android");
            http.getData("login4V241", "/ameal/staff/login4V241.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
        }
    }

    private void loginData(Map<String, String> dataMap) {
        // Credentials are stored as typed, together with the returned data, for the next
        // auto-login.
        sql.userInsert(dataMap, et_loginTel.getText().toString(), et_loginPsw.getText().toString());
        Data.beAutoBuy = MyData.mToInt(dataMap.get("beAutoBuy"));
        Data.beShowAutoBuy = MyData.mToInt(dataMap.get("beShowAutoBuy"));
        Data.beShowPay = dataMap.get("payManner");
        // Status 1 or 4 goes to verification with the userId, 2 goes to the verification result,
        // and 3 goes to the main screen. Statuses -1 to -3 clear the stored user as disabled. Any
        // other value leaves the user on this screen.
        if (dataMap.get("userStatus").equals("1")
                || dataMap.get("userStatus").equals("4")) {
            startActivity(new Intent(this, UserVerification.class)
                    .putExtra("userId", dataMap.get("userId"))
                    .putExtra("loginType", "login"));
            finish();
        } else if (dataMap.get("userStatus").equals("2")) {
            startActivity(new Intent(this, UserVerificationResult.class)
                    .putExtra("userStatus", dataMap.get("userStatus")));
            finish();
        } else if (dataMap.get("userStatus").equals("3")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (dataMap.get("userStatus").equals("-1")
                || dataMap.get("userStatus").equals("-2")
                || dataMap.get("userStatus").equals("-3")) {
            sql.userDelete();
            MyDialog.showTextToast(MyData.mToString("很抱歉，该账号已被禁用，请联系管理员。"), this);//该帐号已被禁用
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                if (MyData.isNull(this, new EditText[]{et_loginTel, et_loginPsw})) {
                    getData();
                }
                break;
            case R.id.show_pwd:
                // The visible state is recognised by an exact input-type match. The visible branch
                // sets exactly that value so the next tap matches it, and any other type counts as
                // hidden.
                if (et_loginPsw.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    show_pwd.setImageResource(R.mipmap.see_pwd);
                    et_loginPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    show_pwd.setImageResource(R.mipmap.hi_pwd);
                    et_loginPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_forgetpwd://重置密码
                startActivity(new Intent(this, GetPhone.class));
                break;
            case R.id.tv_login_by_tel://使用验证码登录
                startActivity(new Intent(this, LoginByTel.class));
                // Unlike the reset link, switching to code login closes this screen.
                finish();
                break;
        }
    }
}
