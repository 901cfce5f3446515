/*
 * Robolectric tests of the cart tab, the standalone cart screen, settlement with coupons and order
 * payment, run against the server tables inherited from TestSupport. Setup goes through the same
 * HTTP paths the app uses. post sends a form to Data.url and parses the JSON reply, cartLine adds
 * a package to today's lunch, and order turns such a line into an unpaid order. Tests then drive
 * the screens, read prices from the views, and check order status, balance, coupons and cart rows
 * in the tables.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.moblie.json.JsonAnalytical;
import com.tool.pay.PayDemoActivity;
import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import backend.StubServer;

/** Cart, settlement and payment against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartPayTest extends TestSupport {

    /**
     * The date is in ISO form, yyyy-MM-dd, and is used as eatDay so every seeded line is today's.
     */
    static final String TODAY = LocalDate.now().toString();

    /** Logs the seeded user 13800000001 (balance 200) in on the Login screen. */
    static void login() {
        OrderingTest.logIn("13800000001");
    }

    /** Posts a form to the stand-in as the app does and returns its parsed reply. */
    static Map<String, Object> post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Data.url + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next return the whole body in one piece. The form is sent as
        // typed, without URL encoding.
        return new JsonAnalytical().JsonRe(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Puts num of the package into the user's lunch of today through the menu's add path; its cartId. */
    static String cartLine(StubServer s, String packageId, int num) throws IOException {
        post("/ameal/cart/add.json", "userId=1&packageId=" + packageId + "&eatType=1&eatDay=" + TODAY + "&packageNum=" + num);
        // The add reply is not read; the line is found again in the cart table by user and
        // package.
        return (String) s.first("cart", "userId", "1", "packageId", packageId).get("cartId");
    }

    private String cartNum(String packageId) {
        return (String) server.first("cart", "userId", "1", "packageId", packageId).get("packageNum");
    }

    /** The cart tab of the main screen, showing two of package 1 and one of package 2 for today's lunch. */
    private View cartTab() throws IOException {
        login();
        cartLine(server, "1", 2);
        cartLine(server, "2", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pageView(1);
        ViewPager pager = main.findViewById(R.id.viewPager);
        View cart = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // A count of 3 and a zero total mean the cart has loaded with nothing ticked.
        waitFor(() -> ((ListView) cart.findViewById(R.id.cainilv)).getAdapter().getCount() == 3 && price(cart).startsWith("￥0.0元"));
        return cart;
    }

    /** The cart line (package row) of the first day and meal, as the list draws it. */
    private static View line(View screen, int i) {
        ListView list = screen.findViewById(R.id.cainilv);
        View group = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // Row i of lunch_content in the first group. In cartTab's data, 0 is package 1 and 1 is
        // package 2, as the tests' checks show.
        return ((ViewGroup) group.findViewById(R.id.lunch_content)).getChildAt(i);
    }

    /** The price line of the cart's bottom bar (rows have their own pri). */
    private static String price(View cart) {
        // Rows carry their own pri, so the bar's one is found through bj's parent rather than from
        // the whole screen.
        return text((View) cart.findViewById(R.id.bj).getParent(), R.id.pri);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cartTabListsTheCartAndPricesTheTickedLines() throws Exception {
        server.first("packages", "packageId", "2").put("nowPrice", "14.1");
        View cart = cartTab();
        assertEquals("红烧肉套餐", text(line(cart, 0), R.id.name));
        line(cart, 0).performClick();
        // Ticking the two of package 1 gives 30 - 3 = 27. The later select-all, with package 2
        // raised to 14.1 and the discount at 30 raised to 3.3, gives 44.1 - 3.3 = 40.8.
        waitFor(() -> price(cart).startsWith("￥27.0|已优惠￥3.0元"));
        server.first("payOffs", "full", "30").put("off", "3.3");
        // The discount changed on the server after the first pricing shows up here, so it is not
        // kept from that earlier answer.
        cart.findViewById(R.id.bj).performClick();
        waitFor(() -> price(cart).startsWith("￥40.8|已优惠￥3.3元"));

        // Package 2 goes from 1 to 2 with +, and package 1 from 2 to 1 with -. The typed-count
        // dialog then refuses 0 with a toast and accepts 5.
        line(cart, 1).findViewById(R.id.spadd).performClick();
        waitFor(() -> "2".equals(cartNum("2")));
        line(cart, 0).findViewById(R.id.spjian).performClick();
        waitFor(() -> "1".equals(cartNum("1")));
        line(cart, 0).findViewById(R.id.sum).performClick();
        EditText sum = ShadowDialog.getLatestDialog().findViewById(R.id.sum);
        sum.setText("0");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("份数不能少于1", toast());
        sum.setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> "5".equals(cartNum("1")));

        // refused: a + past the stock, a − on a line the server no longer holds; the row keeps its count
        server.first("packages", "packageId", "1").put("stock", "5");
        line(cart, 0).findViewById(R.id.spadd).performClick();
        waitFor(() -> toast().equals("库存不足"));
        server.table("cart").remove(server.first("cart", "userId", "1", "packageId", "1"));
        line(cart, 0).findViewById(R.id.spjian).performClick();
        waitFor(() -> toast().equals("购物车中没有该商品"));
        // Neither refusal may change the row, which still reads 5.
        assertEquals("5", text(line(cart, 0), R.id.sum));
    }

    @Test
    public void editModeDeletesTheTickedLines() throws Exception {
        View cart = cartTab();
        cart.findViewById(R.id.delete_button).performClick();
        // delete_button switches the bar to edit mode, where pay turns into the delete button.
        assertEquals("删除", text(cart, R.id.pay));
        line(cart, 1).performClick();
        cart.findViewById(R.id.pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Deleting the ticked package 2 line leaves only package 1 in the cart table.
        waitFor(() -> server.find("cart", "userId", "1").size() == 1);
        assertEquals("1", server.find("cart", "userId", "1").get(0).get("packageId"));
    }

    @Test
    public void settlingMakesTheOrderAndAChosenCouponLowersIt() throws Exception {
        View cart = cartTab();
        cart.findViewById(R.id.bj).performClick();
        cart.findViewById(R.id.pay).performClick();
        Activity main = (Activity) cart.getContext();
        // The pay click only queues the Settlement intent, so the test builds the screen from it.
        Intent settle = shadowOf(main).getNextStartedActivity();
        Settlement settlement = Robolectric.buildActivity(Settlement.class, settle).setup().get();
        // 30 + 14 - 3 = 41; the exact text, trailing spaces included, must match.
        waitFor(() -> texts(settlement).contains("￥41.0|已优惠￥3元  "));
        assertTrue(texts(settlement).contains("红烧肉套餐  (午餐)"));
        settlement.findViewById(R.id.tipe).performClick();
        // tipe opens a dialog, which sure closes before the coupon step.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

        settlement.findViewById(R.id.linearLayout_couponsendId).performClick();
        Intent choose = shadowOf(settlement).getNextStartedActivity();
        CouponSelect coupons = Robolectric.buildActivity(CouponSelect.class, choose).setup().get();
        ListView list = coupons.findViewById(R.id.cainilv);
        // getWrappedAdapter leaves out the list's header and footer rows, so exactly one coupon is
        // on offer.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
        // Robolectric returns no result on its own, so CouponSelect's result is delivered with
        // code 1.
        shadowOf(settlement).receiveResult(choose, 1, shadowOf(coupons).getResultIntent());
        // The coupon adds 2 to the 3 off: 44 - 5 = 39.
        assertTrue(texts(settlement).contains("￥39.0|已优惠￥5元  "));

        settlement.findViewById(R.id.pay).performClick();
        Intent pay = waitForStart(settlement);
        assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> order = server.first("orders", "userId", "1");
        // Submitting creates the order at 39, marks the user's coupon used and empties the cart.
        assertEquals("39", order.get("orderTotal"));
        assertEquals("1", server.first("userCoupons", "id", "1").get("used"));
        assertTrue(server.find("cart", "userId", "1").isEmpty());
    }

    @Test
    public void cartScreenDeletesAndAFreeOrderFinishesAndClosesIt() throws Exception {
        // Copies of coupon 1 and its user link, as id 9 worth 50, leave the originals untouched
        // and give a coupon larger than the 30 being paid.
        Map<String, Object> coupon = new HashMap<>(server.first("coupons", "couponId", "1"));
        coupon.put("couponId", "9");
        coupon.put("value", "50");
        server.table("coupons").add(coupon);
        Map<String, Object> mine = new HashMap<>(server.first("userCoupons", "id", "1"));
        mine.put("id", "9");
        mine.put("couponId", "9");
        server.table("userCoupons").add(mine);
        login();
        cartLine(server, "1", 2);
        cartLine(server, "2", 1);
        ShoppingCart cart = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        waitFor(() -> texts(cart).contains("宫保鸡丁套餐"));
        // ShoppingCart has no enclosing view, so line reads from the window's decor view;
        // right_layout deletes the ticked line.
        line(cart.getWindow().getDecorView(), 1).performClick();
        cart.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !texts(cart).contains("宫保鸡丁套餐"));
        assertEquals(1, server.find("cart", "userId", "1").size());
        cart.findViewById(R.id.bj).performClick();
        assertTrue(texts(cart).contains("合计:  30.0"));
        cart.findViewById(R.id.pay).performClick();
        Intent settle = shadowOf(cart).getNextStartedActivity();
        Settlement settlement = Robolectric.buildActivity(Settlement.class, settle).setup().get();
        settlement.findViewById(R.id.linearLayout_couponsendId).performClick();
        // The coupon choice is answered directly with id 9 and value 50, without opening
        // CouponSelect.
        shadowOf(settlement).receiveResult(shadowOf(settlement).getNextStartedActivity(), 1,
                new Intent().putExtra("id", "9").putExtra("value", "50"));
        settlement.findViewById(R.id.pay).performClick();
        // With the coupon covering the whole 30, paying goes to PayFinish instead of OrderPay and
        // marks the order paid.
        assertEquals(PayFinish.class.getName(), waitForStart(settlement).getComponent().getClassName());
        assertTrue(settlement.isFinishing());
        assertEquals("1", server.first("orders", "userId", "1").get("status"));
        // Feeding Settlement's result back makes the cart close as well.
        shadowOf(cart).receiveResult(settle, shadowOf(settlement).getResultCode(), shadowOf(settlement).getResultIntent());
        assertTrue(cart.isFinishing());
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        // Same one-slot capture as AccountTest.next: the start that ended the wait is the one
        // returned.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** An unpaid order of num of the package, made on the stand-in's createOrder path; its id. */
    static String order(StubServer s, String packageId, int num) throws IOException {
        // An empty couponIds applies no coupon; factoryId 1 and the just-made cart line complete
        // the form.
        Map<String, Object> data = (Map<String, Object>) post("/ameal/order/createOrder.json",
                "userId=1&couponIds=&factoryId=1&cartIds=" + cartLine(s, packageId, num)).get("data");
        return (String) data.get("id");
    }

    private OrderPay orderPay(String orderId) {
        Map<String, Object> order = server.first("orders", "id", orderId);
        // The extras mirror the stored order: orderNum, total and id from the table, with minite
        // "15".
        return Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("orderNum", (String) order.get("orderNum"))
                .putExtra("minite", "15").putExtra("totalTo", (String) order.get("orderTotal")).putExtra("id", orderId)).setup().get();
    }

    private String status(String orderId) {
        return (String) server.first("orders", "id", orderId).get("status");
    }

    @Test
    public void walletPaysWithEnoughBalanceAndIsRefusedWhenShortOrLate() throws Exception {
        login();
        String id = order(server, "1", 2);
        OrderPay pay = orderPay(id);
        assertTrue(texts(pay).contains("确认支付￥27"));
        // testRe picks the balance; 27 taken from the seeded 200 leaves 173.
        pay.findViewById(R.id.testRe).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("支付成功"));
        assertEquals(PayFinish.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", status(id));
        assertEquals("173", server.first("users", "userId", "1").get("balance"));

        // Twelve of package 3 cost more than the 173 left, so payment is refused and neither
        // status nor balance moves.
        String big = order(server, "3", 12);
        pay = orderPay(big);
        pay.findViewById(R.id.testRe).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("余额不足"));
        assertEquals("0", status(big));
        assertEquals("173", server.first("users", "userId", "1").get("balance"));
        // A deadline of 0 on the server makes the next attempt fail as cancelled or timed out.
        server.first("orders", "id", big).put("deadline", "0");
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> toast().equals("订单已取消或超时"));
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaidUnlessTheServiceAnswersPaid() throws Exception {
        login();
        String id = order(server, "2", 1);
        OrderPay pay = orderPay(id);
        pay.findViewById(R.id.zfbonc).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        // Without a queued answer, the zfbonc path reports failure and the order stays unpaid.
        waitFor(() -> toast().equals("订单支付失败"));
        assertEquals("0", status(id));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With this package installed, the wxonc path closes the screen but still reports failure.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        pay.findViewById(R.id.wxonc).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> pay.isFinishing());
        assertEquals("订单支付失败", toast());
        assertEquals("0", status(id));

        // answerNext queues the reply for the next zfbonc payment. A fresh OrderPay then marks the
        // order paid and records the method.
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
        // The user's payManner value decides which methods are shown: with "3,4" the wxonc option
        // is hidden and zfbonc shown.
        server.first("users", "userId", "1").put("payManner", "3,4");
        login();
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("minite", "1")).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.wxonc).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.zfbonc).getVisibility());
        // A minite of "1" counts down from one minute, so 00:59 appears after the first second.
        waitFor(() -> texts(pay).contains("剩余支付时间00:59"));
        pay.findViewById(R.id.pay_button).performClick();
        // With no method chosen, pay only shows a toast.
        assertEquals("请选择支付方式", toast());
    }
}
