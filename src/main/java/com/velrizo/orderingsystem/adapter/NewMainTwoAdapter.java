/*
 * Shows each list entry in one ItemMarket view from the new_main_two layout, passing it the row's
 * map and routing its left and right item taps to one Onclack listener. setViewNew wraps a row
 * view in a holder, and getViewNew fills that holder for a given row.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.control.ItemMarket;

import java.util.Map;

public class NewMainTwoAdapter extends com.velrizo.orderingsystem.adapter.NewBaseAdapter<Map<String, Object>> {

	public NewMainTwoAdapter(Activity ac) {
		super(ac);
	}


	@Override
	public int setViewId() {
		return R.layout.new_main_two;
	}

	static class ViewHolder {
		@Bind(R.id.itemMarket)
		ItemMarket itemMarket;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public Object setViewNew(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public void getViewNew(int position, View convertView, ViewGroup parent,
			Object viewHolder, final Map<String, Object> data) {

		ViewHolder holder = (ViewHolder) viewHolder;
		holder.itemMarket.init(data);
		// Item taps and show taps from both sides are forwarded the same way, as onClickView with
		// a null view; the onClickViewJian callbacks do nothing here.
		holder.itemMarket.setOnLeftClick(new ItemMarket.OnLeftClick() {
			@Override
			public void onClickView(View v, Map<String, String> comMap) {
				onclack.onClickView(null, comMap);
			}

			@Override
			public void onClickViewJian(Map<String, String> comMap) {

			}

			@Override
			public void onClickViewShow(Map<String, String> comMap) {
				onclack.onClickView(null, comMap);
			}
		});

		holder.itemMarket.setOnRightClick(new ItemMarket.OnRightClick() {
			@Override
			public void onClickView(View v, Map<String, String> comMap) {
				onclack.onClickView(null, comMap);
			}

			@Override
			public void onClickViewJian(Map<String, String> comMap) {

			}

			@Override
			public void onClickViewShow(Map<String, String> comMap) {
				onclack.onClickView(null, comMap);
			}
		});

	}


	/**
	 * Single receiver for all item taps; it must be set through setOnclack before rows are tapped,
	 * as the forwarders call it directly.
	 */
	Onclack onclack;

	public interface Onclack {

		void onClickView(View v, Map<String, String> comMap);

	}

	public void setOnclack(Onclack onclack) {
		this.onclack = onclack;
	}

}
