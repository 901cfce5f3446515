/*
 * Lists the coupons that can be used for an order total. The "couponIds" and "total" extras come
 * from the caller: the ids set the top check image and go to the adapter, and the total is sent to
 * the server as "money" along with the user id. On success, the adapter is configured and its rows
 * are replaced with the returned "data" list. Tapping the top area closes the screen.
 */
package com.velrizo.orderingsystem;

import android.widget.ImageView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.CouponListAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券
 */
public class CouponSelect extends BaseActivity {
	ImageView iv_couponselect;
	DragListView cainilv;
	HttpDream http = new HttpDream(Data.url, this);
	CouponListAdapter couponListAdapter;
	/**
	 * Read from the "total" extra with a default of 0. It is sent by string concatenation, so 30
	 * becomes "30.0" and 25.5 becomes "25.5".
	 */
	double total;//总共价格
	@Override
	protected void setView() {
		setContentViewBase(R.layout.coupon_select);
		iv_couponselect = (ImageView) findViewByIdBase(R.id.iv_couponselect);
		findViewByIdBase(R.id.top).setOnClickListener(this);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}

		}, 5);
	}

	@Override
	protected void init() {
		setTitle("选择优惠券");
		String couponIds =getIntent().getStringExtra("couponIds");
		total=getIntent().getDoubleExtra("total",0);
		// Shows the checked image when MyData.isNull reports that ids were passed in, and the
		// unchecked image otherwise.
		if (!MyData.isNull(couponIds))
			iv_couponselect.setImageResource(R.mipmap.cheok3);
		else
			iv_couponselect.setImageResource(R.mipmap.cheno3);
		couponListAdapter=new CouponListAdapter(CouponSelect.this, new ArrayList<Map<String, String>>());
		// The adapter receives the ids that were passed in, before any rows exist.
		couponListAdapter.setCouponId(couponIds);
		cainilv.setAdapter(couponListAdapter);
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						switch (no) {
							case 1:
								// Type 4 and entry 1 are set before the rows are assigned, so the
								// adapter's settings are in place for the new data.
								couponListAdapter.setType(4, "");
								couponListAdapter.setEntry(1);
								couponListAdapter.assLie((List<Map<String, String>>) conMap
										.get("data"));
								break;
							default:
								break;
						}
					} else {
						MyDialog.showTextToast(MyData.mToString(conMap
										.get("errorMsg")),
								CouponSelect.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", CouponSelect.this);
				}
			}
		});
		getData();
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
			// The screen closes without setting a result.
			case R.id.top:
				this.finish();
				break;

			default:
				break;
		}
	}
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		map.put("money", total+"");
		http.getData("getUsableCoupons", "/ameal/coupon/discountCouponList.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this),1);
	}
}
