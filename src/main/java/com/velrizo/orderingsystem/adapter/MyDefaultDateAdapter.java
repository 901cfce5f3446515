/*
 * Fills a calendar grid where each day cell has a lunch slot and a dinner slot, marking slots
 * whose key is in conMap and highlighting the slot tapped last. Slot keys are the cell's date text
 * plus "_1" for lunch or "_2" for dinner. setConMap replaces the map and redraws. A slot tap
 * stores its key in choice, reports to onViewClick and redraws. assLieComplete drops next-month
 * cells after the parent class's step has run.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lin.mobile.entity.DateSelect;
import com.sy.mobile.control.DateSelection;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历
 * 
 */
public class MyDefaultDateAdapter extends com.velrizo.orderingsystem.adapter.NewBaseAdapter<DateSelect> {

	public MyDefaultDateAdapter(Activity ac) {
		super(ac);
	}

	/**
	 * Maps slot keys to content; a non-null value marks the slot as filled and is handed to the
	 * click callback. An absent key reads as null, so an empty map leaves every slot unmarked.
	 */
	Map<String, String> conMap = new HashMap<>();

	public void setConMap(Map<String, String> conMap) {
		this.conMap = conMap;
		notifyDataSetChanged();
	}

	/**
	 * Key of the last tapped slot; while empty it matches no slot key, so nothing is highlighted
	 * until the first tap.
	 */
	String choice = "";

	@Override
	public int setViewId() {
		return R.layout.my_default_item;
	}

	class ViewHolder {
		@Bind(R.id.tv_lunch)
		TextView tvLunch;
		@Bind(R.id.ll_lunch)
		LinearLayout llLunch;
		@Bind(R.id.tv_dinner)
		TextView tvDinner;
		@Bind(R.id.ll_dinner)
		LinearLayout llDinner;
		@Bind(R.id.tv_day)
		TextView tvDay;

		ViewHolder(View convertView) {
			ButterKnife.bind(this, convertView);
		}
	}

	@Override
	public Object setViewNew(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	public void getViewNew(int position, View convertView, ViewGroup parent,
			Object viewHolder, DateSelect entity) {

		ViewHolder holder = (ViewHolder) viewHolder;

		// Last-month cells are hidden with GONE and their day text is cleared, so a recycled view
		// never shows a stale number.
		if (entity.getType() == DateSelection.LAST_MONTH) {// 上个月的日期不显示

			holder.tvDay.setText("");
			convertView.setVisibility(View.GONE);
		} else {
			holder.tvDay.setText("" + entity.getDay());
			convertView.setVisibility(View.VISIBLE);
		}

		// 拼接日期 yyyy-MM-dd
		final String times = entity.getYear() + "-"
				+ MyData.stringFormat(entity.getMonth(), "00") + "-"
				+ MyData.stringFormat(entity.getDay(), "00");

		holder.llLunch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the tapped slot and redraws all rows so only this slot keeps the
				// highlight; the callback receives conMap's value, which is null for an unmarked
				// slot.
				choice = times + "_1";
				if (onViewClick != null)
					onViewClick.onClickMeal(conMap.get(times + "_1"), times,
							"1", times + "(午餐)");
				notifyDataSetChanged();
			}
		});

		if (conMap.get(times + "_1") != null) {
			holder.llLunch.setBackgroundColor(Color.parseColor("#DBF9FB"));
			holder.tvLunch.setVisibility(View.VISIBLE);
		} else {
			holder.llLunch.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tvLunch.setVisibility(View.INVISIBLE);
		}

		holder.llDinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice = times + "_2";
				if (onViewClick != null)
					onViewClick.onClickMeal(conMap.get(times + "_2"), times,
							"2", times + "(晚餐)");
				notifyDataSetChanged();
			}
		});

		if (conMap.get(times + "_2") != null) {
			holder.llDinner.setBackgroundColor(Color.parseColor("#DBF9FB"));
			holder.tvDinner.setVisibility(View.VISIBLE);
		} else {
			holder.llDinner.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tvDinner.setVisibility(View.INVISIBLE);
		}

		// Runs after the plain background is set, so the highlight replaces it; a marked slot gets
		// a different image than an empty one.
		if (MyData.equals(choice, times + "_1")) {
			if (conMap.get(times + "_1") != null) {
				holder.llLunch.setBackgroundResource(R.mipmap.current1);
			} else {
				holder.llLunch.setBackgroundResource(R.mipmap.current2);
			}
		}

		if (MyData.equals(choice, times + "_2")) {
			if (conMap.get(times + "_2") != null) {
				holder.llDinner.setBackgroundResource(R.mipmap.current1);
			} else {
				holder.llDinner.setBackgroundResource(R.mipmap.current2);
			}
		}
	}

	@Override
	protected void assLieComplete() {
		super.assLieComplete();
		// Decrementing i after a removal rechecks the element that shifted into index i; without
		// it, the second of two adjacent next-month entries would be skipped.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == DateSelection.NEXT_MONTH) {
				list.remove(i);
				i--;
			}
		}
	}

	OnViewClick onViewClick;

	public interface OnViewClick {

		void onClickMeal(String content, String date, String mealType,
				String title);

	}

	public void setOnViewClick(OnViewClick onViewClick) {
		this.onViewClick = onViewClick;
	}
}
