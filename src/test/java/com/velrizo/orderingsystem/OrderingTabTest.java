/*
 * Robolectric tests of the ordering tab on MainActivity and of the screens it reaches, plus the
 * supermarket and quick-order screens. Each test logs in as the verified user through the
 * OrderingTest helpers, clicks views found by their visible text, and waits with `waitFor` until
 * the screen or the `server` cart table shows the change. An eatType of "1" marks lunch lines and
 * "2" dinner lines, as the label and popup choices in these tests show.
 */
package com.velrizo.orderingsystem;

import static com.velrizo.orderingsystem.OrderingTest.TODAY;
import static com.velrizo.orderingsystem.OrderingTest.find;
import static com.velrizo.orderingsystem.OrderingTest.logIn;
import static com.velrizo.orderingsystem.OrderingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** The ordering tab of the main screen, the calendar and selection reached from it, the supermarket and the quick order. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTabTest extends TestSupport {

    @Test
    public void theOrderingTabListsTheDayAndPlusAddsACartLine() {
        // Page index 2 of `pages` is the ordering tab's fragment.
        MainActivity main = orderingTab();
        View tab = main.pages[2].getView();
        LocalDate next = LocalDate.now().plusDays(1);
        // The tab's date strip shows day numbers with two digits, for example "07", so the text is
        // formatted the same way before it is searched for.
        find(tab.findViewById(R.id.dateLin), String.format("%02d", next.getDayOfMonth())).performClick();
        tab.findViewById(R.id.spadd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The add popup shows the date picked in the strip, not today.
        assertEquals(next.toString(), ((TextView) popup.findViewById(R.id.times)).getText().toString());
        popup.findViewById(R.id.determine).performClick();

        // sum_text is the cart count and turns to "1" once the server has stored the line.
        waitFor(() -> "1".equals(((TextView) tab.findViewById(R.id.sum_text)).getText().toString()));
        Map<String, Object> line = server.first("cart", "userId", "1");
        assertEquals("1", line.get("packageId"));
        assertEquals(next.toString(), line.get("eatDay"));
        assertEquals("1", line.get("eatType"));
        assertTrue(texts(main).contains("午"));
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.top_selected_content)).getChildCount());
    }

    @Test
    public void theBannerOpensItsPackageWhoseDetailAddsToTheCart() {
        MainActivity main = orderingTab();
        ViewGroup banner = main.pages[2].getView().findViewById(R.id.navview);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        ShowDio detail = Robolectric.buildActivity(ShowDio.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(texts(detail).contains("清蒸鱼套餐"));
        detail.findViewById(R.id.lunch_add).performClick();
        waitFor(() -> texts(detail).contains("1"));
        assertEquals("3", server.first("cart", "userId", "1").get("packageId"));
        // The detail screen returns a SeriaMap under "data" whose lunchSum already counts the
        // added line.
        assertEquals("1", ((SeriaMap) shadowOf(detail).getResultIntent().getSerializableExtra("data")).getMap().get("lunchSum"));
    }

    @Test
    public void theCalendarFromTheTabMarksTheBookedDayAndPicksADishForIt() throws Exception {
        // Pays for an order of package "2", then puts a lunch line for package "1" today straight
        // into the cart table. The test keeps the map it inserted, so server updates to that row
        // show up in `line`.
        CartPayTest.post("/ameal/order/payByWallet.json", "userId=1&password=123456&orderIds=" + CartPayTest.order(server, "2", 1));
        Map<String, Object> line = new HashMap<>();
        line.put("cartId", "1");
        line.put("userId", "1");
        line.put("packageId", "1");
        line.put("eatType", "1");
        line.put("eatDay", TODAY);
        line.put("packageNum", "1");
        server.table("cart").add(line);
        MainActivity main = orderingTab();
        // The dinner button starts DinnerCalendar for a result, and the test builds it from that
        // intent.
        main.pages[2].getView().findViewById(R.id.dinner).performClick();
        DinnerCalendar calendar = Robolectric.buildActivity(DinnerCalendar.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> texts(calendar).contains("红烧肉套餐"));
        assertTrue(texts(calendar).contains("午"));
        // One portion of package "1" costs ￥15.0. Plus doubles it to ￥30.0 and the stored
        // packageNum becomes "2".
        assertTrue(texts(calendar).contains("￥15.0"));
        calendar.findViewById(R.id.spadd).performClick();
        waitFor(() -> texts(calendar).contains("￥30.0"));
        assertEquals("2", line.get("packageNum"));
        // yesterday cannot be bought: pay settles nothing instead of today's rows
        LocalDate before = LocalDate.now().minusDays(1);
        // When yesterday falls in the previous month, the calendar must be paged back first, or
        // the day number would not be found.
        if (before.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.date_last).performClick();
        }
        find(calendar.findViewById(R.id.dateSelect), String.valueOf(before.getDayOfMonth())).performClick();
        waitFor(() -> calendar.findViewById(R.id.not_text).getVisibility() == View.VISIBLE);
        // With yesterday selected nothing can be bought, so pay only toasts instead of settling
        // today's lines.
        calendar.findViewById(R.id.pay).performClick();
        assertEquals("没有选择的商品", toast());
        calendar.findViewById(R.id.return_to_today).performClick();
        waitFor(() -> calendar.findViewById(R.id.meal_content).getVisibility() == View.VISIBLE);
        // today, paid and no longer in the cart, loses its lunch label
        calendar.findViewById(R.id.con_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !texts(calendar).contains("午"));

        calendar.findViewById(R.id.tv_dinner_add).performClick();
        CommoditySelection pick = Robolectric.buildActivity(CommoditySelection.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        // The selection screen must show the package and its done button before the add popup is
        // used.
        waitFor(() -> texts(pick).contains("红烧肉套餐") && texts(pick).contains("完成"));
        pick.findViewById(R.id.spadd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dinner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        // Succeeds once the server holds a dinner line for today and the static
        // DinnerCalendar.isRe flag is set.
        waitFor(() -> server.first("cart", "eatDay", TODAY, "eatType", "2") != null && DinnerCalendar.isRe);
    }

    @Test
    public void theSupermarketSellsMarketGoodsAndStaysOpenAfterTheCart() {
        Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup();
        Supermarket market = start(Supermarket.class);
        waitFor(() -> texts(market).contains("纯牛奶(整箱)"));
        assertFalse(texts(market).contains("红烧肉套餐"));
        market.findViewById(R.id.spadd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Market goods use a delivery-time label in the add popup instead of a meal date.
        assertEquals("配送时间:", ((TextView) popup.findViewById(R.id.tv_type)).getText().toString());
        popup.findViewById(R.id.determine).performClick();
        waitFor(() -> "1".equals(((TextView) market.findViewById(R.id.sum_text)).getText().toString()));
        // Package "9" is the boxed milk listed on the market screen.
        assertEquals("9", server.first("cart", "userId", "1").get("packageId"));

        market.findViewById(R.id.tv_payNow).performClick();
        Intent cart = shadowOf(market).getNextStartedActivityForResult().intent;
        // Returning from the cart with result code 0 and a "data" extra must leave the market
        // screen open.
        shadowOf(market).receiveResult(cart, 0, new Intent().putExtra("data", "data"));
        assertFalse(market.isFinishing());
    }

    @Test
    public void aQuickOrderPutsALineForEachPickedDayIntoTheCart() {
        logIn("13800000001");
        ASinglePointMeal quick = start(ASinglePointMeal.class);
        View calendar = quick.findViewById(R.id.dateSelect);
        LocalDate next = LocalDate.now().plusDays(1);
        // Tapping today and then tomorrow selects two days, which the screen reports as 已选择2天.
        find(calendar, String.valueOf(LocalDate.now().getDayOfMonth())).performClick();
        // When tomorrow is in the next month, the calendar is paged forward first.
        if (next.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.date_next).performClick();
        }
        find(calendar, String.valueOf(next.getDayOfMonth())).performClick();
        assertTrue(texts(quick).contains("已选择2天的用餐量"));
        find(quick.findViewById(R.id.type_lin), "午饭").performClick();
        quick.findViewById(R.id.su).performClick();

        // Waits for the success dialog that carries the see button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.see) != null);
        // One lunch line per picked day, so exactly 2 lines.
        assertEquals(2, server.find("cart", "userId", "1", "eatType", "1").size());
        assertEquals("1", server.first("cart", "eatDay", next.toString()).get("packageId"));
        ShadowDialog.getLatestDialog().findViewById(R.id.see).performClick();
        assertEquals(ShoppingCart.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in as the verified user and opens the ordering tab of the main screen. */
    private MainActivity orderingTab() {
        // Opens the main screen from the login intent, then switches to the ordering tab by its
        // bottom-bar text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        find(main.findViewById(R.id.bottomBar), "订餐").performClick();
        // Ready only when the tab lists a package and the date strip shows its today label.
        waitFor(() -> find(main.pages[2].getView(), "红烧肉套餐") != null && texts(main).contains("今"));
        return main;
    }
}
