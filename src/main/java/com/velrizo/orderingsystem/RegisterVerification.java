/*
 * Registration screen that checks the form, verifies the phone by SMS code and then registers the
 * account. SMSSDK results come back on another thread through the EventHandler `eh` and are passed
 * as numbered messages to `handlerCade`. A successful code submission (message 3) sends the
 * register request, and `getDataCallback` then saves the user locally and goes back to Login. `eh`
 * is registered in `init` and unregistered in `onDestroy`, where the countdown timer is also
 * stopped.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerification extends BaseActivity {

    EditText security, code, phone, pasw,confirm_pasw;       //安全码  验证码 手机号  密码
    TextView times, problem, factory;// 时间
    CheckBox isCo;//协议
    EventHandler eh;
    Timer timer;
    /**
     * Countdown seconds. Each tick first lowers it and shows the new value, so 30 shows 29s to 1s.
     * The tick that finds 1 resets it to 30 and lets the button be used again.
     */
    int in = 30;
    /**
     * Set only when a factory is picked; until then it is null and is sent as factoryId.
     */
    String facId;
    ChitChatSQL sql = new ChitChatSQL(this);


    @Override
    protected void setView() {
        setContentViewBase(R.layout.register);
        isCo = (CheckBox) findViewByIdBase(R.id.isCo);
        code = (EditText) findViewByIdBase(R.id.code);
        times = (TextView) findViewByIdBase(R.id.times);
        phone = (EditText) findViewByIdBase(R.id.phone);
        pasw = (EditText) findViewByIdBase(R.id.pasw);
        factory = (TextView) findViewByIdBase(R.id.factory);
        confirm_pasw=(EditText)findViewById(R.id.confirm_pasw);
        problem = (TextView) findViewByIdBase(R.id.problem);
        findViewByIdBase(R.id.next).setOnClickListener(this);
        findViewByIdBase(R.id.times).setOnClickListener(this);
        findViewByIdBase(R.id.factory).setOnClickListener(this);
        findViewByIdBase(R.id.agreement).setOnClickListener(this);
        findViewByIdBase(R.id.problem).setOnClickListener(this);

    }

    @Override
    protected void init() {
        setTitle(getString(R.string.login_register_zh));
        phone.setText(getIntent().getStringExtra("phone"));
        // Registered on start so that results of both the get-code and submit-code calls reach
        // `handlerCade`.
        smsInten();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.next:
                // The checks run in order: agreement, then the required fields, then the password
                // match. The register request itself waits for SMS verification to succeed.
                if (!isCo.isChecked()) {
                    MyDialog.showTextToast(getString(R.string.login_agreement),
                            RegisterVerification.this);
                } else if (MyData.isNull(this, factory)
                        && MyData.isNull(this, new EditText[]{phone, code,confirm_pasw,
                        pasw})){
                    if (!confirm_pasw.getText().toString().equals(pasw.getText().toString())){
                        MyDialog.showTextToast("两次输入的密码不一样",this);
                    }else{
                        // Country code is fixed at 86. The outcome does not come back from this
                        // call; it comes through `eh.afterEvent`.
                        submitVerificationCode("86", phone.getText().toString(),
                                code.getText().toString());
                    }
                }
                break;
            case R.id.agreement:
                startActivity(new Intent(this, WebViewStatistics.class).putExtra(
                        "title", "用户协议").putExtra("url", "file:///android_asset/serviceprotocol/serviceProtocol.html"));
                break;
            case R.id.factory:
                // The result handler does not check `requestCode` or `resultCode`. Any returned
                // `data` supplies the factory id and name.
                startActivityForResult(new Intent(this, SelectFactory.class), 1);
                break;
            case R.id.times:
                // The countdown starts before the code is requested. `tim` cancels any running
                // timer first, so a second tap restarts the countdown instead of adding a second
                // one.
                tim();
                getVerificationCode("86", phone.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            facId = data.getStringExtra("id");
            factory.setText(data.getStringExtra("name"));
        }
    }

    // 短信回调
    private Handler handlerCade = new Handler(new Handler.Callback() {
        // The Handler is created with the activity on the main thread, so SMS results change the
        // UI there. 0 means the code was sent, 2 means either call failed, and 3 means the code
        // was accepted.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MyDialog.showTextToast("验证短信发送成功", RegisterVerification.this);
                    break;
                case 1:
                    if (msg.obj != null) {
                        MyDialog.showTextToast(msg.obj.toString(),
                                RegisterVerification.this);
                    } else {
                        MyDialog.showTextToast("验证短信发送失败",
                                RegisterVerification.this);
                    }
                    break;
                case 2:
                    MyDialog.showTextToast("验证出错",
                            RegisterVerification.this);
                    break;
                case 3:
                    getData();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", phone.getText().toString());
        map.put("userPwd", pasw.getText().toString());
        map.put("factoryId", facId);
        map.put("userName", "");
        map.put("userIdcard","");
        // Request number 2 comes back in `getDataCallback`. `userName` and `userIdcard` are sent
        // empty.
        http.getData("register", "/ameal/staff/register.json", map, HttpDream.MPOST,
                MyDialog.createLoadingDialog(this), 2);
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        // Stores the returned data map with the typed phone and password. Any open Login or
        // LoginByTel screen is then closed so that a single fresh Login is shown.
        sql.userInsert((Map) contMap.get("data"), phone.getText()
                .toString(), pasw.getText().toString());
        if (Login.LoginAc != null) Login.LoginAc.finish();
        if (LoginByTel.LoginAc != null) LoginByTel.LoginAc.finish();
        startActivity(new Intent(this, Login.class));
        finish();
    }

    private void getVerificationCode(String country, String phone) {
        SMSSDK.getVerificationCode(country, phone);
    }

    private void submitVerificationCode(String country, String phone, String code) {
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    private void smsInten() {
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Success is sorted by event type. Any other result, for either event, posts
                // message 2.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        handlerCade.sendEmptyMessage(3);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        handlerCade.sendEmptyMessage(0);
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    handlerCade.sendEmptyMessage(2);
                }
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    // 倒计时
    private Handler handler = new Handler(new Handler.Callback() {
        // Timer ticks arrive from a background thread as messages, so the label and enabled state
        // change here on the main thread.
        public boolean handleMessage(Message msg) {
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

    private void tim() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick comes after one second, then one every second until the handler cancels
        // the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);

            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops SMSSDK from posting to this screen after it is gone, and cancelling
        // the timer stops further ticks.
        SMSSDK.unregisterEventHandler(eh);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
