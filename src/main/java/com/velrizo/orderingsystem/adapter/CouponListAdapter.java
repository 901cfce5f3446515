/*
 * Lists coupons from string maps, showing value, name, spending limit, validity period and the
 * phone number set through setType. type picks one status icon for the whole list, and entry
 * switches between plain listing and picking mode. In picking mode the mark shows only on the
 * coupon whose id equals couponId. Tapping a row there ends the activity with result code 1 and
 * the coupon's "id" and "value" as extras.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class CouponListAdapter extends MyBaseAdapter<Map<String, String>> {

	/**
	 * Status shared by every row: 0, 1 and 2 each pick an icon, and any other value hides it.
	 */
	int type;
	int entry;
	/**
	 * couponId marks the current pick in picking mode; userTel fills each row's restriction text.
	 */
	String couponId,userTel;

	/**
	 * 0 未使用 
	 * 1 已过期 
	 * 2 已使用
	 * 其他值，隐藏状态图标
	 * @param type
	 */
	public void setType(int type,String userTel) {
		this.type = type;
		this.userTel=userTel;
	}
	
	/**
	 * 0隐藏
	 * 1显示
	 * @param entry
	 */
	public void setEntry(int entry) {
		this.entry = entry;
	}
	
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public CouponListAdapter(Activity context, List<Map<String, String>> list) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.coupon_item, null);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.useLimit = (TextView) convertView.findViewById(R.id.useLimit);
			holder.tv_coupon_info = (TextView) convertView.findViewById(R.id.tv_coupon_info);
			holder.iv_couponselect = (ImageView) convertView.findViewById(R.id.iv_couponselect);
			holder.iv_couponstatus = (ImageView) convertView.findViewById(R.id.iv_couponstatus);
			holder.timers = (TextView) convertView.findViewById(R.id.timers);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.value.setText(map.get("value"));
		holder.name.setText(map.get("name"));
		holder.useLimit.setText("满" + map.get("useLimit") + "可用");
		holder.tv_coupon_info.setText("限用户"+userTel+"使用");
		holder.timers.setText("使用时间" + map.get("startTime") + "至" + map.get("endTime"));
		// entry 0 hides the pick mark; any other value turns on picking mode.
		if (entry == 0) {
			holder.iv_couponselect.setVisibility(View.GONE);
		} else {
			holder.iv_couponselect.setVisibility(View.VISIBLE);
			// The mark ends up visible only when the row's "id" matches couponId.
			if (MyData.equals(couponId, map.get("id"))) {
				holder.iv_couponselect.setVisibility(View.VISIBLE);
			} else {
				holder.iv_couponselect.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					context.setResult(1, new Intent().putExtra("id", map.get("id")).putExtra("value", map.get("value")));
					context.finish();	
				}});
		}
		// Set back to visible first, because a recycled row may have been hidden by the default
		// branch.
		holder.iv_couponstatus.setVisibility(View.VISIBLE);
		switch (type) {
		case 0: // 未使用	
			holder.iv_couponstatus.setImageResource(R.mipmap.couponunused);
			break;
		case 1: // 已过期
			holder.iv_couponstatus.setImageResource(R.mipmap.couponexpired);
			break;
		case 2: // 已使用
			holder.iv_couponstatus.setImageResource(R.mipmap.couponused);
			break;
		default:
			holder.iv_couponstatus.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	class Holder {
		TextView value, name, useLimit, timers , tv_coupon_info;
		ImageView iv_couponselect, iv_couponstatus;
	}
}
