package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velrizo.orderingsystem.data.Data;

import java.time.LocalDate;
import java.util.Arrays;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    @Test
    public void homeShowsTheFactorysBannersPackagesAndMarket() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        ListView list = main.findViewById(R.id.cainilv);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View market = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(OrderingTest.find(market, "纯牛奶(整箱)") != null && OrderingTest.find(market, "抽纸(6包)") != null);
        assertTrue(texts(main).containsAll(Arrays.asList("一号工厂", "红烧肉套餐", "宫保鸡丁套餐", "清蒸鱼套餐")));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.navview)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.advertisement).getVisibility());
    }

    @Test
    public void addingAPackageFromHomeRaisesTheCartBadge() {
        MainActivity main = HomePartsTest.logIn("13800000001");
        waitFor(() -> texts(main).contains("宫保鸡丁套餐"));
        OrderingTest.find(main.findViewById(R.id.ll_top_commodity), "宫保鸡丁套餐").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        waitFor(() -> main.findViewById(R.id.sum_text).getVisibility() == View.VISIBLE);
        assertEquals("1", AccountTest.text(main, R.id.sum_text));
        assertEquals("添加购物车成功", toast());
        Map<String, Object> line = server.first("cart", "userId", "1", "packageId", "2");
        assertEquals(LocalDate.now().toString(), line.get("eatDay"));
    }

    @Test
    public void aTwoFactoryAccountSwitchesTheHomeToTheOtherFactory() {
        MainActivity main = HomePartsTest.logIn("13800000003");
        waitFor(() -> texts(main).contains("红烧肉套餐"));
        main.findViewById(R.id.gName).performClick();
        ListView factories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_popup);
        OrderingTest.pick(factories, "二号工厂");
        waitFor(() -> texts(main).contains("鱼香肉丝套餐"));
        assertEquals("二号工厂", AccountTest.text(main, R.id.gName));
        assertEquals("4", Data.userId);
        assertFalse(texts(main).contains("红烧肉套餐"));
    }

}
