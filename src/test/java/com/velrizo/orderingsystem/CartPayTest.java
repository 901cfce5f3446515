package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.sy.moblie.json.JsonAnalytical;
import com.tool.pay.PayDemoActivity;
import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.Scanner;

import backend.StubServer;

/** Cart, settlement and payment against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartPayTest extends TestSupport {

    static final String TODAY = LocalDate.now().toString();

    /** Logs the seeded user 13800000001 (balance 200) in on the Login screen. */
    static void login() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_telephone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** Posts a form to the stand-in as the app does and returns its parsed reply. */
    static Map<String, Object> post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Data.url + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonAnalytical().JsonRe(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Puts num of the package into the user's lunch of today through the menu's add path; its cartId. */
    static String cartLine(StubServer s, String packageId, int num) throws IOException {
        post("/ameal/cart/add.json", "userId=1&packageId=" + packageId + "&eatType=1&eatDay=" + TODAY + "&packageNum=" + num);
        return (String) s.first("cart", "userId", "1", "packageId", packageId).get("cartId");
    }

    /** An unpaid order of num of the package, made on the stand-in's createOrder path; its id. */
    static String order(StubServer s, String packageId, int num) throws IOException {
        Map<String, Object> data = (Map<String, Object>) post("/ameal/order/createOrder.json",
                "userId=1&couponIds=&factoryId=1&cartIds=" + cartLine(s, packageId, num)).get("data");
        return (String) data.get("id");
    }

    private OrderPay orderPay(String orderId) {
        Map<String, Object> order = server.first("orders", "id", orderId);
        return Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("orderNum", (String) order.get("orderNum"))
                .putExtra("minite", "15").putExtra("totalTo", (String) order.get("orderTotal")).putExtra("id", orderId)).setup().get();
    }

    private String status(String orderId) {
        return (String) server.first("orders", "id", orderId).get("status");
    }

    @Test
    public void walletPaysWithEnoughBalanceAndIsRefusedWhenShort() throws Exception {
        login();
        String id = order(server, "1", 2);
        OrderPay pay = orderPay(id);
        assertTrue(texts(pay).contains("确认支付￥27"));
        pay.findViewById(R.id.testRe).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("支付成功"));
        assertEquals(PayFinish.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", status(id));
        assertEquals("173", server.first("users", "userId", "1").get("balance"));

        String big = order(server, "3", 12);
        pay = orderPay(big);
        pay.findViewById(R.id.testRe).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("余额不足"));
        assertEquals("0", status(big));
        assertEquals("173", server.first("users", "userId", "1").get("balance"));
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaidUnlessTheServiceAnswersPaid() throws Exception {
        login();
        String id = order(server, "2", 1);
        OrderPay pay = orderPay(id);
        pay.findViewById(R.id.zfbonc).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("订单支付失败"));
        assertEquals("0", status(id));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        pay.findViewById(R.id.wxonc).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> pay.isFinishing());
        assertEquals("订单支付失败", toast());
        assertEquals("0", status(id));

        PayDemoActivity.answerNext("9000");
        OrderPay again = orderPay(id);
        again.findViewById(R.id.zfbonc).performClick();
        again.findViewById(R.id.pay_button).performClick();
        waitFor(() -> again.isFinishing());
        assertEquals("订单支付成功", toast());
        assertEquals("1", status(id));
        assertEquals("支付宝", server.first("orders", "id", id).get("payManner"));
    }

    @Test
    public void payMethodsFollowTheUserAndTheDeadlineEndsThePayment() throws Exception {
        server.first("users", "userId", "1").put("payManner", "3,4");
        login();
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("minite", "1")).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.wxonc).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.zfbonc).getVisibility());
        waitFor(() -> texts(pay).contains("剩余支付时间00:59"));
        pay.findViewById(R.id.pay_button).performClick();
        assertEquals("请选择支付方式", toast());
    }
}
