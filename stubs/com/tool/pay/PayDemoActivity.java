package com.tool.pay;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK wrapper (the payment service cannot be had here). It takes no
 * money: each payment answers unpaid ("6001", left by the user) unless a test has set the next answer
 * with {@link #answerNext}. A "9000" answer first tells the merchant's notify_url from the order
 * string (out_trade_no, total_amount, trade_status=TRADE_SUCCESS), as the Alipay service does.
 */
public class PayDemoActivity {

    private static String next;

    public interface PayResultCont {
        void payResult(String resultStatus, String orderId);
    }

    private final Activity activity;
    private PayResultCont payResultCont;

    public PayDemoActivity(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the answer of the next payment ("9000" paid). */
    public static void answerNext(String resultStatus) {
        next = resultStatus;
    }

    public void setPayResultCont(PayResultCont payResultCont) {
        this.payResultCont = payResultCont;
    }

    /** orderInfo: "key=value&..." with out_trade_no, total_amount, notify_url. */
    public void pay(final String orderInfo) {
        final String status = next == null ? "6001" : next;
        next = null;
        new Thread(() -> {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                String[] kv = pair.split("=", 2);
                order.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1]) : "");
            }
            if ("9000".equals(status)) {
                // Unlike the Alipay service's notification, this form carries no sign, sign_type
                // or app_id, and it is posted once, without retries.
                notifyMerchant(order.get("notify_url"), "out_trade_no=" + order.get("out_trade_no")
                        + "&total_amount=" + order.get("total_amount") + "&trade_status=TRADE_SUCCESS");
            }
            activity.runOnUiThread(() -> payResultCont.payResult(status, order.get("out_trade_no")));
        }).start();
    }

    /** Posts the payment service's notification (form text) to the merchant's URL. */
    public static void notifyMerchant(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
