/*
 * Shows the user's coupons in three tabs backed by a ViewPager of CouponItemFragment pages.
 * Tapping a header and swiping a page both go through switchTitle, which keeps the highlighted
 * header and the current page on the same index. testShow remembers which header is highlighted,
 * so the next switch can restore it first.
 */
package com.velrizo.orderingsystem;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velrizo.orderingsystem.adapter.MyFragmentAdapter;
import com.velrizo.orderingsystem.fragment.CouponItemFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *优惠券
 */
public class CouponActivity extends BaseActivity {
    String[] content;
    TextView tv_coupon_unUsed, tv_coupon_used, tv_coupon_expired,testShow;
    private ViewPager mViewPager;
    private List<Fragment> pagerItemList = new ArrayList<>();
    TextView[] textViews;
    OnPageChangeListener onPageChangeListener;
    Map<String, String> dataMap;
    @Override
    protected void setView() {
        setContentViewBase(R.layout.coupon);
        findViewByIdBase(R.id.relativeLayout_coupon_unUsed).setOnClickListener(this);
        findViewByIdBase(R.id.linearLayout_coupon_used).setOnClickListener(this);
        findViewByIdBase(R.id.linearLayout_coupon_expired).setOnClickListener(this);
        mViewPager = (ViewPager) findViewByIdBase(R.id.id_viewpager);

        tv_coupon_unUsed = (TextView) findViewByIdBase(R.id.tv_coupon_unUsed);
        tv_coupon_used = (TextView) findViewByIdBase(R.id.tv_coupon_used);
        tv_coupon_expired = (TextView) findViewByIdBase(R.id.tv_coupon_expired);
        // The array index matches the page index: 0 is unused, 1 is used and 2 is expired.
        textViews=new TextView[]{tv_coupon_unUsed,tv_coupon_used,tv_coupon_expired};
        // The unused header starts as the one that switchTitle will reset first.
        testShow=tv_coupon_unUsed;
    }

    @Override
    protected void init() {
        setTitle("我的优惠券");
        // The pages get types 0, 2 and 1 in that order, so that page 1 sits under the used header
        // and page 2 under the expired header.
        pagerItemList.add(new CouponItemFragment().setType(0));
        pagerItemList.add(new CouponItemFragment().setType(2));
        pagerItemList.add(new CouponItemFragment().setType(1));
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), pagerItemList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps all three pages alive while any one of them is shown.
        mViewPager.setOffscreenPageLimit(2);
        onPageChangeListener = new OnPageChangeListener();
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.linearLayout_coupon_expired:
                switchTitle(2);
                break;
            case R.id.linearLayout_coupon_used:
                switchTitle(1);
                break;
            case R.id.relativeLayout_coupon_unUsed:
                switchTitle(0);
                break;
            default:
                break;
        }
    }


    /**
     * Resets the previous header to a white background and the typeface colour, highlights header
     * i, and jumps the pager to page i without animation. The index must be 0, 1 or 2.
     */
    private void switchTitle(int i) {
        testShow.setBackgroundColor(getResources().getColor(R.color.white));
        testShow.setTextColor(getResources().getColor(R.color.typeface));
        testShow=textViews[i];
        textViews[i].setTextColor(getResources().getColor(R.color.colorPrimary));
        textViews[i].setBackgroundResource(R.drawable.text_titbom);
        mViewPager.setCurrentItem(i, false);
    }
    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // After a swipe, setCurrentItem targets the page that is already selected.
            switchTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
