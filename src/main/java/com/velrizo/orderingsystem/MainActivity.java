/*
 * Hosts five tab fragments in a ViewPager driven by a BottomBar. Tab taps call pageView, and
 * swipes update selInt and the bar's highlight. The static myAc exposes this screen. Its swRefresh
 * and refresh methods cast entries of pages to their fragment types and reload them. Permission
 * grants and image-picking results are passed on to the "my" tab, and top holds the status bar
 * height for the tabs.
 */
package com.velrizo.orderingsystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.sy.mobile.control.BottomBar;
import com.sy.mobile.picture.SelectPicture;
import com.velrizo.orderingsystem.adapter.MyFragmentAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.fragment.MyFragment;
import com.velrizo.orderingsystem.fragment.NewMainFragment;
import com.velrizo.orderingsystem.fragment.OrderFragment;
import com.velrizo.orderingsystem.fragment.OrderRecordFragment;
import com.velrizo.orderingsystem.fragment.ShoppingCartFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页：五个标签页（ViewPager）与底部导航栏
 */
public class MainActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
     * destroying an older instance does not clear a newer one.
     */
    public static Activity myAc;
    /**
     * 状态栏高度（像素），标签页用它留出顶部空白
     */
    public static int top;
    /**
     * 当前标签页
     */
    public static int selInt;

    /**
     * 标签页，下标即页码
     */
    final Fragment[] pages = {
            new NewMainFragment(), // 0 首页
            new ShoppingCartFragment(), // 1 购物车
            new OrderFragment(), // 2 订餐
            new OrderRecordFragment(), // 3 订单
            new MyFragment()}; // 4 我的

    ViewPager viewPager;
    BottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myAc = this;
        // selInt is static, so it is reset to match the pager, which starts on page 0; otherwise
        // it would keep an earlier instance's tab.
        selInt = 0;
        new ChitChatSQL(this).userInformation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar height is looked up by name as the platform's "status_bar_height"
            // dimen and is 0 when that dimen is missing. Below KitKat, top keeps its previous
            // value, which starts at 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        bottomBar.setTextColor(getResources().getColor(R.color.theme), getResources().getColor(R.color.typeface_deep_ash));
        // Both icon arrays and the titles must follow the order of pages, because the bar's index
        // goes straight to pageView.
        bottomBar.init(this,
                new int[]{R.mipmap.tab_home_sel, R.mipmap.tab_cart_sel, R.mipmap.tab_order_sel, R.mipmap.tab_record_sel, R.mipmap.tab_my_sel},
                new int[]{R.mipmap.tab_home, R.mipmap.tab_cart, R.mipmap.tab_order, R.mipmap.tab_record, R.mipmap.tab_my},
                getResources().getStringArray(R.array.main_tabs));
        bottomBar.setViewOnclick(new BottomBar.ViewOnclick() {
            @Override
            public void viewOnclick(int index) {
                pageView(index);
            }
        });

        // 重建时（如转屏）显示的是系统恢复的标签页：pages 取回它们，对 pages 的调用才到达显示的页
        for (int i = 0; savedInstanceState != null && i < pages.length; i++) {
            Fragment shown = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            if (shown != null) {
                pages[i] = shown;
            }
        }
        // Arrays.asList wraps pages without copying, so the adapter holds the same fragments that
        // the casts in the refresh methods use.
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), Arrays.asList(pages)));
        // 所有页都保留：订单页只在已显示时收到可见通知才加载
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selInt = position;
                bottomBar.shouButton(position);
            }
        });
    }

    /**
     * 切换到第 i 个标签页
     */
    public void pageView(int i) {
        // Passing false turns off the scroll animation. The change still reaches onPageSelected,
        // which keeps selInt and the bar in step.
        viewPager.setCurrentItem(i, false);
    }

    /**
     * 切换工厂后，重新加载与工厂有关的页
     */
    public void swRefresh() {
        ((NewMainFragment) pages[0]).getData();
        ((MyFragment) pages[4]).getAccountInfo();
        refresh();
    }

    /**
     * 下单后刷新购物车、订单与首页购物车数量
     */
    public void refresh() {
        refreshOrderRecord();
        refreshHomeCartTotal();
    }

    public void refreshOrderRecord() {
        ((OrderRecordFragment) pages[3]).Refresh();
    }

    public void refreshHomeCartTotal() {
        ((NewMainFragment) pages[0]).getMyCartTotal();
    }

    public void requestRuntimePermissions(String[] permissions, int requestCode) {
        // Only permissions not yet granted are requested. If none are missing, the follow-up runs
        // at once with no system dialog.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial cancels the follow-up.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An interrupted request returns empty arrays, which would pass the loop above, so an
        // empty result is not treated as a grant.
        if (grantResults.length > 0) {
            granted(requestCode);
        }
    }

    private void granted(int requestCode) {
        // Request code 2 is the only one with a follow-up, and that follow-up goes to the "my"
        // tab.
        if (requestCode == 2) {
            ((MyFragment) pages[4]).granted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择的图片（拍照、相册单选或多选）交给我的页上传为头像
        if (requestCode >= SelectPicture.CAMERA && requestCode <= SelectPicture.ALBUMS && resultCode == RESULT_OK) {
            ((MyFragment) pages[4]).picGet(requestCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (myAc == this) {
            myAc = null;
        }
        super.onDestroy();
    }
}
