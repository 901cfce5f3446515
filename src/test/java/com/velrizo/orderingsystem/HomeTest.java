/*
 * Tests the home page, the first of MainActivity's pages, after logging in through
 * HomePartsTest.logIn. It covers what the page loads from the server, where each button and banner
 * leads, the pickup code of a paid meal, the cart badge, the market list's paging, and switching
 * factory for an account that belongs to two. Each test waits until the asynchronous loads have
 * filled the home view or its list. It then checks text, the intents queued by Robolectric,
 * dialogs, toasts and the server's rows.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The home tab, MainActivity's first page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    @Test
    public void homeShowsTheFactorysBannersPackagesAndMarket() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        ListView list = home.findViewById(R.id.cainilv);
        // The list's count includes headers and footers, so it holds data only when the count
        // exceeds them. The first data row, the market row, sits at the header count.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View market = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(shows(market, "纯牛奶(整箱)") && shows(market, "抽纸(6包)"));
        for (String text : Arrays.asList("一号工厂", "红烧肉套餐", "宫保鸡丁套餐", "清蒸鱼套餐")) {
            assertTrue(shows(home, text));
        }
        // The banner pager is the first child of navview and holds three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.navview)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.advertisement).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        waitFor(() -> shows(home, "红烧肉套餐"));
        // Each pair gives a button id and the activity it must start. getNextStartedActivity
        // removes one intent per click, so every click is checked before the next one is made.
        Object[][] buttons = {{R.id.c1, Recharge.class}, {R.id.advertisement, ReceiveCoupon.class},
                {R.id.iv_default_meal, DefaultMeal.class}, {R.id.cart_re, ShoppingCart.class},
                {R.id.tv_marketMore, Supermarket.class}, {R.id.tv_super, Supermarket.class}, {R.id.tv_sign, SignIn.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // c2 opens a web page instead of a screen, and its url carries the logged-in staff id, 1
        // for this account.
        home.findViewById(R.id.c2).performClick();
        assertEquals(server.url() + "/ameal/award/toAward.html?staffId=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // With no paid meal, tv_work shows a dialog with a message instead of the pickup screen;
        // the test taps confirm before going on.
        home.findViewById(R.id.tv_work).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        assertEquals("暂无可使用的餐", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        home.findViewById(R.id.search).performClick();
        assertTrue(texts(AccountTest.next(main, UserCardInfo.class)).contains("10000000001"));
        // tv_team starts no screen; it moves MainActivity to page 2, which is recorded in the
        // static selInt.
        home.findViewById(R.id.tv_team).performClick();
        assertEquals(2, MainActivity.selInt);
    }

    @Test
    public void bannersOpenTheirLinks() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        waitFor(() -> shows(home, "红烧肉套餐"));
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.navview)).getChildAt(0);
        // Clicking all three banner pages queues three intents. They are then read back in banner
        // order: Recharge, a package detail with the banner's package and today's date, and a web
        // page carrying the staff id.
        for (int i = 0; i < 3; i++) {
            ((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
        }
        assertEquals(Recharge.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals("清蒸鱼套餐", ((SeriaMap) show.getSerializableExtra("data")).getMap().get("packageName"));
        assertEquals(LocalDate.now().toString(), show.getStringExtra("current"));
        assertEquals(server.url() + "/ameal/home/activity.html?staffId=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aPaidMealShowsTheRedDotAndItsPickupCode() throws Exception {
        // Creates an order for user 1 and pays it from the wallet on the server before login, so
        // the home page finds a paid meal when it loads.
        String orderId = CartPayTest.order(server, "1", 1);
        CartPayTest.post("/ameal/order/payByWallet.json", "userId=1&password=123456&orderIds=" + orderId);
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        waitFor(() -> home.findViewById(R.id.red_im).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_work).performClick();
        ErShow pickup = AccountTest.next(main, ErShow.class);
        // The pickup screen must show the use code stored on the first line of that order.
        List<Map<String, Object>> lines = (List<Map<String, Object>>) server.first("orders", "id", orderId).get("lines");
        assertTrue(texts(pickup).contains(lines.get(0).get("useCode")));
    }

    @Test
    public void moreOfTheMarketKeepsItsRowsAndSaysWhenThereIsNoMore() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        ListView list = home.findViewById(R.id.cainilv);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The last position is the list's footer; tapping it asks for the next market page. The
        // server has none, so a toast says so and the single market row stays in place.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> toast().equals("暂无更多数据"));
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void addingAPackageFromHomeRaisesTheCartBadge() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        View home = main.pages[0].getView();
        waitFor(() -> shows(home, "宫保鸡丁套餐"));
        // Tapping the package opens a dialog whose determine button adds it to the cart. The badge
        // then shows 1, and the server's cart row for user 1 and package 2 is dated today.
        OrderingTest.find(home.findViewById(R.id.ll_top_commodity), "宫保鸡丁套餐").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        waitFor(() -> home.findViewById(R.id.sum_text).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) home.findViewById(R.id.sum_text)).getText().toString());
        assertEquals("添加购物车成功", toast());
        Map<String, Object> line = server.first("cart", "userId", "1", "packageId", "2");
        assertEquals(LocalDate.now().toString(), line.get("eatDay"));
    }

    @Test
    public void aTwoFactoryAccountSwitchesTheHomeToTheOtherFactory() {
        // Account 13800000003 belongs to two factories, and the home page starts on the first.
        MainActivity main = HomePartsTest.logIn("13800000003");
        View home = main.pages[0].getView();
        waitFor(() -> shows(home, "红烧肉套餐"));
        ListView market = home.findViewById(R.id.cainilv);
        waitFor(() -> market.getCount() > market.getHeaderViewsCount() + market.getFooterViewsCount());
        // Paging the market to its end first leaves old rows in the list, which the factory switch
        // must then drop.
        market.getAdapter().getView(market.getCount() - 1, null, market).performClick();
        waitFor(() -> toast().equals("暂无更多数据"));
        home.findViewById(R.id.gName).performClick();
        // The factory chooser is a PopupWindow, so its list is taken from the latest popup
        // recorded by the application's shadow.
        ListView factories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_popup);
        OrderingTest.pick(factories, "二号工厂");
        waitFor(() -> shows(home, "鱼香肉丝套餐"));
        assertEquals("二号工厂", ((TextView) home.findViewById(R.id.gName)).getText().toString());
        // Switching factory also changes the global Data.userId to the account held in the other
        // factory, 4 here.
        assertEquals("4", Data.userId);
        assertFalse(shows(home, "红烧肉套餐"));
        // the market starts again at page 1: 二号工厂 sells none, so 一号工厂's rows are gone
        waitFor(() -> market.getCount() == market.getHeaderViewsCount() + market.getFooterViewsCount());
    }

    /**
     * True when OrderingTest.find locates a view under view showing this text.
     */
    static boolean shows(View view, String text) {
        return OrderingTest.find(view, text) != null;
    }
}
