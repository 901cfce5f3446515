/*
 * Robolectric tests of the order records tab on MainActivity and of the screens it opens: order
 * details, the pickup code, after-sale refunds and comments. Orders are created and paid on the
 * `server` through the CartPayTest helpers, then screens are built and polled with `waitFor` until
 * their lists match the server. Results are checked both in view texts and in the server's tables.
 * The private helpers reach the tab's fragment lists through the ViewPager adapter, so `ordersTab`
 * must have run before `page` is called.
 */
package com.velrizo.orderingsystem;

import static com.velrizo.orderingsystem.CartPayTest.TODAY;
import static com.velrizo.orderingsystem.CartPayTest.login;
import static com.velrizo.orderingsystem.CartPayTest.order;
import static com.velrizo.orderingsystem.CartPayTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sy.mobile.control.SelectPicShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Order records tab, order details, pickup code, after-sale and comments against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordTest extends TestSupport {

    /**
     * Creates an order for user 1 and pays it from the wallet with that user's password, which
     * puts it on page 0 (unused). Returns the order id.
     */
    private String paidOrder(String packageId, int num) throws Exception {
        String id = order(server, packageId, num);
        post("/ameal/order/payByWallet.json", "userId=1&password=123456&orderIds=" + id);
        return id;
    }

    /**
     * Page index 3 of the main screen is the order records tab, which builds the fragments that
     * `page` reads.
     */
    private MainActivity ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pageView(3);
        return main;
    }

    /** The list of the records page (0 unused, 1 unpaid, 2 all). */
    private static ListView page(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // Takes the fragment for the page from the pager's adapter. Its view exists only after the
        // tab has been shown.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.cainilv);
    }

    private static int rows(ListView list) {
        // Counts data rows only: the wrapped adapter leaves out the header and footer views, such
        // as the load-more footer used below.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row as the page draws it. */
    private static View row(ListView list, int row) {
        // Passes no convertView, so every call inflates a fresh row that carries the adapter's
        // click listeners.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Presses confirm in the most recently shown dialog; cancel and delete both ask for this
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void ordersShowOnTheirPagesAndCancellingOrPayingMovesThem() throws Exception {
        login();
        // After these three orders, page 0 holds one paid order, page 1 holds two unpaid orders
        // and page 2 holds all three.
        paidOrder("1", 1);
        String cancelled = order(server, "2", 2);
        String paid = order(server, "3", 1);
        MainActivity main = ordersTab();
        waitFor(() -> rows(page(main, 0)) == 1 && rows(page(main, 1)) == 2 && rows(page(main, 2)) == 3);
        assertEquals(TODAY + " 午餐", text(row(page(main, 0), 0), R.id.lunch_time));
        // Row 1 of the unpaid page is the order of two packages of "2", the one cancelled below.
        // Its total is ￥28.
        assertEquals("￥28", text(row(page(main, 1), 1), R.id.pri));
        // the unpaid order drawn in the row recycled from the paid one still shows its wait-for-pay notice
        ListView all = page(main, 2);
        // Redraws row 0 into the view made for row 2, the same way list recycling would; the
        // wait-for-pay notice must be turned back on.
        View recycled = ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getView(0, row(all, 2), all);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.linearLayoutWaitForPay).getVisibility());
        waitFor(() -> main.findViewById(R.id.red_d).getVisibility() == View.VISIBLE);

        // Cancelling with confirmation drops the order from the unpaid page and from the all page
        // (3 to 2), and sets its server status to "-1".
        row(page(main, 1), 1).findViewById(R.id.cancel).performClick();
        confirm();
        waitFor(() -> rows(page(main, 1)) == 1 && rows(page(main, 2)) == 2);
        assertEquals("-1", server.first("orders", "id", cancelled).get("status"));

        // Paying the remaining unpaid order moves it from page 1 to page 0, which goes from 1 row
        // to 2.
        row(page(main, 1), 0).findViewById(R.id.pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.testRe).performClick();
        waitFor(() -> rows(page(main, 1)) == 0 && rows(page(main, 0)) == 2);
        assertEquals("1", server.first("orders", "id", paid).get("status"));
    }

    @Test
    public void refreshAfterLoadingMoreStartsAgainFromPageOne() throws Exception {
        login();
        // Eleven unpaid orders are one more than the first load of 10 rows, so the load-more
        // footer has exactly one row to add.
        for (int i = 0; i < 11; i++) {
            order(server, "2", 1);
        }
        MainActivity main = ordersTab();
        ListView unpaid = page(main, 1);
        waitFor(() -> rows(unpaid) == 10);
        // The last item of the outer adapter is the footer itself.
        View more = unpaid.getAdapter().getView(unpaid.getAdapter().getCount() - 1, null, unpaid);
        more.performClick();
        waitFor(() -> rows(unpaid) == 11);
        // back on the tab after another one, the list starts again from page 1
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // Going to another page and back reloads the list. Getting 10 rows instead of 11 shows
        // that paging restarted from page 1.
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        waitFor(() -> rows(unpaid) == 10);
        more.performClick();
        waitFor(() -> rows(unpaid) == 11);
        // After the cancel, 10 orders remain and the reload shows 10. The pause gives any later
        // load-more answer time to arrive, and the count must still be 10.
        row(unpaid, 0).findViewById(R.id.cancel).performClick();
        confirm();
        waitFor(() -> rows(unpaid) == 10);
        Thread.sleep(300);
        assertEquals(10, rows(unpaid));
    }

    @Test
    public void detailsShowTheLinesAndPayOrDeleteTheOrder() throws Exception {
        login();
        String id = order(server, "2", 2);
        MainActivity main = ordersTab();
        waitFor(() -> rows(page(main, 1)) == 1);
        // Clicking the row's content area starts OrderDetails with the order id in "orId".
        row(page(main, 1), 0).findViewById(R.id.conLin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("orId"));

        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        waitFor(() -> texts(details).contains("订单待支付"));
        List<String> texts = texts(details);
        assertTrue(texts.contains("宫保鸡丁套餐") && texts.contains("￥28") && texts.contains("共2份") && texts.contains("x2"));
        details.findViewById(R.id.pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.testRe).performClick();
        // Paying from the details screen finishes it and sets the server status to "1".
        waitFor(details::isFinishing);
        assertEquals("1", server.first("orders", "id", id).get("status"));

        ((List<Map<String, Object>>) server.first("orders", "id", id).get("lines")).get(0)
                .put("eatDay", LocalDate.now().minusDays(1).toString());
        // The first line's eatDay was moved back a day in the stored order, so the reopened
        // details show the order as completed and offer delete, which sets status "-2".
        OrderDetails done = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        waitFor(() -> texts(done).contains("订单已完成"));
        done.findViewById(R.id.dele).performClick();
        confirm();
        waitFor(done::isFinishing);
        assertEquals("-2", server.first("orders", "id", id).get("status"));
    }

    @Test
    public void refundOfAPickupCodeNeedsAReasonAndReachesTheStandIn() throws Exception {
        login();
        paidOrder("1", 2);
        MainActivity main = ordersTab();
        waitFor(() -> rows(page(main, 0)) == 1);
        // The refund button on a pickup row starts ApplyAfterSale, while a click on the row itself
        // starts ErShow.
        row(page(main, 0), 0).findViewById(R.id.tv_refund).performClick();
        assertEquals(ApplyAfterSale.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(page(main, 0), 0).performClick();
        ErShow code = Robolectric.buildActivity(ErShow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Reads the pickup code from the first line of the first stored order; the ErShow screen
        // must show the same code and the package name.
        String useCode = (String) ((List<Map<String, Object>>) server.table("orders").get(0).get("lines")).get(0).get("useCode");
        assertTrue(texts(code).contains(useCode) && texts(code).contains("红烧肉套餐"));
        assertTrue(((ImageView) code.findViewById(R.id.code)).getDrawable() != null);
        // The tip button opens a dialog, and its sure button closes it before the after-sale
        // button is pressed.
        code.findViewById(R.id.tipe).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        code.findViewById(R.id.sale).performClick();

        ApplyAfterSale apply = Robolectric.buildActivity(ApplyAfterSale.class, shadowOf(code).getNextStartedActivity()).setup().get();
        // Each plus raises the refund count and reprices it: 1 portion shows ￥13.50 and 2 show
        // ￥27. The third plus leaves the count at 2 because the order has only 2 portions.
        apply.findViewById(R.id.plus).performClick();
        waitFor(() -> texts(apply).contains("￥13.50"));
        apply.findViewById(R.id.plus).performClick();
        waitFor(() -> texts(apply).contains("￥27"));
        apply.findViewById(R.id.plus).performClick();
        assertEquals("2", ((EditText) apply.findViewById(R.id.pack_num)).getText().toString());
        // Every dialog shown so far, including the loading dialogs from the repricing requests,
        // must be closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing());
        }
        // Without a reason, submitting only toasts, and no refund row reaches the server.
        apply.findViewById(R.id.sure).performClick();
        assertEquals("请填写退款原因", toast());
        assertTrue(server.table("refunds").isEmpty());

        ((EditText) apply.findViewById(R.id.reason)).setText("临时出差");
        apply.findViewById(R.id.sure).performClick();
        waitFor(() -> toast().equals("申请提交成功,请等待审核"));
        Map<String, Object> refund = server.table("refunds").get(0);
        // The stored refund amount is 27, the price of the 2 portions chosen above.
        assertEquals("27", refund.get("refundMoney"));
        assertEquals("临时出差", refund.get("reason"));
    }

    @Test
    public void commentWithStarsTextAndPictureReachesTheStandIn() throws Exception {
        login();
        String id = paidOrder("1", 1);
        Comment comment = Robolectric.buildActivity(Comment.class, new Intent().putExtra("oid", id).putExtra("pid", "1")).setup().get();
        // Submitting with no ratings is refused, and the toast asks for the saltiness rating
        // first.
        comment.findViewById(R.id.btn_logout).performClick();
        assertEquals("请选择咸淡", toast());
        for (int bar : new int[]{R.id.saltiness, R.id.spicy, R.id.vegetable, R.id.rice}) {
            ((RatingBar) comment.findViewById(bar)).setRating(4);
        }
        ((EditText) comment.findViewById(R.id.content)).setText("味道不错");
        SelectPicShow grid = comment.findViewById(R.id.gridView1);
        // The add button of the first grid cell opens a chooser; item 1 starts an activity for a
        // picture, whose result is fed back as a temporary png Uri.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picture = File.createTempFile("pic", ".png");
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        comment.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> toast().equals("评价成功"));
        Map<String, Object> saved = server.first("comments", "orderId", id);
        assertEquals("味道不错", saved.get("content"));
        assertEquals("4.0", saved.get("starsRice"));
        // The stored picture path contains /upload/, so the picture was uploaded before the
        // comment was saved.
        assertTrue(((String) saved.get("commentPicture")).contains("/upload/"));
    }

    @Test
    public void recordStaysCallable() {
        // The sign-in record screen starts and shows its title.
        assertTrue(texts(Robolectric.setupActivity(Record.class)).contains("签到记录"));
    }
}
