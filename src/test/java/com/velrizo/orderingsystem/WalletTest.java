package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tool.pay.PayDemoActivity;

import net.sourceforge.simcpux.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Wallet: recharge, balance history, invoices, coupons and daily sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestSupport {

    private void logIn() {
        OrderingTest.logIn("13800000001");
    }

    /** Waits for the screen to start the given one and returns its intent. */
    private static Intent started(Activity from, Class<?> to) {
        // Like StartTest.startedBy, but it also asserts the target class. It returns the intent so
        // the caller can build the target with the same extras.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(to.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /**
     * Unlike TestSupport.texts, this collects every TextView depth first, including hidden and
     * empty ones. It can start from any view, such as a dialog's window or a pager page. The
     * ViewGroup test sits in the loop condition, so a plain view skips the loop.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private String balance() {
        return (String) server.first("users", "userId", "1").get("balance");
    }

    @Test
    public void rechargeShowsBalanceAndAmountsAndAPaymentStaysUnpaid() {
        logIn();
        Recharge recharge = Robolectric.setupActivity(Recharge.class);
        waitFor(() -> texts(recharge).contains("200元"));
        ViewGroup grid = recharge.findViewById(R.id.gridView1);
        // The amount items are added after a reply arrives; waiting for all four ensures the
        // clicks below hit real children.
        waitFor(() -> grid.getChildCount() == 4);
        assertTrue(texts(recharge).containsAll(Arrays.asList("50元", "100元", "热门", "200元", "其他")));

        recharge.findViewById(R.id.pay).performClick();
        // With no amount chosen, pay refuses at once with a toast, before any request.
        assertEquals("请选择充值金额", toast());
        // Item 1 is the 100 amount, as the order row looked up below shows.
        grid.getChildAt(1).performClick();
        recharge.findViewById(R.id.pay).performClick();
        // No answer was queued through PayDemoActivity.answerNext, so the payment fails. The
        // screen stays open, the balance stays 200, and the order row for 100 keeps status "0".
        waitFor(() -> toast().equals("充值失败"));
        assertFalse(recharge.isFinishing());
        assertEquals("200", balance());
        assertEquals("0", server.first("rechargeOrders", "money", "100").get("status"));
    }

    @Test
    public void aPaidCustomAmountGoesOntoTheBalanceAndItsHistory() {
        logIn();
        Recharge recharge = Robolectric.setupActivity(Recharge.class);
        ViewGroup grid = recharge.findViewById(R.id.gridView1);
        waitFor(() -> grid.getChildCount() == 4);
        // Item 3 is the custom-amount choice, which shows the amount field.
        grid.getChildAt(3).performClick();
        EditText amount = recharge.findViewById(R.id.number_pr);
        assertEquals(View.VISIBLE, amount.getVisibility());
        amount.setText("30");
        recharge.findViewById(R.id.pay).performClick();
        waitFor(() -> toast().equals("充值失败"));
        // each retry pays the amount on screen, and an empty one is refused again
        amount.setText("");
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("请输入充值金额", toast());
        amount.setText("35");
        // Queues "9000" for the next payment, which therefore succeeds: 200 plus 35 gives the
        // balance 235.
        PayDemoActivity.answerNext("9000");
        recharge.findViewById(R.id.pay).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals("235", balance());

        Recharge again = Robolectric.setupActivity(Recharge.class);
        again.findViewById(R.id.right_layout).performClick();
        // AccountTest.next waits for the balance screen that right_layout starts and builds it.
        balance history = AccountTest.next(again, balance.class);
        waitFor(() -> texts(history).contains("235"));
        List<String> shown = texts(history);
        assertTrue(shown.containsAll(Arrays.asList("支付宝充值", "+35", "+230", "订餐消费", "-30")));
        // The new +35 entry must be listed above the -30 entry.
        assertTrue(shown.indexOf("+35") < shown.indexOf("-30"));
        history.findViewById(R.id.recharge).performClick();
        started(history, Recharge.class);
    }

    @Test
    public void weChatPayNeedsWeChatAndAPaidOneIsCredited() {
        logIn();
        Recharge recharge = Robolectric.setupActivity(Recharge.class);
        ViewGroup grid = recharge.findViewById(R.id.gridView1);
        waitFor(() -> grid.getChildCount() == 4);
        // Item 0 is the 50 amount, and wx switches the payment to WeChat.
        grid.getChildAt(0).performClick();
        recharge.findViewById(R.id.wx).performClick();
        recharge.findViewById(R.id.pay).performClick();
        // Without the WeChat package the pay click only shows a toast, so the package is installed
        // before retrying.
        waitFor(() -> toast().equals("请先安装微信"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(recharge.getPackageManager()).installPackage(weChat);
        // Queues "0" for the next WeChat payment. The payment succeeds, so 200 plus 50 gives the
        // balance 250.
        PayActivity.answerNext("0");
        recharge.findViewById(R.id.pay).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("250", balance());
        // The new record is user 1's third balance record (index 2), and its remark names WeChat
        // as the source.
        assertEquals("微信充值", server.find("balanceRecords", "userId", "1").get(2).get("remark"));
    }

    @Test
    public void anInvoiceRequestReachesTheServerAndItsOrdersLeaveTheList() throws Exception {
        logIn();
        String orderId = CartPayTest.order(server, "1", 1);
        CartPayTest.post("/ameal/order/payByWallet.json", "userId=1&password=123456&orderIds=" + orderId);
        MyWall wall = Robolectric.setupActivity(MyWall.class);
        wall.findViewById(R.id.bill).performClick();
        Bill bill = AccountTest.next(wall, Bill.class);
        waitFor(() -> texts(bill).contains("￥15"));
        // After bj is clicked, the total line sums the listed order: 15.0.
        bill.findViewById(R.id.bj).performClick();
        assertTrue(texts(bill).contains("合计:  15.0"));
        bill.findViewById(R.id.pay).performClick();
        Intent intent = started(bill, BillConfirm.class);
        assertEquals(orderId, intent.getStringExtra("ids"));

        // The captured intent is built by hand, because Robolectric does not start the next
        // activity by itself.
        BillConfirm confirm = Robolectric.buildActivity(BillConfirm.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.name)).setText("某某公司");
        ((EditText) confirm.findViewById(R.id.email)).setText("bill@example.com");
        confirm.findViewById(R.id.paper_Lin).performClick();
        confirm.findViewById(R.id.login).performClick();
        // After paper_Lin is chosen, a missing tax number is refused with a toast before any
        // request.
        assertEquals("请输入税号", toast());
        ((EditText) confirm.findViewById(R.id.duty)).setText("91110000000000000X");
        confirm.findViewById(R.id.login).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> saved = server.first("bills", "orderIds", orderId);
        assertEquals("0", saved.get("companyType"));
        assertEquals("1", saved.get("billType"));
        assertEquals("91110000000000000X", saved.get("taxNumber"));

        // Hands BillConfirm's result back to Bill as the framework would, after which Bill must
        // drop the invoiced order from its list.
        shadowOf(bill).receiveResult(intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        waitFor(() -> !texts(bill).contains("￥15"));
    }

    @Test
    public void aClaimedCouponMovesToTheUnusedPage() {
        logIn();
        ReceiveCoupon receive = Robolectric.setupActivity(ReceiveCoupon.class);
        waitFor(() -> texts(receive).contains("新人红包"));
        // Another coupon on this screen is already shown as sold out.
        assertTrue(texts(receive).contains("已抢空"));
        View claim = receive.findViewById(R.id.get_coupon);
        assertEquals("立即领取", ((TextView) claim).getText().toString());
        claim.performClick();
        // Both the toast and the changed button text are awaited, since they come from the same
        // reply.
        waitFor(() -> toast().equals("优惠券领取成功") && texts(receive).contains("你已经领取成功"));

        CouponActivity coupons = Robolectric.setupActivity(CouponActivity.class);
        waitFor(() -> page(coupons, 0).contains("新人红包"));
        assertTrue(page(coupons, 0).containsAll(Arrays.asList("满20减5元", "限用户13800000001使用")));
        // A page that has no view yet throws in page(), and waitFor counts that as not yet met, so
        // the later pages are simply awaited.
        waitFor(() -> page(coupons, 1).contains("满20减5元") && page(coupons, 2).contains("周年庆券"));
        assertFalse(page(coupons, 1).contains("新人红包"));
        coupons.findViewById(R.id.linearLayout_coupon_expired).performClick();
        // The expired tab moves the pager to item 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) coupons.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    /** Texts of a page of the coupon pager (0 unused, 1 used, 2 expired). */
    private static List<String> page(CouponActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which is how the page's fragment is found.
        View view = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position).getView();
        return texts(view);
    }

    @Test
    public void aCouponChosenForTheTotalGoesBackToTheCaller() {
        logIn();
        // With a total of 25.0 and no excluded coupon ids, only coupons that fit the total are
        // offered: the 20-minus-5 coupon appears and the anniversary coupon does not.
        Intent intent = new Intent().putExtra("couponIds", "").putExtra("total", 25.0);
        CouponSelect select = Robolectric.buildActivity(CouponSelect.class, intent).setup().get();
        waitFor(() -> texts(select).contains("满20减5元"));
        assertFalse(texts(select).contains("周年庆券"));
        // The row is the grandparent of the value view. Clicking it finishes the screen with
        // result code 1 and the coupon's id and value as extras.
        View row = (View) select.findViewById(R.id.value).getParent().getParent();
        row.performClick();
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals("1", shadowOf(select).getResultIntent().getStringExtra("id"));
        assertEquals("5", shadowOf(select).getResultIntent().getStringExtra("value"));
    }

    /** The calendar cell of today (its day text), null when it is not marked signed. */
    private static Object todayMark(SignIn sign) {
        // Today's day of the month as text, for example "7", to match against the cells' texts.
        String day = String.valueOf(LocalDate.now().getDayOfMonth());
        List<View> cells = new ArrayList<>();
        collect(sign.findViewById(R.id.date_grid), cells);
        for (View v : cells) {
            // A cell counts only if its parent is visible, so a cell with the same number but a
            // hidden parent is skipped. The background is null while the day is unmarked.
            if (v.getId() == R.id.date && ((TextView) v).getText().toString().equals(day)
                    && ((View) v.getParent()).getVisibility() == View.VISIBLE) {
                return v.getBackground();
            }
        }
        throw new AssertionError("no cell for today");
    }

    private static void collect(View v, List<View> out) {
        // Gathers every view in pre-order, whatever its visibility; visibility is judged by the
        // caller.
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void signingInMarksTodayAndASecondSignInIsRefused() {
        logIn();
        SignIn sign = Robolectric.setupActivity(SignIn.class);
        TextView sum = sign.findViewById(R.id.tv_sum);
        // No sign-ins yet this month, so the count is 0 and today is unmarked.
        waitFor(() -> sum.getText().toString().equals("0"));
        assertNull(todayMark(sign));

        sign.findViewById(R.id.btn_sign).performClick();
        waitFor(() -> sum.getText().toString().equals("1"));
        assertNotNull(todayMark(sign));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // A successful sign-in opens a dialog that contains the success text.
        assertTrue(texts(done.getWindow().getDecorView()).contains("签到成功"));

        sign.findViewById(R.id.btn_sign).performClick();
        waitFor(() -> toast().equals("今天已经签到过了"));
        assertEquals(1, server.find("signRecords", "userId", "1").size());
        // date_last switches to the previous month, which has no sign-ins, so the count shows 0.
        sign.findViewById(R.id.date_last).performClick();
        waitFor(() -> sum.getText().toString().equals("0"));
        sign.findViewById(R.id.tv_rule).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "每天可签到一次。当月累计签到3天，可领取签到礼券；当月累计签到7天，可领取签到礼券；当月累计签到15天，可领取签到大礼券；"));
    }

    @Test
    public void aReachedGiftNodeGivesItsCouponOnce() {
        logIn();
        LocalDate today = LocalDate.now();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userId", "1");
            // Seeds two sign-ins this month that are never today. Days 1 and 2 are used when today
            // is after the 2nd, and days 3 and 4 otherwise. For example, on the 15th the records
            // are on the 1st and the 2nd, and today's sign-in then makes 3.
            record.put("create_time", today.withDayOfMonth(today.getDayOfMonth() > 2 ? i : i + 2).toString());
            server.table("signRecords").add(record);
        }
        // the month arrives before the screen is laid out: the nodes still spread along the bar
        ActivityController<SignIn> screen = Robolectric.buildActivity(SignIn.class).create().start().resume();
        SignIn sign = screen.get();
        TextView sum = sign.findViewById(R.id.tv_sum);
        waitFor(() -> sum.getText().toString().equals("2"));
        screen.visible();
        ViewGroup award = sign.findViewById(R.id.sign_award);
        // Four nodes with the last past the bar's midpoint show that the nodes were placed using
        // the laid-out width.
        waitFor(() -> award.getChildCount() == 4 && award.getChildAt(3).getLeft() > award.getWidth() / 2);
        award.getChildAt(1).performClick();
        // Node 1 needs more days than the 2 recorded, so claiming it is refused.
        waitFor(() -> toast().equals("签到天数不足"));

        sign.findViewById(R.id.btn_sign).performClick();
        waitFor(() -> sum.getText().toString().equals("3"));
        // The sign-in success dialog is dismissed before the node is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        View node = award.getChildAt(1);
        node.performClick();
        // A successful claim rebuilds the nodes, so a different view at index 1 shows the refresh;
        // coupon 5 is then in userCoupons.
        waitFor(() -> toast().equals("领取成功，请到我的优惠券里查看") && award.getChildAt(1) != node);
        assertNotNull(server.first("userCoupons", "userId", "1", "couponId", "5"));
        award.getChildAt(1).performClick();
        waitFor(() -> toast().equals("礼包已领取"));
        // A second claim is refused, and user 1 still has exactly one coupon 5.
        assertEquals(1, server.find("userCoupons", "userId", "1", "couponId", "5").size());
    }

    @Test
    public void theOldRulesScreenStillOpens() {
        // This screen is opened without logging in.
        SignInRules rules = Robolectric.setupActivity(SignInRules.class);
        assertTrue(TestSupport.texts(rules).contains("签到规则"));
    }
}
