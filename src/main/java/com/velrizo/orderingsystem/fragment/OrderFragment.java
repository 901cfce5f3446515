/*
 * Shows a week strip of order days, a category column, a package list with an optional advertising
 * banner header, a summary of chosen and bought meals, and a cart badge, all built from two server
 * requests. getWeekInfo posts request 2 or 5, and the shared HTTP handler in inten stores the days
 * in topdata and redraws the strip. For request 2 it also calls getData, whose request 1 reply
 * fills conList, buyList and cartNumber and rebuilds the banner, list, category column and
 * summary. Adding and removing items go through OrderUtil, which reports back through the
 * ShoppingCartCallback methods here. setType or setTypeSuper must be called before the view is
 * created, since onCreateView and onActivityCreated read the mode flags, and http and the adapter
 * exist only after inten runs in onActivityCreated.
 */
package com.velrizo.orderingsystem.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.mobile.entity.Navig;
import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.analytical.CurveAnimation;
import com.sy.mobile.analytical.MyAnimation;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NavigationView;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.ASinglePointMeal;
import com.velrizo.orderingsystem.DinnerCalendar;
import com.velrizo.orderingsystem.MainActivity;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.Recharge;
import com.velrizo.orderingsystem.RedEnvelopes;
import com.velrizo.orderingsystem.ScreenOrder;
import com.velrizo.orderingsystem.ShoppingCart;
import com.velrizo.orderingsystem.ShowDio;
import com.velrizo.orderingsystem.SignIn;
import com.velrizo.orderingsystem.TryToEat;
import com.velrizo.orderingsystem.WebViewStatistics;
import com.velrizo.orderingsystem.adapter.OrderAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is both the click listener for its own fixed buttons and the cart callback target
 * of its OrderUtil.
 */
public class OrderFragment extends Fragment implements View.OnClickListener, OrderUtil.ShoppingCartCallback {
	/**
	 * 标记是否初始化完毕
	 */
	protected boolean isViewInitiated;
	RelativeLayout rl;
	LinearLayout weekLin;
	LinearLayout dateLin;
	LinearLayout left_Lin;
	LinearLayout top_selected;
	TextView top_title;
	RelativeLayout top_tile_lin;
	TextView top_re;
	ListView cainilv;
	RelativeLayout yx;
	/**
	 * Category rows from the last package reply. Each row holds tagName, tagRemark, showType,
	 * tagId, tagPic and a packageInfoList of package maps whose lunchSum and dinnerSum are cart
	 * counts. Indices here match left_re_bg and left_text_sum. They also match ListView rows,
	 * shifted by one while the banner header is attached.
	 */
	List<Map<String, Object>> conList = new ArrayList<Map<String, Object>>();
	/**
	 * Background views and count badges of the category column, filled in conList order by
	 * showLeftView; showLeftBg and showLeftSum index them by category position.
	 */
	List<RelativeLayout> left_re_bg = new ArrayList<RelativeLayout>();
	List<TextView> left_text_sum = new ArrayList<TextView>();
	OrderAdapter orderAdapter;
	private int screenWidth, screenHeight;
	ChitChatSQL sql;
	View clickView;
	HttpDream http;
	/**
	 * Whether the selected-meals panel is open; changed only by openView and closeView.
	 */
	boolean top_select_is;
	TextView text_sum;
	ImageView cart_bg;
	/**
	 * Package map of the row last acted on. OnDetermine reads its packageId and reduceShoppingCart
	 * its counts, so it must be set before the popup or reduce call.
	 */
	Map<String, String> operation = new HashMap<String, String>();
	/**
	 * True while the summary panel animation runs; each animation's completion callback resets it.
	 */
	boolean execute = false;
	CurveAnimation curve;
	/**
	 * Day in yyyy-MM-dd form used for package requests, popups and the filter screen. inten sets
	 * it to today, and selection mode then replaces it with selectionTime.
	 */
	String current = "";
	/**
	 * A category tap clears this so the onScroll event caused by its setSelection call is skipped
	 * and does not overwrite the title and highlight just set; that skipped event sets it back to
	 * true.
	 */
	boolean isG = true;
	List<Map<String, String>> topdata = new ArrayList<Map<String, String>>();
	/**
	 * True while the banner header is attached, which moves every category row one position down
	 * in the ListView.
	 */
	boolean isV = false;
	LinearLayout top_content;
	RelativeLayout cart_re;
	LinearLayout main;
	TextView tv_payNow;
	int tess;
	TextView screen;
	LinearLayout linearLayoutFilter;
	String tagId;
	/** 餐饮日历用 */
	TextView sel_col;
	TextView ti;
	boolean isc = false;
	/**
	 * Cart total from the server, adjusted locally on reduce and after a quantity change;
	 * showLeftSum uses it for the badge and pay button.
	 */
	int cartNumber;
	String lunchAndDinner;
	/**
	 * Lunch plus dinner count of a package taken before its popup opens, so onActivityResult can
	 * add only the change to cartNumber.
	 */
	int domSum;
	View topView;
	LinearLayout top_selected_content;
	LinearLayout dinner;
	OrderUtil orderUtil;
	/**
	 * Count key, lunchSum or dinnerSum, of the meal the pending cart call changes;
	 * reduceShoppingCart reads that key from operation.
	 */
	String cartType;
	NavigationView nav;
	boolean isSelection = false;
	boolean isSupermarket = false;
	ScreenTools screenTools;
	String selectionTime;
	List<Map<String, String>> buyList = new ArrayList<Map<String, String>>();
	MyData myData = new MyData();
	ImageView openOrClose;

	/**
	 * Only binds views and click targets; data setup waits for onActivityCreated. The top padding
	 * from MainActivity.top is skipped in selection and supermarket modes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order, null);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		weekLin = (LinearLayout) view.findViewById(R.id.weekLin);
		dateLin = (LinearLayout) view.findViewById(R.id.dateLin);
		left_Lin = (LinearLayout) view.findViewById(R.id.left_Lin);
		top_title = (TextView) view.findViewById(R.id.top_title);
		top_tile_lin = (RelativeLayout) view.findViewById(R.id.top_tile_lin);
		top_re = (TextView) view.findViewById(R.id.top_re);
		text_sum = (TextView) view.findViewById(R.id.sum_text);
		cart_bg = (ImageView) view.findViewById(R.id.cart_bg);
		cainilv = (ListView) view.findViewById(R.id.cainilv);
		screen = (TextView) view.findViewById(R.id.screen);
		linearLayoutFilter = (LinearLayout) view.findViewById(R.id.linearLayoutFilter);
		sel_col = (TextView) view.findViewById(R.id.sel_col);
		ti = (TextView) view.findViewById(R.id.ti);
		top_selected = (LinearLayout) view.findViewById(R.id.top_selected);
		top_content = (LinearLayout) view.findViewById(R.id.top_content);
		top_selected_content = (LinearLayout) view.findViewById(R.id.top_selected_content);
		// 点击餐饮日历
		dinner = (LinearLayout) view.findViewById(R.id.dinner);
		dinner.setOnClickListener(this);

		sel_col.setOnClickListener(this);
		view.findViewById(R.id.openOrClose).setOnClickListener(this);
		openOrClose = (ImageView) view.findViewById(R.id.openOrClose);
		yx = (RelativeLayout) view.findViewById(R.id.yx);
		cart_re = (RelativeLayout) view.findViewById(R.id.cart_re);
		cart_re.setOnClickListener(this);
		tv_payNow = (TextView) view.findViewById(R.id.tv_payNow);
		tv_payNow.setOnClickListener(this);
		main = (LinearLayout) view.findViewById(R.id.main);
		if (!isSelection && !isSupermarket) {
			main.setPadding(0, MainActivity.top, 0, 0);
		}
		view.findViewById(R.id.screen).setOnClickListener(this);// 筛选
		view.findViewById(R.id.sc_on).setOnClickListener(this);
		view.findViewById(R.id.hb_on).setOnClickListener(this);
		view.findViewById(R.id.yj_on).setOnClickListener(this);
		view.findViewById(R.id.qd_on).setOnClickListener(this);
		return view;
	}

	/**
	 * Marks the view ready so setUserVisibleHint may start requests, then runs inten and adjusts
	 * for mode. Selection mode hides the cart bar and top area, hides ti, and shows sel_col, which
	 * closes the host activity. Supermarket mode hides ti and the calendar entry.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewInitiated = true;
		inten();
		if (isSelection) {
			hideTop();
			ti.setVisibility(View.GONE);
			// Must come after inten, which has just set current to today.
			current = selectionTime;
			sel_col.setVisibility(View.VISIBLE);
		} else if (isSupermarket) {
			ti.setVisibility(View.GONE);
			dinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns on supermarket mode, which adds beMarket=true to both requests; call it before the
	 * view is created.
	 */
	public void setTypeSuper() {
		isSupermarket = true;
	}

	/**
	 * Reloads on every start. Supermarket mode always fetches the week. Other modes fetch only
	 * when MainActivity.selInt equals 2, and selection mode then skips the week and loads packages
	 * for current directly.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isSupermarket) {
			getWeekInfo(true);
		} else if (MainActivity.selInt == 2) {
			if (isSelection) {
				getData(current);
			} else {
				getWeekInfo(true);
			}
		}
	}

	/**
	 * Refreshes when the fragment becomes visible, but only once onActivityCreated has run; http
	 * is built in inten, so an earlier visible hint is ignored.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isViewInitiated) {
			if (isSelection) {
				getData(current);
			} else {
				getWeekInfo(true);
			}
		}
	}

	/**
	 * Stores the selection mode inputs. selectionTime becomes current in onActivityCreated, and
	 * lunchAndDinner is passed to ShowDio from banner product links.
	 */
	public void setType(boolean isSelection, String selectionTime, String lunchAndDinner) {
		this.isSelection = isSelection;
		this.selectionTime = selectionTime;
		this.lunchAndDinner = lunchAndDinner;
	}

	private void hideTop() {
		cart_re.setVisibility(View.GONE);
		top_content.setVisibility(View.GONE);
	}

	/**
	 * Builds the helpers and wires four handlers: the HTTP reply handler, the list row actions,
	 * the scroll tracker and the popup confirm handler. Each request passes a number that comes
	 * back with its reply, so one handler can route every reply.
	 */
	private void inten() {
		screenTools = ScreenTools.instance(getActivity());
		screenWidth = screenTools.getScreenWidth();
		orderAdapter = new OrderAdapter(getActivity(), new ArrayList<Map<String, Object>>());
		cainilv.setAdapter(orderAdapter);
		sql = new ChitChatSQL(getActivity());
		http = new HttpDream(Data.url, getActivity());
		curve = new CurveAnimation(getActivity());
		orderUtil = new OrderUtil(getActivity());
		orderUtil.setShoppingCartCallback(this);
		// 当前日期
		current = MyData.getCurrentDate("yyyy-MM-dd");
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					// Replies whose statusCode is not 0 show errorMsg; a null reply shows a
					// generic failure toast.
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						switch (no) {
						// Requests 2 and 5 are week replies. Only 2 goes on to load packages for
						// current, so 5 just redraws the date strip.
						case 2:
						case 5:
							topdata = (List<Map<String, String>>) conMap.get("data");
							showView();
							if (no == 2) {
								getData(current);
							}
							break;
						case 1:
							// Request 1 is the package reply. conList is assigned before showTop
							// so banner product links can find packages through getComMap, and
							// before showLeftView and showLeftSum, which index it.
							Map<String, Object> dataMap = (Map<String, Object>) conMap.get("data");
							cartNumber = MyData.mToInt(dataMap.get("cartTotal"));
							conList = (List<Map<String, Object>>) dataMap.get("downList");
							buyList = (List<Map<String, String>>) dataMap.get("buyList");
							showTop(dataMap);
							orderAdapter.assLie(conList);
							showLeftView();
							showLeftSum();
							break;
						}
					} else {
						MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
					}
				} else {
					MyDialog.showTextToast("获取信息失败", getActivity());
				}
			}
		});
		orderAdapter.setOnclack(new OrderAdapter.Onclack() {
			@Override
			public void onClickView(View v, Map<String, String> comMap) {
				// Remembered so OnDetermine knows which package the popup confirmed.
				operation = comMap;
				orderUtil.showPopup(v, comMap, current, isSupermarket, true);
			}

			@Override
			public void onClickViewJian(Map<String, String> comMap) {
				subtractSum(comMap);
			}

			@Override
			public void onClickViewShow(View v, Map<String, String> map) {
				operation = map;
				// In selection mode a row tap does nothing. Otherwise the current count is saved
				// in domSum before the popup opens.
				if (!isSelection) {
					domSum = MyData.mToInt(map.get("dinnerSum")) + MyData.mToInt(map.get("lunchSum"));
					SeriaMap ser = new SeriaMap();
					ser.setMap(map);
					orderUtil.showPopup(v, map, current, isSupermarket, true);
				}
			}

			@Override
			public void onClickScreen(String tagID) {
				startActivity(new Intent(getActivity(), ScreenOrder.class).putExtra("tagId", tagID).putExtra("day",
						current));
			}
		});
		cainilv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("yx", firstVisibleItem + "");
				if (conList == null || conList.size() == 0) {
					return;
				}
				// Skips exactly one event after a category tap.
				if (!isG) {
					isG = true;
				} else {
					int curPostion;
					// With the banner header, list row 0 is the banner, so the title bar is hidden
					// there and list row n maps to category n-1. For example, firstVisibleItem 3
					// gives category 2. Without a header, row n is category n.
					if (isV) {
						if (firstVisibleItem == 0) {
							curPostion = 0;
							top_tile_lin.setVisibility(View.GONE);
						} else {
							top_tile_lin.setVisibility(View.VISIBLE);
							curPostion = firstVisibleItem - 1;
						}
					} else {
						top_tile_lin.setVisibility(View.VISIBLE);
						curPostion = firstVisibleItem;
					}
					top_title.setText(MyData.mToString(conList.get(curPostion).get("tagName")));
					top_re.setText(MyData.mToString(conList.get(curPostion).get("tagRemark")));
					// showType 0 shows the filter and records tagId for the screen button; any
					// other value hides it and clears tagId.
					if (MyData.mToString(conList.get(curPostion).get("showType")).equals("0")) {
						tagId = MyData.mToString(conList.get(curPostion).get("tagId"));
						screen.setVisibility(View.VISIBLE);
						linearLayoutFilter.setVisibility(View.VISIBLE);
					} else {
						tagId = "";
						screen.setVisibility(View.INVISIBLE);
						linearLayoutFilter.setVisibility(View.INVISIBLE);
					}
					showLeftBg(curPostion);
				}
			}
		});
		orderUtil.setDetermine(new OrderUtil.Determine() {

			@Override
			public void OnDetermine(String id, String type, View v, String selectDate, int ss) {
				clickView = v;
				cartType = type;
				tess = ss;
				// The meal type sent is 2 for dinnerSum and 1 for anything else; the result
				// arrives through addShoppingCart.
				orderUtil.cartAdd(operation.get("packageId"), type.equals("dinnerSum") ? "2" : "1", selectDate, ss);
			}
		});
	}

	// 获取信息
	private void getData(String day) {
		// Posts request 1 for one day's packages; the reply branch in inten rebuilds the list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put("day", day);
		if (isSupermarket) {
			map.put("beMarket", "true");
		}
		http.getData(null, null, "/ameal/package/getPackageInfo4App.json", map, HttpDream.MPOST, null, 1);
	}

	public void getWeekInfo(boolean isS) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		if (isSupermarket) {
			map.put("beMarket", "true");
		}
		// isS true sends request 2, which also reloads packages; false sends 5, which only
		// refreshes the date strip.
		http.getData(null, null, "/ameal/package/getWeekInfo.json", map, HttpDream.MPOST, null, isS ? 2 : 5);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 1:// 修改数量
				SeriaMap seriaMap = (SeriaMap) data.getSerializableExtra("data");
				Map<String, String> map = seriaMap.getMap();
				orderAdapter.modifiesTheNumber(map.get("packageId"), MyData.mToInt(map.get("dinnerSum")), "dinnerSum",
						MyData.mToInt(map.get("lunchSum")), "lunchSum");
				int dataNum = MyData.mToInt(map.get("dinnerSum")) + MyData.mToInt(map.get("lunchSum"));
				int num = dataNum - domSum;
				cartNumber += num;
				showLeftSum();
				break;
			case 2:
				((MainActivity) MainActivity.myAc).refreshOrderRecord();
				break;
			case 3:
				((MainActivity) MainActivity.myAc).pageView(2);
				break;
			}
		}
	}

	/**
	 * Rebuilds the whole date strip from topdata, so it must be called again to move the
	 * highlight. Days with canBuy -1 are greyed and marked not orderable. Otherwise cartType 1,2,
	 * 2 or 1 picks the meal label, and any other value shows not chosen.
	 */
	private void showView() {
		dateLin.removeAllViews();
		for (int i = 0; i < topdata.size(); i++) {
			final Map<String, String> dataMap = topdata.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_date_top, null);
			LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg);
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView state = (TextView) view.findViewById(R.id.state);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(dataMap.get("weekDay"));
			if (dataMap.get("canBuy").equals("-1")) {
				content.setTextColor(getResources().getColor(R.color.typeface));
			}
			String dy = dataMap.get("day");
			// Shows the last two characters of day, which is the day of month for yyyy-MM-dd.
			date.setText(dy.substring(dy.length() - 2, dy.length()));
			bg.setBackgroundDrawable(null);
			date.setTextColor(getResources().getColor(R.color.typeface_ash));
			// 餐类型
			String stateString = dataMap.get("cartType");
			if (dataMap.get("canBuy").equals("-1")) {
				state.setText("不可订");
				date.setTextColor(getResources().getColor(R.color.typeface));
				state.setTextColor(getResources().getColor(R.color.typeface));
			} else if (stateString.equals("1,2")) {
				state.setText("午 晚");
				state.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else if (stateString.equals("2")) {
				state.setText("晚");
				state.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else if (stateString.equals("1")) {
				state.setText("午");
				state.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				state.setTextColor(getResources().getColor(R.color.typeface_ash));
				state.setText("未选");
			}
			// The first entry is labelled today with its own background. The selected-day styling
			// below runs after it and overrides it when that entry is also current.
			if (i == 0) {
				date.setText("今");
				bg.setBackgroundResource(R.mipmap.today);
				date.setTextColor(getResources().getColor(R.color.appbackGroundColor));
				state.setTextColor(getResources().getColor(R.color.appbackGroundColor));
			}
			// 已选择
			if (MyData.equals(current, dataMap.get("day"))) {
				date.setTextColor(getResources().getColor(R.color.white));
				state.setTextColor(getResources().getColor(R.color.white));
				bg.setBackgroundResource(R.mipmap.select_r_ioc);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					current = dataMap.get("day");
					openOrClose.setImageResource(R.mipmap.close_rl);
					closeView();
					top_selected_content.removeAllViews();
					getData(current);
					showView();
				}
			});
			dateLin.addView(view);
		}
	}

	/**
	 * Day currently shown, in yyyy-MM-dd form.
	 */
	public String getCurrent() {
		return current;
	}

	// 左侧
	private void showLeftView() {
		if (conList == null || conList.size() == 0) {
			return;
		}
		top_title.setText(MyData.mToString(conList.get(0).get("tagName")));
		top_re.setText(MyData.mToString(conList.get(0).get("tagRemark")));
		left_re_bg.clear();
		left_text_sum.clear();
		left_Lin.removeAllViews();
		for (int i = 0; i < conList.size(); i++) {
			Map<String, Object> map = conList.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_left_item, null);
			RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.bg);
			ImageView im_ioc = (ImageView) view.findViewById(R.id.im_ioc);
			TextView content = (TextView) view.findViewById(R.id.content);
			TextView sum = (TextView) view.findViewById(R.id.sum);
			content.setText(MyData.mToString(map.get("tagName")));
			// Icons load from Data.url plus tagPic; an empty tagPic hides the icon.
			if (MyData.mToString(map.get("tagPic")).length() > 0) {
				im_ioc.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Data.url + map.get("tagPic"), im_ioc);
			} else {
				im_ioc.setVisibility(View.GONE);
			}
			left_re_bg.add(bg);
			left_text_sum.add(sum);
			final int curPostion = i;
			if (i == 0) {
				bg.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLeftBg(curPostion);
					// The setSelection call below fires onScroll. Clearing isG makes that event
					// skip, so the title update in this handler stands.
					isG = false;
					// While the banner header is attached, the list position is one past the
					// category index.
					if (isV) {
						if (cainilv.getCount() > curPostion + 1) {
							cainilv.setSelection(curPostion + 1);
						}
					} else {
						if (cainilv.getCount() > curPostion) {
							cainilv.setSelection(curPostion);
						}
					}
					if (conList.size() > curPostion) {
						top_tile_lin.setVisibility(View.VISIBLE);
						top_title.setText(MyData.mToString(conList.get(curPostion).get("tagName")));
						top_re.setText(MyData.mToString(conList.get(curPostion).get("tagRemark")));
						if (MyData.mToString(conList.get(curPostion).get("showType")).equals("0")) {
							tagId = MyData.mToString(conList.get(curPostion).get("tagId"));
							screen.setVisibility(View.VISIBLE);
							linearLayoutFilter.setVisibility(View.VISIBLE);
						} else {
							tagId = "";
							screen.setVisibility(View.INVISIBLE);
							linearLayoutFilter.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			left_Lin.addView(view);
		}
	}

	/**
	 * Paints exactly the row at page white and clears every other row; a page out of range clears
	 * them all.
	 */
	private void showLeftBg(int page) {
		for (int i = 0; i < left_re_bg.size(); i++) {
			if (i == page) {
				left_re_bg.get(i).setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				left_re_bg.get(i).setBackgroundDrawable(null);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void showLeftSum() {
		Map<String, Boolean> sel_map = new HashMap<String, Boolean>();
		Map<String, Boolean> sel_dinner_map = new HashMap<String, Boolean>();
		top_selected_content.removeAllViews();
		for (int i = 0; i < conList.size(); i++) {
			// 取出数据
			List<Map<String, String>> comList = (List<Map<String, String>>) conList.get(i).get("packageInfoList");
			int sum = 0;
			for (int i1 = 0; i1 < comList.size(); i1++) {
				Map<String, String> commodity = comList.get(i1);
				sum += MyData.mToInt(commodity.get("lunchSum"));
				sum += MyData.mToInt(commodity.get("dinnerSum"));
				// A package listed in several categories adds its count to each category badge but
				// gets one panel row per meal type, keyed by packageId. For example, lunchSum 2 in
				// two categories sets both badges to 2 and adds one lunch row x2.
				if (MyData.mToInt(commodity.get("lunchSum")) > 0) {
					if (sel_map.get(commodity.get("packageId")) == null) {
						sel_map.put(commodity.get("packageId"), true);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.selected_view, null);
						TextView name = (TextView) view.findViewById(R.id.name);
						ImageView type = (ImageView) view.findViewById(R.id.type);
						TextView top_selected_sum = (TextView) view.findViewById(R.id.top_selected_sum);
						top_selected_sum.setText("x" + MyData.mToInt(commodity.get("lunchSum")));
						type.setImageResource(R.mipmap.lunch_ioc);
						name.setText(commodity.get("packageName"));
						top_selected_content.addView(view);
					}
				}
				if (MyData.mToInt(commodity.get("dinnerSum")) > 0) {
					if (sel_dinner_map.get(commodity.get("packageId")) == null) {
						sel_dinner_map.put(commodity.get("packageId"), true);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.selected_view, null);
						TextView name = (TextView) view.findViewById(R.id.name);
						ImageView type = (ImageView) view.findViewById(R.id.type);
						TextView top_selected_sum = (TextView) view.findViewById(R.id.top_selected_sum);
						name.setText(commodity.get("packageName"));
						top_selected_sum.setText("x" + MyData.mToInt(commodity.get("dinnerSum")));
						type.setImageResource(R.mipmap.dinner_ioc);
						top_selected_content.addView(view);
					}
				}
			}
			if (sum > 0) {
				left_text_sum.get(i).setText("" + (sum));
				left_text_sum.get(i).setVisibility(View.VISIBLE);
			} else {
				left_text_sum.get(i).setVisibility(View.GONE);
			}
		}
		// 已买
		for (int i = 0; i < buyList.size(); i++) {
			Map<String, String> dataM = buyList.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.selected_view, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView type = (ImageView) view.findViewById(R.id.type);
			TextView top_selected_sum = (TextView) view.findViewById(R.id.top_selected_sum);
			name.setText(dataM.get("name"));
			top_selected_sum.setText("x" + dataM.get("packageNum"));
			if (dataM.get("eatType").equals("2")) {
				type.setImageResource(R.mipmap.dinner_ioc);
			} else {
				type.setImageResource(R.mipmap.lunch_ioc);
			}
			top_selected_content.addView(view);
		}
		// A total of zero or less hides the badge and greys the pay button.
		if (cartNumber > 0) {
			text_sum.setText("" + cartNumber);
			text_sum.setVisibility(View.VISIBLE);
			tv_payNow.setBackgroundResource(R.color.colorPrimary);
			cart_bg.setImageResource(R.mipmap.shoppingcar_full);
		} else {
			text_sum.setText("" + cartNumber);
			text_sum.setVisibility(View.GONE);
			cart_bg.setImageResource(R.mipmap.shoppingcar_empty);
			tv_payNow.setBackgroundResource(R.color.text_color_gray);
		}
	}

	/**
	 * Reduces by one only when the package is in the cart for a single meal type. When both lunch
	 * and dinner counts are positive, it shows a prompt and sends nothing; when both are zero,
	 * nothing happens. The cartType set here tells reduceShoppingCart which count to lower.
	 */
	private void subtractSum(Map<String, String> comMap) {
		operation = comMap;
		if (MyData.mToInt(comMap.get("lunchSum")) > 0 && MyData.mToInt(comMap.get("dinnerSum")) > 0) {
			MyDialog.showTextToast(getString(R.string.ordertoday_prompt), getActivity());
		} else {
			if (MyData.mToInt(comMap.get("lunchSum")) > 0 || MyData.mToInt(comMap.get("dinnerSum")) > 0) {
				if (MyData.mToInt(comMap.get("lunchSum")) > 0) {
					cartType = "lunchSum";
					orderUtil.cartReduce(comMap.get("packageId"), "1", current);
				} else {
					cartType = "dinnerSum";
					orderUtil.cartReduce(comMap.get("packageId"), "2", current);
				}
			}
		}
	}

	// 开
	private void openView() {
		// Grows the summary panel toward 55 dp in 10 dp steps with an interval of 10; execute
		// stays true until the completion callback.
		top_select_is = true;
		execute = true;
		MyAnimation myAnimation = new MyAnimation(top_selected);
		myAnimation.setHeigth(screenTools.dip2px(55));
		myAnimation.setSpeed(screenTools.dip2px(10));
		myAnimation.setInterval(10);
		myAnimation.setCompletion(new MyAnimation.Completion() {
			@Override
			public void OnCompletion() {
				execute = false;
			}
		});
		myAnimation.animationT(1);
	}

	// 关
	private void closeView() {
		// Collapses the panel with the same step size and interval; no target height is set here.
		top_select_is = false;
		execute = true;
		MyAnimation myAnimation = new MyAnimation(top_selected);
		myAnimation.setInterval(10); // 动画频率，值越小动画越流畅，但是处理器消耗大
		myAnimation.setSpeed(screenTools.dip2px(10)); // 动画速度
		myAnimation.setCompletion(new MyAnimation.Completion() {
			@Override
			public void OnCompletion() {
				execute = false;
			}
		});
		myAnimation.animationT(2);
	}

	/**
	 * 滚动图
	 */
	@SuppressWarnings("unchecked")
	private void showTop(Map<String, Object> dataMap) {
		// Replaces the banner header. It removes the old header and stops the old banner through
		// closCoo. A new header is added only when advertisingList is non-empty, and isV is set to
		// match.
		cainilv.removeHeaderView(topView);
		if (nav != null) {
			nav.closCoo();
		}
		List<Map<String, String>> topList = (List<Map<String, String>>) dataMap.get("advertisingList");
		if (topList != null && topList.size() > 0) {
			topView = LayoutInflater.from(getActivity()).inflate(R.layout.order_top_view, null);
			nav = (NavigationView) topView.findViewById(R.id.navview);
			myData.setWProportion(4.0, 1.0, nav, null);
			nav.init(getActivity());
			List<Navig> list = new ArrayList<Navig>();
			for (int i = 0; i < topList.size(); i++) {
				Map<String, String> conMap = topList.get(i);
				Navig map = new Navig();
				map.setImageurl(Data.url + conMap.get("picture"));
				map.setIntent(true);
				// linkType 0 opens a web page with staffId appended to linkHref, 1 opens the
				// product popup for a package found in conList, and 2 opens the recharge screen.
				if (conMap.get("linkType").equals("0")) {// 原来显示链接
					map.setIntent(new Intent(getActivity(), WebViewStatistics.class).putExtra("url",
							conMap.get("linkHref") + "?staffId=" + Data.userId));
				} else if (conMap.get("linkType").equals("1")) { // 商品
					// In selection mode a product ad gets no target screen.
					if (!isSelection) {
						Map<String, String> comMap = getComMap(conMap.get("packageId"));
						// getComMap returns an empty map, not null, for a missing package, so the
						// banner shows a not-found message instead.
						if (comMap.size() == 0) {
							map.setIntentString("商品不存在或已经下架");
						} else {
							domSum = MyData.mToInt(comMap.get("dinnerSum")) + MyData.mToInt(comMap.get("lunchSum"));
							SeriaMap ser = new SeriaMap();
							ser.setMap(comMap);
							map.setIntent(new Intent(getActivity(), ShowDio.class).putExtra("data", ser)
									.putExtra("isSelection", isSelection).putExtra("lunchAndDinner", lunchAndDinner)
									.putExtra("current", current));
						}
					}
				} else if (conMap.get("linkType").equals("2")) { // 充值
					map.setIntent(new Intent(getActivity(), Recharge.class));
				}
				list.add(map);
			}
			nav.intent(list);
			isV = true;
			cainilv.addHeaderView(topView);
		} else {
			isV = false;
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getComMap(String id) {
		for (int i = 0; i < conList.size(); i++) {
			// 取出数据
			List<Map<String, String>> comList = (List<Map<String, String>>) conList.get(i).get("packageInfoList");
			for (int i1 = 0; i1 < comList.size(); i1++) {
				Map<String, String> map = comList.get(i1);
				if (MyData.equals(id, map.get("packageId")))
					return map;
			}
		}
		return new HashMap<String, String>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc_on:
			// 试吃
			startActivity(new Intent(getActivity(), TryToEat.class));
			break;
		case R.id.hb_on:
			// 定制我的红包
			startActivity(new Intent(getActivity(), RedEnvelopes.class));
			break;
		case R.id.yj_on:
			// 一键订餐
			startActivity(new Intent(getActivity(), ASinglePointMeal.class));
			break;
		case R.id.qd_on:
			startActivity(new Intent(getActivity(), SignIn.class));
			break;
		case R.id.screen:
			startActivity(new Intent(getActivity(), ScreenOrder.class).putExtra("tagId", tagId).putExtra("day", current));
			break;
		case R.id.openOrClose:
			// Toggles the summary panel; closing it also hides yx when isc is true.
			if (top_select_is) {
				if (isc) {
					yx.setVisibility(View.GONE);
				}
				openOrClose.setImageResource(R.mipmap.close_rl);
				closeView();
			} else {
				openView();
				openOrClose.setImageResource(R.mipmap.open_rl);
			}
			break;
		case R.id.cart_re:
		case R.id.tv_payNow:
			startActivityForResult(new Intent(getActivity(), ShoppingCart.class), 2);
			break;
		case R.id.sel_col:
			getActivity().finish();
			break;
		// 餐饮日历
		case R.id.dinner:
			startActivityForResult(new Intent(getActivity(), DinnerCalendar.class), 3);
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (nav != null) {
			nav.closCoo();
		}
		http.onDestroy();
		super.onDestroy();
	}

	/**
	 * OrderUtil calls this after an add succeeds; it first refreshes the home cart total in
	 * MainActivity.
	 */
	@Override
	public void addShoppingCart() {
		((MainActivity) MainActivity.myAc).refreshHomeCartTotal();
		// The popup may have posted another day or meal than the one on screen, so the counts are
		// read back from the server.
		if (!isSelection) {
			// Request 2 reloads both the week strip and the packages.
			getWeekInfo(true);
		} else {
			// Sets isRe on DinnerCalendar before reloading the packages of current.
			DinnerCalendar.isRe = true;
			getData(current);
		}
	}

	/**
	 * Applies the reduction locally instead of reloading packages. The row named by operation
	 * drops one on cartType, for example lunchSum 1 becomes 0, and cartNumber falls by one.
	 * Outside selection mode, request 5 then refreshes only the date strip.
	 */
	@Override
	public void reduceShoppingCart() {
		((MainActivity) MainActivity.myAc).refreshHomeCartTotal();
		orderAdapter.modifiesTheNumber(operation.get("packageId"), MyData.mToInt(operation.get(cartType)) - 1, cartType);
		cartNumber--;
		showLeftSum();
		if (!isSelection) {
			getWeekInfo(false);
		} else {
			DinnerCalendar.isRe = true;
		}
	}

	/**
	 * Left empty, so a delete report changes nothing in this view.
	 */
	@Override
	public void deleteShoppingCart() {

	}

}
