/*
 * Runs SMSSDK code verification for one page. getVerificationCode requests a code and starts a
 * 30-second countdown on showText, and submitVerificationCode checks a code. SMSSDK results arrive
 * in the registered EventHandler and go to handlerCade as messages, which show toasts or run
 * GetSuccess. setShowText must be called before a code is requested, because the countdown writes
 * to showText, and outCoed when the page leaves.
 */
package com.velrizo.orderingsystem.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证码：获取、倒计时、校验
 */
public class CodeUtil {

    Activity activity;
    TextView showText;
    GetSuccess getSuccess;
    Timer timer;
    /**
     * Seconds left on the countdown; the handler counts it down from 30 and resets it to 30 on
     * reaching 1.
     */
    int in = 30;
    EventHandler eh;
    /**
     * 本页是否在等验证码，以及在等哪个手机号的校验结果；SMSSDK 的回调会发给所有注册的页面
     */
    boolean requested;
    String submitted;

    public interface GetSuccess {
        void getSuccess();
    }

    public CodeUtil(Activity activity) {
        this.activity = activity;
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 只处理本页自己的请求：提交的回调还须是本页提交的手机号
                boolean submit = event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE;
                // The phone is compared only for complete results, because on failure data is a
                // Throwable, as the cast below assumes.
                if (submit ? submitted == null || result == SMSSDK.RESULT_COMPLETE
                        && !submitted.equals(((Map<?, ?>) data).get("phone")) : !requested) {
                    return;
                }
                // Clearing the pending state makes a repeated event for the same request fail the
                // check above.
                if (submit) {
                    submitted = null;
                } else {
                    requested = false;
                }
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

    public void setShowText(TextView showText) {
        this.showText = showText;
    }

    public void setGetSuccess(GetSuccess getSuccess) {
        this.getSuccess = getSuccess;
    }

    public void getVerificationCode(String country, String phone) {
        requested = true;
        SMSSDK.getVerificationCode(country, phone);
        tim();
    }

    public void submitVerificationCode(String country, String phone, String code) {
        submitted = phone;
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    /**
     * 离开页面时注销
     */
    public void outCoed() {
        SMSSDK.unregisterEventHandler(eh);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Turns results into UI actions on the thread this Handler was created on: 0 shows the
     * code-sent toast, 2 shows the error toast, and 3 runs getSuccess if one is set.
     */
    private Handler handlerCade = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MyDialog.showTextToast("验证码已发送", activity);
                    break;
                case 2:
                    MyDialog.showTextToast("验证出错", activity);
                    break;
                case 3:
                    if (getSuccess != null) {
                        getSuccess.getSuccess();
                    }
                    break;
            }
            return false;
        }
    });

    // 倒计时
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Ticks one second apart. Starting from 30 the text reads 29s down to 1s; on the next
            // tick the button is re-enabled, shows the resend text and the timer stops.
            if (in == 1) {
                in = 30;
                showText.setText("重发验证码");
                showText.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                in--;
                showText.setText(in + "s");
                showText.setEnabled(false);
            }
            return false;
        }
    });

    private void tim() {
        if (timer != null) {
            // Cancelling an earlier countdown keeps two timers from ticking the same counter; in
            // is not reset here, so a restart continues from the current count.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }
}
