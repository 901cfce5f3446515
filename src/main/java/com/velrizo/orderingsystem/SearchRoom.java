/*
 * Runs a meal-package search screen for the day passed in the intent, with hot search terms, a
 * saved search history and cart controls on each result. One HttpDream callback set in init
 * handles both requests: number 1 fills the hot-term chips and number 2 fills the result list.
 * Tapping a result stores it in operation, and choosing minus or confirming a quantity sets
 * cartType before OrderUtil is asked to change the cart. When OrderUtil reports the change through
 * addShoppingCart or reduceShoppingCart, those read operation and cartType to update the shown
 * count, so both must already be set.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.ChoiceControl;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.SearchOrderAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.OrderUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRoom extends BaseActivity implements OrderUtil.ShoppingCartCallback {
	/**
	 * The request number passed to each getData call comes back as no in the callback, which is
	 * how the hot-term and search responses are told apart.
	 */
	HttpDream http = new HttpDream(Data.url, this);
	EditText searchr;
	DragListView cainilv;
	ScrollView soso;
	LinearLayout hisear, history, list_lin;
	ChoiceControl hot_lin;
	SearchOrderAdapter searchOrderAdapter;
	/**
	 * Filled from the "day" intent extra in init and sent with every search, popup and cart call;
	 * null if the extra is absent.
	 */
	String day = "";
	OrderUtil orderUtil;
	/**
	 * The result item last tapped; the cart callbacks read its packageId and its counts, so it has
	 * to be set before OrderUtil reports back.
	 */
	Map<String, String> operation = new HashMap<String, String>();
	/**
	 * Lunch plus dinner count of the item opened in the details screen, for example lunchSum "1"
	 * and dinnerSum "2" give 3.
	 */
	int domSum;
	ChitChatSQL sql = new ChitChatSQL(this);
	/**
	 * Either "lunchSum" or "dinnerSum", naming which count of operation the pending cart change
	 * applies to.
	 */
	String cartType;
	/** How many the last confirm added: the typed quantity, or 1 when none is sent. */
	int addSum;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.searchroom);
		searchr = (EditText) findViewByIdBase(R.id.searchr);
		hot_lin = (ChoiceControl) findViewByIdBase(R.id.hot_lin);
		list_lin = (LinearLayout) findViewByIdBase(R.id.list_lin);
		history = (LinearLayout) findViewByIdBase(R.id.history);
		hisear = (LinearLayout) findViewByIdBase(R.id.hisear);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		soso = (ScrollView) findViewByIdBase(R.id.soso);
		findViewByIdBase(R.id.clear).setOnClickListener(this);
		findViewByIdBase(R.id.sel_col).setOnClickListener(this);
		// Wires the search box and list listeners, so it must run after searchr and cainilv are
		// looked up above.
		getView();
	}

	@Override
	protected void init() {
		setTitle("搜索");
		day = getIntent().getStringExtra("day");
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		orderUtil = new OrderUtil(this);
		orderUtil.setShoppingCartCallback(this);
		searchOrderAdapter = new SearchOrderAdapter(this,
				new ArrayList<Map<String, String>>());
		cainilv.setAdapter(searchOrderAdapter);

		hot_lin.setColor(getResources().getColor(R.color.colorPrimary), -1, -1,
				-1);
		hot_lin.setGap(10);
		hot_lin.setOnclickView(new ChoiceControl.OnclickView() {

			@Override
			public void onClick(Map<String, String> map) {
				getDataDetails(map.get("name"));
			}
		});
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					@SuppressWarnings({ "unchecked" })
					Map<String, Object> contMap = (Map<String, Object>) content;
					// Status "0" means success; any other status shows the server's errorMsg and
					// leaves the screen unchanged.
					if (contMap.get("statusCode").equals("0")) {
						switch (no) {
						// Hot terms arrive as plain strings; each is wrapped in a map under
						// "name", the key the chip click handler reads back to start a search.
						case 1:
							@SuppressWarnings("unchecked")
							List<String> dataList = (List<String>) contMap
									.get("data");
							List<Map<String, String>> list = new ArrayList<Map<String, String>>();
							for (int i = 0; i < dataList.size(); i++) {
								Map<String, String> test = new HashMap<String, String>();
								test.put("name", dataList.get(i));
								list.add(test);
							}
							hot_lin.setDatas(list);
							break;
						case 2:
							@SuppressWarnings("unchecked")
							List<Map<String, String>> comList = (List<Map<String, String>>) contMap
									.get("data");
							// A non-empty result hides the search panel and shows the list; an
							// empty one brings the search panel back instead of showing an empty
							// list.
							if (comList.size() > 0) {
								soso.setVisibility(View.GONE);
								list_lin.setVisibility(View.VISIBLE);
							} else {
								soso.setVisibility(View.VISIBLE);
								list_lin.setVisibility(View.GONE);
							}

							searchOrderAdapter.assLie(comList);
							break;
						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								MyData.mToString(contMap.get("errorMsg")),
								SearchRoom.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", SearchRoom.this);
				}

			}
		});
		searchOrderAdapter.setOnclack(new SearchOrderAdapter.Onclack() {

			@Override
			public void onClickView(View v, Map<String, String> comMap) {
				// Saved so OnDetermine and addShoppingCart know which package the popup was opened
				// for.
				operation = comMap;
				orderUtil.showPopup(v, comMap, day);
			}

			@Override
			public void onClickViewJian(Map<String, String> comMap) {
				subtractSum(comMap);
			}

			@Override
			public void onClickViewShow(Map<String, String> map) {
				domSum = MyData.mToInt(map.get("dinnerSum"))
						+ MyData.mToInt(map.get("lunchSum"));
				SeriaMap ser = new SeriaMap();
				ser.setMap(map);
				// Request code 1 matches case 1 in onActivityResult, where the counts edited in
				// the details screen are written back to the list.
				startActivityForResult(new Intent(SearchRoom.this, ShowDio.class)
						.putExtra("data", ser)
						.putExtra("isSelection", false)
						.putExtra("lunchAndDinner", "").putExtra("current", day),
						1);
			}
		});
		orderUtil.setDetermine(new OrderUtil.Determine() {

			@Override
			public void OnDetermine(String id, String type, View v,
					String selectDate, int ss) {
				cartType = type;
				// A typed quantity of 0 or less still sends ss to cartAdd, but the list counts it
				// as one: ss 3 gives addSum 3, ss 0 gives addSum 1.
				addSum = ss > 0 ? ss : 1;
				orderUtil
						.cartAdd(operation.get("packageId"),
								type.equals("dinnerSum") ? "2" : "1", day,
								ss);
			}
		});
		showHis();
		getDataHot();
	}

	@Override
	public void addShoppingCart() {
		// The list shows the count from operation plus what was added; operation itself is not
		// changed here, so the base is the count at the time the item was picked.
		searchOrderAdapter.modifiesTheNumber(operation.get("packageId"),
				MyData.mToInt(operation.get(cartType)) + addSum, cartType);
	}

	@Override
	public void reduceShoppingCart() {
		// Shows one less than the stored count of the item, on the meal side subtractSum chose.
		searchOrderAdapter.modifiesTheNumber(operation.get("packageId"),
				MyData.mToInt(operation.get(cartType)) - 1, cartType);
	}

	@Override
	public void deleteShoppingCart() {
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.clear:
			// Empties the stored history as well as the rows on screen, then hides the history
			// section.
			sql.searchreDelete();
			history.removeAllViews();
			hisear.setVisibility(View.GONE);
			break;

		case R.id.sel_col:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data from the details screen the list keeps its current counts.
		if (data != null) {
			switch (requestCode) {
			case 1:
				SeriaMap seriaMap = (SeriaMap) data.getSerializableExtra("data");
				Map<String, String> map = seriaMap.getMap();
				// Both meal counts of the package are replaced at once with the values the details
				// screen returned.
				searchOrderAdapter.modifiesTheNumber(map.get("packageId"),
						MyData.mToInt(map.get("dinnerSum")), "dinnerSum",
						MyData.mToInt(map.get("lunchSum")), "lunchSum");
				break;
			}
		}
	}

	private void getView() {
		searchr.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the keyboard's search action and a hardware Enter run the search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The term is searched, stored, and the history rows rebuilt so it appears at
					// once.
					getDataDetails(searchr.getText().toString());
					sql.searchreInsert(searchr.getText().toString());
					showHis();
					return true;
				}
				return false;
			}
		});
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh and load-more only end the list's loading state; neither
				// requests more data.
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 12);
	}

	private void subtractSum(Map<String, String> comMap) {
		operation = comMap;
		// With both lunch and dinner counts above zero it only shows a prompt, since it cannot
		// tell which to reduce. Otherwise the non-zero side is reduced, lunch checked first:
		// lunchSum 0 and dinnerSum 2 give cartType "dinnerSum" and meal code "2". With both at
		// zero nothing happens.
		if (MyData.mToInt(comMap.get("lunchSum")) > 0
				&& MyData.mToInt(comMap.get("dinnerSum")) > 0) {
			MyDialog.showTextToast(getString(R.string.ordertoday_prompt), this);
		} else if (MyData.mToInt(comMap.get("lunchSum")) > 0
				|| MyData.mToInt(comMap.get("dinnerSum")) > 0) {
			if (MyData.mToInt(comMap.get("lunchSum")) > 0) {
				cartType = "lunchSum";
				orderUtil.cartReduce(comMap.get("packageId"), "1", day);
			} else {
				cartType = "dinnerSum";
				orderUtil.cartReduce(comMap.get("packageId"), "2", day);
			}

		}

	}

	private void getDataDetails(String con) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put("day", day);
		map.put("packageName", con);
		// Searches packages of the day by name for the current user; request number 2 routes the
		// reply to the result-list case.
		http.getData("getHotHistoryList",
				"/ameal/package/choosePackageList.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 2);
	}

	private void getDataHot() {
		// Sends no parameters; request number 1 routes the reply to the hot-term case.
		http.getData("getHotHistoryList",
				"/ameal/package/getHotHistoryList.json", null, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 1);
	}

	private void showHis() {
		// Old rows are cleared first so repeated calls do not duplicate history entries.
		history.removeAllViews();
		List<String> searlist = sql.searchreInfor();
		if (searlist.size() == 0) {
			hisear.setVisibility(View.GONE);
		} else {
			hisear.setVisibility(View.VISIBLE);
			for (int i = 0; i < searlist.size(); i++) {
				View searView = LayoutInflater.from(this).inflate(
						R.layout.searitem, null);
				final TextView searname = (TextView) searView
						.findViewById(R.id.name);
				searname.setText(searlist.get(i));
				// Tapping a history entry searches it again without storing it a second time.
				searname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getDataDetails(searname.getText().toString());
					}
				});
				history.addView(searView);
			}
		}
	}

}
