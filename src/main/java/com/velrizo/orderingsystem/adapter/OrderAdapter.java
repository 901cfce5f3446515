/*
 * Lists order sections, each a titled block with one OrderItem per entry in its "packageInfoList".
 * Item events and the section's screen link are forwarded through the Onclack listener.
 * modifiesTheNumber edits the matching package maps in place across all sections and redraws, and
 * the items are rebuilt from those same maps.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.control.OrderItem;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class OrderAdapter extends MyBaseAdapter<Map<String, Object>> {

	public OrderAdapter(Activity ac, List<Map<String, Object>> list) {
		mInf = LayoutInflater.from(ac);
		this.list = list;
		context = ac;
	}

	/**
	 * getItemViewType returns only CONTENT, so every row uses the order_top layout even though two
	 * view types are declared.
	 */
	static final int TOP = 0, CONTENT = 1;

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
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		return CONTENT;
	}

	class Holder {
		TextView top_title, screen;
		LinearLayout conList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = list.get(position);
		Holder holder = null;

		if (convertView == null) {

			holder = new Holder();
			convertView = mInf.inflate(R.layout.order_top, null);
			holder.top_title = (TextView) convertView.findViewById(R.id.top_title);
			holder.conList = (LinearLayout) convertView.findViewById(R.id.conList);
			holder.screen = (TextView) convertView.findViewById(R.id.screen);
			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();

		}

		holder.top_title.setText(MyData.mToString(map.get("tagName")));
		// Each section needs a "showType"; "0" shows the screen link, and any other value makes it
		// INVISIBLE, which keeps its space in the layout.
		if (map.get("showType").equals("0")) {
			holder.screen.setVisibility(View.VISIBLE);
		} else {
			holder.screen.setVisibility(View.INVISIBLE);
		}

		// Items are cleared and rebuilt on every bind because the recycled view still holds the
		// previous section's items.
		holder.conList.removeAllViews();

		holder.screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onclack != null) {
					onclack.onClickScreen(MyData.mToString(map.get("tagId")));

				}

			}
		});

		List<Map<String, String>> comList = (List<Map<String, String>>) map
				.get("packageInfoList");
		for (int i = 0; i < comList.size(); i++) {
			final Map<String, String> comMap = comList.get(i);

			OrderItem orderItem = new OrderItem(context);
			orderItem.init(comMap);
			orderItem.setOnclack(new OrderItem.Onclack() {
				@Override
				public void onClickViewJian(Map<String, String> comMap) {
					if (onclack != null)
						onclack.onClickViewJian(comMap);

				}

				@Override
				public void onClickView(View v, Map<String, String> comMap) {
					if (onclack != null)
						onclack.onClickView(v, comMap);
				}

				// Passes the comMap captured for this item, not the map argument, to
				// onClickViewShow.
				@Override
				public void onClickViewShow(View v, Map<String, String> map) {
					if (onclack != null)
						onclack.onClickViewShow(v, comMap);

				}
			});
			holder.conList.addView(orderItem);
		}

		return convertView;

	}

	Onclack onclack;

	public interface Onclack {

		void onClickViewJian(Map<String, String> comMap);

		void onClickView(View v, Map<String, String> comMap);

		void onClickViewShow(View v, Map<String, String> map);

		void onClickScreen(String tagId);

	}

	public void setOnclack(Onclack onclack) {
		this.onclack = onclack;
	}

	/**
	 * Updates a single key; the null key2 makes the longer form skip its second put.
	 */
	public void modifiesTheNumber(String packageId, int unitNum, String key) {
		modifiesTheNumber(packageId, unitNum, key, 0, null);
	}

	/**
	 * Walks every section and package; each map whose "packageId" matches gets key set to unitNum
	 * as text (unitNum 3 stores "3"), and key2 likewise when not null. Matches in several sections
	 * are all updated, and with no match nothing changes but the list still redraws.
	 */
	public void modifiesTheNumber(String packageId, int unitNum, String key,
			int unitNum2, String key2) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			List<Map<String, String>> comList = (List<Map<String, String>>) map
					.get("packageInfoList");
			for (int i1 = 0; i1 < comList.size(); i1++) {
				Map<String, String> comMap = comList.get(i1);
				if (MyData.equals(packageId, comMap.get("packageId"))) {
					comMap.put(key, "" + unitNum);

					if (key2 != null)
						comMap.put(key2, "" + unitNum2);
				}
			}
		}
		notifyDataSetChanged();
	}

}
