/*
 * Renders a mixed list of three row kinds: an empty map shows the supplied header view, a map
 * holding "marketData" shows a vertical run of OrderItem views, and any other map shows up to nine
 * NewMainItem tiles in three rows of three. Taps from tiles, market items and "more" links all go
 * to the one Onclack listener set through setOnclack. Tile width is computed once in the
 * constructor from the screen width.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.sy.mobile.analytical.ScreenTools;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.control.NewMainItem;
import com.velrizo.orderingsystem.control.OrderItem;

import java.util.List;
import java.util.Map;

@Deprecated
public class NewMainAdapter extends MyBaseAdapter<Map<String, Object>> {

	View topView;
	ScreenTools screenTools;
	int ph;
	int w2, w3;

	/**
	 * Measures the screen once: w2 and w3 are a half and a third of the width after 20dp is taken
	 * off, so with a 1080px width and 20dp coming to 60px, w3 is (1080 - 60) / 3 = 340.
	 */
	public NewMainAdapter(Activity ac, List<Map<String, Object>> list,
			View topView) {
		mInf = LayoutInflater.from(ac);
		this.list = list;
		context = ac;
		this.topView = topView;
		screenTools = ScreenTools.instance(ac);

		ph = screenTools.getScreenWidth();

		w2 = (ph - screenTools.dip2px(20)) / 2;
		w3 = (ph - screenTools.dip2px(20)) / 3;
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

	/**
	 * Type is chosen from the map's contents: 0 for an empty map, 2 when "marketData" is present,
	 * 1 otherwise; getViewTypeCount returns 3 to cover these values.
	 */
	@Override
	public int getItemViewType(int position) {

		if (list.get(position).size() == 0) {
			return 0;
		} else {

			if (list.get(position).get("marketData") != null)
				return 2;
			else
				return 1;
		}

	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	class Holder {
		TextView title, more;
		LinearLayout content_lin1,content_lin2,content_lin3,linearLayout_no_data;

	}
	class HolderMarket {
		TextView  title, more;
		LinearLayout content_lin;


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> data = list.get(position);
		Holder holder = null;
		HolderMarket holderMarket = null;

		// Type 0 returns topView itself whether or not a recycled view was passed, and gets no
		// holder; types 1 and 2 inflate their own layout and keep their holder in the view's tag.
		if (convertView == null) {

			if (getItemViewType(position) == 0) {
				convertView = topView;
			} else {

					if (getItemViewType(position) == 2) {
						holderMarket = new HolderMarket();
						convertView = mInf.inflate(R.layout.main_super, null);
						holderMarket.title = (TextView) convertView.findViewById(R.id.title);
						holderMarket.content_lin = (LinearLayout) convertView
								.findViewById(R.id.content_lin);
						holderMarket.more = (TextView) convertView
								.findViewById(R.id.more);
						convertView.setTag(holderMarket);
					}else{

						holder = new Holder();
						convertView = mInf.inflate(R.layout.new_main_content, null);
						holder.title = (TextView) convertView.findViewById(R.id.title);
						holder.content_lin1 = (LinearLayout) convertView
								.findViewById(R.id.content_lin1);
						holder.content_lin2 = (LinearLayout) convertView
								.findViewById(R.id.content_lin2);
						holder.content_lin3 = (LinearLayout) convertView
								.findViewById(R.id.content_lin3);
						holder.more = (TextView) convertView
								.findViewById(R.id.more);
						convertView.setTag(holder);
					}


			}

		} else {
			if (getItemViewType(position) == 0) {
				convertView = topView;
			} else
				if (getItemViewType(position) == 2) {
				holderMarket = (HolderMarket) convertView.getTag();
			}
					else {
				holder = (Holder) convertView.getTag();
			}

		}

		if (getItemViewType(position) == 1) {
			holder.title.setText("" + data.get("tagName"));

			final	List<Map<String, String>> packageInfoList = (List<Map<String, String>>) data
					.get("packageInfoList");



			// The rows are cleared before refilling because a recycled view still holds the tiles
			// of the row it showed before.
			holder.content_lin1.removeAllViews();
			holder.content_lin2.removeAllViews();
			holder.content_lin3.removeAllViews();

			// The second row shows from four items and the third from seven; with 5 items rows one
			// and two show and row three is GONE.
			if(packageInfoList.size()> 3){

				holder.content_lin2.setVisibility(View.VISIBLE);
			}else{
				holder.content_lin2.setVisibility(View.GONE);
			}
			if(packageInfoList.size() > 6){
				holder.content_lin3.setVisibility(View.VISIBLE);
			}else{
				holder.content_lin3.setVisibility(View.GONE);
			}
			// At most nine tiles are built: indices 0-2 go to row one, 3-5 to row two and 6-8 to
			// row three, and items beyond the ninth are not shown.
			for (int i = 0; i < packageInfoList.size() && i < 9; i++) {
				final Map<String, String> pMap = packageInfoList.get(i);
				NewMainItem newMainItem = new NewMainItem(context);
				newMainItem.init(pMap, w3);
				// Forwards the pMap captured for this tile rather than the map the tile passes
				// back.
				newMainItem.setOnclack(new NewMainItem.Onclack() {
					@Override
					public void onClickView(View v, Map<String, String> comMap) {
						if (onclack != null)
							onclack.onClickView(v, pMap);
					}
				});

				if (i < 3) {
					holder.content_lin1.addView(newMainItem);
				} else if (i < 6) {
					holder.content_lin2.addView(newMainItem);
				} else {
					holder.content_lin3.addView(newMainItem);
				}



			}
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onclack != null)
						onclack.onClickViewMore();


				}
			});
		} else if (getItemViewType(position) == 2) {

			// Market rows are rebuilt on every bind with one OrderItem per marketData entry; both
			// tap kinds are forwarded as onClickView with a null view.
			holderMarket.content_lin.removeAllViews();
			List<Map<String, String>> marketData = (List<Map<String, String>>) data
					.get("marketData");

			for (int i = 0; i < marketData.size(); i++) {
				Map<String, String> comMap = marketData.get(i);
				OrderItem orderItem = new OrderItem(context);
				orderItem.init(comMap);
				orderItem.setOnclack(new OrderItem.Onclack() {
					@Override
					public void onClickView(View v, Map<String, String> comMap) {
						onclack.onClickView(null, comMap);
					}

					@Override
					public void onClickViewShow(View v,
												Map<String, String> comMap) {
						onclack.onClickView(null, comMap);
					}

					@Override
					public void onClickViewJian(Map<String, String> comMap) {

					}
				});
				holderMarket.content_lin.addView(orderItem);
			}
			holderMarket.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onclack != null)
						onclack.onClickViewMore();

				}
			});
		}

		return convertView;

	}

	Onclack onclack;

	/**
	 * Listener for "more" links and item taps from every row kind.
	 */
	public interface Onclack {

		void onClickViewMore();

		void onClickViewShow(Map<String, String> comMap);

		void onClickView(View v, Map<String, String> comMap);

	}

	public void setOnclack(Onclack onclack) {
		this.onclack = onclack;
	}

}
