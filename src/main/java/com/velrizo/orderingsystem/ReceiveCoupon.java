/*
 * Lists coupons that the current staff member (Data.userId) can claim and lets them claim one.
 * Request 1 loads the list into the adapter. Tapping an item asks the adapter for its id and sends
 * request 2, and a successful claim reloads the list. Both replies arrive in getDataCallback,
 * switched on the request number.
 */
package com.velrizo.orderingsystem;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.ReveiveAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取优惠券
 * 
 */
public class ReceiveCoupon extends BaseActivity {

	DragListView cainilv;
	ReveiveAdapter reveiveAdapter;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.listview_not);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {

				// onLoad is called before the request is sent, not in the callback, so the pull
				// indicator resets at once and the loading dialog shows progress.
				cainilv.onLoad();
				getData();
			}

			@Override
			public void onLoadMore() {
				// The list has no paging, so load-more only ends the indicator and fetches
				// nothing.
				cainilv.onLoad();
			}
		}, "ReceiveCoupon");
	}

	@Override
	protected void init() {
		setTitle("领取红包");
		// The adapter starts with an empty list and is filled when the request 1 reply arrives.
		reveiveAdapter = new ReveiveAdapter(this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(reveiveAdapter);
		reveiveAdapter.setOnClick(new ReveiveAdapter.OnClick() {

			@Override
			public void onClick(String id) {
				getCoupon(id);
			}
		});
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		http.getData("useableCouponSendList", "/ameal/coupon/useableCouponSendList.json",
				map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
	}

	private void getCoupon(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		map.put("couponId", id);
		http.getData("getCoupon", "/ameal/coupon/getCoupon.json",
				map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
	}

	@Override
	protected void onClickBase(int id) {

	}

	@Override
	public void getDataCallback(Map<String, Object> contMap, int no) {
		super.getDataCallback(contMap, no);
		switch (no) {
		case 1:
			reveiveAdapter.assLie((List<Map<String, String>>) contMap.get("data"));
			break;
		case 2:
			// Claim success is read from boolCode rather than statusCode; on success the list is
			// fetched again so the claimed coupon's state refreshes.
			if (contMap.get("boolCode").equals("0")) {
				MyDialog.showTextToast("优惠券领取成功", this);
				getData();
			} else {
				MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
			}
			break;

		default:
			break;
		}
	}
}
