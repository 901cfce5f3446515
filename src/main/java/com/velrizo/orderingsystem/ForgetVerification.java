/*
 * Runs the SMS-code step of a password reset. On start it requests a code for the "tel" number.
 * Once the user enters the code and a matching new password, it submits the code to SMSSDK. The
 * SDK callback is relayed through handlerCade, so an accepted code triggers getData, which posts
 * the reset for the "log" account. A Timer feeds handler once a second to drive a 30-step resend
 * countdown on the times view.
 */
package com.velrizo.orderingsystem;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetVerification extends BaseActivity {

    EditText code, phone, pasw, confirm_pasw;
    CheckBox isCo;
    TextView times, factory, security, problem;
    /**
     * Holds the countdown value for the resend view. handler decrements it on each tick and sets
     * it back to 30 when the countdown ends.
     */
    int in = 30;
    HttpDream http = new HttpDream(Data.url, this);
    EventHandler eh;
    Button btn_change;
    /**
     * Turns SMS callback codes into UI work: 0 means a code was sent, 2 means the SDK reported an
     * error, and 3 means the code was accepted and starts the server reset. For 1, msg.obj is
     * shown when it is present.
     */
    private Handler handlerCade = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://成功
                    MyDialog.showTextToast("验证短信发送成功", ForgetVerification.this);
                    break;
                case 1://失败
                    if (msg.obj != null)
                        MyDialog.showTextToast(msg.obj.toString(), ForgetVerification.this);
                    else {
                        MyDialog.showTextToast("验证短信发送失败", ForgetVerification.this);
                    }
                    break;
                case 2:
                    MyDialog.showTextToast("验证出错", ForgetVerification.this);
                    break;
                case 3:
                    getData();
                    break;
            }
            return false;
        }
    });
    LinearLayout linearLayoutUserPro;
    Timer timer;//验证码的
    /**
     * tel is the number the code is sent to and checked against. log is the account name shown in
     * the phone field and sent to the reset endpoint.
     */
    String tel, userId, log, pwd;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.register);
        code = (EditText) findViewByIdBase(R.id.code);
        isCo = (CheckBox) findViewByIdBase(R.id.isCo);
        times = (TextView) findViewByIdBase(R.id.times);
        phone = (EditText) findViewByIdBase(R.id.phone);
        pasw = (EditText) findViewByIdBase(R.id.pasw);
        factory = (TextView) findViewByIdBase(R.id.factory);
        confirm_pasw = (EditText) findViewById(R.id.confirm_pasw);
        btn_change = (Button) findViewById(R.id.next);
        problem = (TextView) findViewByIdBase(R.id.problem);
        security = (TextView) findViewByIdBase(R.id.security);
        linearLayoutUserPro = (LinearLayout) findViewById(R.id.linearLayoutUserPro);
        linearLayoutUserPro.setVisibility(View.GONE);
        btn_change.setText(R.string.login_changepwd);
        findViewByIdBase(R.id.next).setOnClickListener(this);
        findViewByIdBase(R.id.times).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.login_forget_pwd));
        tel = getIntent().getStringExtra("tel");
        log = getIntent().getStringExtra("log");

        phone.setText(log);
        factory.setVisibility(View.GONE);
        smsInten();
        // Request number 1 is the reset call from getData. A statusCode of "0" shows success and
        // closes the screen, any other code shows the server's errorMsg, and a null response shows
        // a generic failure.
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    switch (no) {
                        case 1://完成更改
                            if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                                MyDialog.showTextToast("重置密码成功", ForgetVerification.this);
                                finish();
                            } else {
                                MyDialog.showTextToast(conMap.get("errorMsg").toString(), ForgetVerification.this);
                            }
                            break;
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", ForgetVerification.this);
                }
            }
        });
        problem.setVisibility(View.GONE);
        security.setHint("回答密保问题");
        getVerificationCode("86", tel);

    }

    @Override
    protected void onClickBase(int ids) {
        switch (ids) {
            case R.id.next:
                if (MyData.isNull(this, new EditText[]{phone, code, confirm_pasw, pasw})) {
                    // The code is submitted only when both password fields match. The reset itself
                    // waits until the SDK confirms the code.
                    if (confirm_pasw.getText().toString().equals(pasw.getText().toString())) {
                        submitVerificationCode("86", tel, code.getText().toString());
                    } else MyDialog.showTextToast("两次输入的密码不一样", this);
                }
                break;
            case R.id.times:
                getVerificationCode("86", tel);
                break;
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", log);
        map.put("newPwd", pasw.getText().toString());
        // Sends the typed new password for the log account. The response comes back through the
        // callback set in init, with request number 1.
        http.getData("changePwd", "/ameal/staff/resetPwd.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    //获取验证码
    private void getVerificationCode(String flag, String phone) {
        // tim cancels any running timer before starting a new one, so each request restarts the
        // countdown and only one Timer feeds handler.
        tim();
        SMSSDK.getVerificationCode(flag, phone);

    }

    //提交验证码
    private void submitVerificationCode(String flag, String phone, String code) {
        SMSSDK.submitVerificationCode(flag, phone, code);
    }

    //注册短信验证回调
    private void smsInten() {
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Any result other than RESULT_COMPLETE is treated as an error, with data cast to
                // Throwable. The callback only posts messages and leaves view changes to
                // handlerCade.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 提交验证码成功
                        handlerCade.sendEmptyMessage(3);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // 获取验证码成功
                        handlerCade.sendEmptyMessage(0);
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    handlerCade.sendEmptyMessage(2);
                }
            }
        };
        // 注册回调监听接口
        SMSSDK.registerEventHandler(eh);
    }

    private void tim() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick comes after one second and then one per second. Each tick only posts to
        // handler, which changes the view on the thread that created it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Example: starting from 30, the ticks show 29s down to 1s and keep the view disabled.
            // The thirtieth tick finds in equal to 1, resets it to 30, re-enables the view as a
            // resend button and stops the timer.
            if (in == 1) {
                in = 30;
                times.setText("重发验证码");
                times.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                in--;
                times.setText(in + "s");
                times.setEnabled(false);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Unregistering the SMS handler and cancelling the timer here stop callbacks and ticks
        // from reaching a destroyed activity.
        SMSSDK.unregisterEventHandler(eh);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
