/*
 * Shows three order-list pages in a ViewPager behind three tab labels and keeps the highlighted
 * label in step with the shown page. The pager is filled only once, the first time the fragment is
 * both visible and shown to the user. At that point init builds child pages for the unused, unpaid
 * and all order types, in the same index order as textViews. Tab clicks and page swipes both go
 * through switchTitle. Child pages call back into refreshAll and show or hide red_d directly.
 */
package com.velrizo.orderingsystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrizo.orderingsystem.MainActivity;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordFragment extends Fragment implements View.OnClickListener
{
	TextView tv_unPay, tv_all, tv_unUsed, red_d;
	ViewPager mViewPager;
	TextView[] textViews;
	TextView testShow;
	LinearLayout main;

	/**
	 * Guards init so the three child pages are added to pagerItemList only once, however often the
	 * visibility hint changes.
	 */
	private boolean mHasLoadedOnce = false;
	OnPageChangeListener onPageChangeListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.orderrecord, null);
		view.findViewById(R.id.relativeLayout_order_unPay).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_order_all).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_order_unUsed).setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
		tv_unPay = (TextView) view.findViewById(R.id.tv_order_unPay);
		tv_all = (TextView) view.findViewById(R.id.tv_order_all);
		tv_unUsed = (TextView) view.findViewById(R.id.tv_order_unUsed);
		red_d=(TextView)view.findViewById(R.id.red_d);
		main = (LinearLayout) view.findViewById(R.id.main);

		main.setPadding(0, MainActivity.top, 0, 0);
		// The index order must match pagerItemList in init (0 unused, 1 unpaid, 2 all), because
		// onClick and onPageSelected pass these indices to switchTitle.
		textViews = new TextView[] { tv_unUsed, tv_unPay, tv_all };
		// The unused label starts as the current label, so the first switchTitle has a view to
		// un-highlight.
		testShow = tv_unUsed;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view exists and is attached, so a hint that arrives
		// earlier is ignored and loading waits for a later hint.
		if (this.isVisible())
		{
			if (isVisibleToUser && !mHasLoadedOnce)
			{
				mHasLoadedOnce = true;
				init();
			}
		}
	}
	private List<Fragment> pagerItemList = new ArrayList<Fragment>();
	private void init()
	{
		// setType must run before the child creates its view, because the child reads type in
		// onCreateView and init.
		pagerItemList.add(new OrderRecordItemFragment().setType(OrderRecordItemFragment.UN_USED, this));
		pagerItemList.add(new OrderRecordItemFragment().setType(OrderRecordItemFragment.UN_PAY, this));
		pagerItemList.add(new OrderRecordItemFragment().setType(OrderRecordItemFragment.ALL, this));
		// 给ViewPager添加适配器
		mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), pagerItemList));
		//设置缓存个数
		mViewPager.setOffscreenPageLimit(2);
		// 给ViewPager添加页面动态监听器
		onPageChangeListener = new OnPageChangeListener();
		// The limit of 2 set above keeps all three children alive, so swiping back to a page does
		// not recreate it or reset its page counter.
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		mViewPager.setCurrentItem(0, false);// 默认是第一页
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.relativeLayout_order_unPay:
				switchTitle(1);
				break;
			case R.id.linearLayout_order_all:
				switchTitle(2);
				break;
			case R.id.linearLayout_order_unUsed:
				switchTitle(0);
				break;
		}
	}

	/**
	 * Reloads every child from page 1, but only once init has filled pagerItemList; refreshAll
	 * below does the same without this check.
	 */
	public void Refresh()
	{
		if (mHasLoadedOnce)
		{
			for (int i = 0; i < pagerItemList.size(); i++)
			{
				((OrderRecordItemFragment) pagerItemList.get(i)).page = 1;
				((OrderRecordItemFragment) pagerItemList.get(i)).getData();
			}
		}
	}


	/**
	 * 页面切换监听类
	 */
	class OnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// A swipe updates the tab highlight; the setCurrentItem inside switchTitle then
			// targets the page already shown.
			switchTitle(position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}

	public void refreshAll()
	{
		for (int i = 0; i < pagerItemList.size(); i++)
		{
			((OrderRecordItemFragment) pagerItemList.get(i)).page = 1;
			((OrderRecordItemFragment) pagerItemList.get(i)).getData();
		}
	}

	private void switchTitle(int i)
	{
		// Resets the previously highlighted label before moving the highlight, so only one label
		// is highlighted at a time.
		testShow.setBackgroundColor(getResources().getColor(R.color.white));
		testShow.setTextColor(getResources().getColor(R.color.typeface));
		testShow = textViews[i];
		textViews[i].setTextColor(getResources().getColor(R.color.colorPrimary));
		textViews[i].setBackgroundResource(R.drawable.text_titbom);
		// On a tab click this changes the page and fires onPageSelected, which calls switchTitle
		// again with the same index. That second setCurrentItem does nothing, because the page is
		// already current.
		mViewPager.setCurrentItem(i, false);
	}
}
