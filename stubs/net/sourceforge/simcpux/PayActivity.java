package net.sourceforge.simcpux;

import android.app.Activity;

import com.tool.pay.PayDemoActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WeChat Pay SDK wrapper (the payment service cannot be had here). It takes no
 * money: each payment answers unpaid ("-2", left by the user) unless a test has set the next answer
 * with {@link #answerNext}. A merchant's backend registers each prepay order in {@link #NOTIFY}
 * (prepayid to its notify URL), as it would ask the WeChat service for one; a "0" answer first posts
 * prepayid and result_code=SUCCESS to that URL.
 */
public class PayActivity {

    public static final Map<String, String> NOTIFY = new ConcurrentHashMap<>();
    private static String next;

    public interface WXPayResultCont {
        void payResult(String resultStatus, String orderId);
    }

    private final Activity activity;
    private WXPayResultCont payResultCont;

    public PayActivity(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the answer of the next payment ("0" paid). */
    public static void answerNext(String resultStatus) {
        next = resultStatus;
    }

    public void setPayResultCont(WXPayResultCont payResultCont) {
        this.payResultCont = payResultCont;
    }

    public void pay(String appid, final String prepayid, String partnerid, String noncestr, String timestamp,
                    String packageValue, String sign) {
        final String status = next == null ? "-2" : next;
        next = null;
        new Thread(() -> {
            if ("0".equals(status) && NOTIFY.containsKey(prepayid)) {
                // The WeChat Pay service posts a signed XML notice; this one posts unsigned form
                // text.
                PayDemoActivity.notifyMerchant(NOTIFY.get(prepayid), "prepayid=" + prepayid + "&result_code=SUCCESS");
            }
            activity.runOnUiThread(() -> payResultCont.payResult(status, prepayid));
        }).start();
    }
}
