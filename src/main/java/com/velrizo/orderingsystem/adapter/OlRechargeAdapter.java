/*
 * Shows recharge amounts where the tapped one is drawn as selected and its id and amount go to an
 * OnCli listener. Selection lives in price: a tap stores the row's "money" value and redraws, and
 * each row compares its own "money" with price to choose text color and background. A "money" of
 * "0" is shown as the "other" option.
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
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class OlRechargeAdapter extends MyBaseAdapter<Map<String, String>> {

	public OlRechargeAdapter(Activity ac, List<Map<String, String>> list) {
		mInf = LayoutInflater.from(ac);
		this.list = list;
		context = ac;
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

	class Holder {
		TextView db, discount;
		LinearLayout lin_bg;

	}

	/**
	 * Amount of the selected row; empty at the start, so no row matches until a tap, and two rows
	 * with the same amount would both appear selected.
	 */
	String price = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.olrecharge_item, null);
			holder.db = (TextView) convertView.findViewById(R.id.db);
			holder.lin_bg = (LinearLayout) convertView.findViewById(R.id.lin_bg);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each row's "money" must be non-null, since equals is called on it.
		if (map.get("money").equals(price)) {
			holder.db.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.lin_bg.setBackgroundResource(R.drawable.button2);
		} else {
			holder.db.setTextColor(context.getResources().getColor(
					R.color.colorPrimary));
			holder.lin_bg.setBackgroundResource(R.drawable.frame_main);
		}

		// The tip label is hidden for a null or empty "tips", but its text is still set, so a
		// recycled row never keeps an earlier tip.
		if (map.get("tips") != null && map.get("tips").length() > 0) {
			holder.discount.setVisibility(View.VISIBLE);
		} else {
			holder.discount.setVisibility(View.GONE);
		}
		holder.discount.setText(map.get("tips"));

		// A zero amount shows the "other" label; any other value gets the yuan suffix, so "50"
		// shows as 50元.
		if (MyData.equals(map.get("money"), "0")) {
			holder.db.setText("其他");
		} else {
			holder.db.setText(map.get("money") + "元");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				price = map.get("money");
				if (oncli != null)
					oncli.OnClick(map.get("id"), map.get("money"));

				notifyDataSetChanged();

			}
		});

		return convertView;

	}

	OnCli oncli;

	public interface OnCli {
		void OnClick(String id, String money);
	}

	public void setOncli(OnCli oncli) {
		this.oncli = oncli;
	}

}
