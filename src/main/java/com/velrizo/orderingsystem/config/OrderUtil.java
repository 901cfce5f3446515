/*
 * Builds the order dialog for a meal package and sends cart add, reduce and delete requests to the
 * server. showPopup and showMarketPopup inflate a layout and fill it from a string map. They let
 * the user pick lunch or dinner through showDioButton, which records the choice in the shared
 * evening field. The confirm button passes packageId, the meal's sum key, a date and a quantity to
 * the Determine listener. Cart calls go through one HttpDream whose single return handler, set in
 * init, dispatches on the request number and notifies ShoppingCartCallback.
 */
package com.velrizo.orderingsystem.config;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.AuthenticationSuccess;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.datepicker.CustomDatePicker;
import com.velrizo.orderingsystem.datepicker.DateFormatUtils;
import com.wxample.data.MyData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OrderUtil {
	/**
	 * One client serves all cart requests; its return handler is registered once, by init in the
	 * constructor.
	 */
	HttpDream http;
	Activity activity;
	/**
	 * Shared dialog helper; every close or confirm button calls closeDialog on it.
	 */
	MyDialog md = new MyDialog();
	/**
	 * Written only by showDioButton and read by the confirm buttons; any value other than
	 * lunchData sends "dinnerSum".
	 */
	int evening;// 1 lunch 2 dinner
	final int lunchData = 1;
	final int dinnerData = 2;
	/**
	 * lunch, dinner and brief are reassigned by each popup, so showDioButton restyles the views of
	 * the most recently built dialog.
	 */
	TextView lunch;
	TextView dinner;
	TextView brief;
	LinearLayout linearLayout_changeDate;
	TextView tv_changeDate;

	/**
	 * init must run after http is created, because it registers the response handler on that
	 * client.
	 */
	public OrderUtil(Activity activity) {
		this.activity = activity;

		http = new HttpDream(Data.url, activity);
		init();
	}

	/**
	 * Defaults isSuper and isBig to false.
	 */
	public void showPopup(View conv, Map<String, String> comMap, String current) {
		showPopup(conv, comMap, current, false, false);
	}

	/**
	 * Defaults isBig to false.
	 */
	public void showPopup(View conv, Map<String, String> comMap,
			String current, boolean isSuper) {
		showPopup(conv, comMap, current, isSuper, false);
	}

	/**
	 * Starts as the date passed to showPopup; the date picker overwrites it, and showPopup's
	 * confirm button sends it.
	 */
	private String selectDate;
	private CustomDatePicker mDatePicker;

	/**
	 * isBig chooses the larger layout, which adds a date picker; isSuper only relabels the time
	 * caption.
	 */
	public void showPopup(View conv, Map<String, String> comMap,
			String current, boolean isSuper, boolean isBig) {
		selectDate = current;
		View view;
		if (isBig) {
			view = LayoutInflater.from(activity).inflate(R.layout.chioc_dio_big,
					null);
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.chioc_dio,
					null);
		}

		final TextView times = (TextView) view.findViewById(R.id.times);
		if (isBig) {
			linearLayout_changeDate = (LinearLayout) view
					.findViewById(R.id.linearLayout_changeDate);
			// Picker range runs from the passed date to one calendar month later, e.g. 15 March to
			// 15 April. Calendar clamps month ends, so 31 January gives 28 or 29 February.
			long beginTimestamp = DateFormatUtils.str2Long(current, false);

			long currentTimestamp = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(beginTimestamp);
			calendar.add(Calendar.MONTH, 1);
			long endTimestamp = calendar.getTimeInMillis();
			mDatePicker = new CustomDatePicker(activity, new CustomDatePicker.Callback() {
				@Override
				public void onTimeSelected(long timestamp) {
					// Label and selectDate get the same formatted string, so confirm sends the
					// date shown.
					times.setText(DateFormatUtils.long2Str(timestamp, false));
					selectDate = DateFormatUtils.long2Str(timestamp, false);
				}
			}, beginTimestamp, endTimestamp);

			mDatePicker.setCancelable(true);
			mDatePicker.setCanShowPreciseTime(false);
			mDatePicker.setScrollLoop(false);
			mDatePicker.setCanShowAnim(false);
			linearLayout_changeDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the picker preset to the date on the label, which is the current
					// selection.
					mDatePicker.show(times.getText().toString());
				}
			});
		}

		lunch = (TextView) view.findViewById(R.id.lunch);
		dinner = (TextView) view.findViewById(R.id.dinner);
		TextView name = (TextView) view.findViewById(R.id.name);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		brief = (TextView) view.findViewById(R.id.brief);
		TextView tvType = (TextView) view.findViewById(R.id.tv_type);

		TextView stock = (TextView) view.findViewById(R.id.stock);
		TextView pri = (TextView) view.findViewById(R.id.pri);
		final EditText number_ = (EditText) view.findViewById(R.id.number_);
		if (isSuper) {
			tvType.setText("配送时间:");
		}
		// headPic is a path appended to the base url.
		ImageLoader.getInstance().displayImage(
				Data.url + comMap.get("headPic"), head);
		pri.setText("￥" + comMap.get("nowPrice"));
		name.setText(MyData.mToString(comMap.get("packageName")));
		times.setText("" + current);
		// Stock text is visible only when Data.showStock is "0".
		if (MyData.equals(Data.showStock, "0")) {
			stock.setVisibility(View.VISIBLE);
		} else {
			stock.setVisibility(View.INVISIBLE);
		}
		// For planType "1", each meal with stock above zero is selected and gets a click listener.
		// Dinner is handled second, so with lunchStock 3 and supperStock 5 the dialog ends on
		// dinner showing "晚餐剩余5份". A meal with no stock is disabled and gets no listener.
		if (MyData.equals(comMap.get("planType"), "1")) {
			if (MyData.mToInt(comMap.get("lunchStock")) > 0) {
				stock.setText("午餐剩余" + comMap.get("lunchStock") + "份");
				showDioButton(lunchData);
				lunch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stock.setText("午餐剩余" + comMap.get("lunchStock") + "份");
						showDioButton(lunchData);
					}
				});
			} else {
				lunch.setEnabled(false);
				lunch.setBackgroundResource(R.mipmap.type_not);
			}
			if (MyData.mToInt(comMap.get("supperStock")) > 0) {
				stock.setText("晚餐剩余" + comMap.get("supperStock") + "份");
				showDioButton(dinnerData);
				dinner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stock.setText("晚餐剩余" + comMap.get("supperStock") + "份");
						showDioButton(dinnerData);
					}
				});
			} else {
				dinner.setEnabled(false);
				dinner.setBackgroundResource(R.mipmap.type_not);
			}

			// Both stocks zero: the sold-out text replaces the stock text, and no showDioButton
			// call is made, so evening keeps its earlier value.
			if (MyData.mToInt(comMap.get("lunchStock")) == 0
					&& MyData.mToInt(comMap.get("supperStock")) == 0) {
				stock.setText("已售罄");
			}
		} else {
			// Other plan types show a single stock count and choose a default meal. Lunch is
			// chosen when lunchSum is 0, otherwise dinner when dinnerSum is 0, otherwise lunch.
			// For example, lunchSum 2 and dinnerSum 0 selects dinner.
			stock.setText(String.format(
					activity.getResources().getString(R.string.sw_stock),
					comMap.get("stock")));
			if (MyData.mToInt(comMap.get("lunchSum")) == 0) {
				showDioButton(lunchData);
			} else if (MyData.mToInt(comMap.get("dinnerSum")) == 0) {
				showDioButton(dinnerData);
			} else {
				showDioButton(lunchData);
			}
			lunch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDioButton(lunchData);
				}
			});
			dinner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDioButton(dinnerData);
				}
			});
		}
		// Places the cursor after any text in the quantity field.
		number_.setSelection(number_.getText().toString().length());
		// Both close views dismiss the dialog without notifying the Determine listener.
		view.findViewById(R.id.closet).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						md.closeDialog();
					}
				});
		view.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						md.closeDialog();
					}
				});

		view.findViewById(R.id.determine).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The quantity is passed on unchecked, so zero or an unparsed value
						// reaches the listener as MyData.mToInt returns it.
						int ss = MyData.mToInt(number_.getText().toString());
						// With no listener set, confirm only closes the dialog.
						if (determine != null) {
							if (evening == lunchData) {
								determine.OnDetermine(comMap.get("packageId"),
										"lunchSum", conv, selectDate, ss);
							} else {
								determine.OnDetermine(comMap.get("packageId"),
										"dinnerSum", conv, selectDate, ss);
							}
						}
						md.closeDialog();
					}
				});

		md.showCustom(activity, view);
	}

	/**
	 * Same flow as showPopup, with the small layout, an original price and the "name" key.
	 * Data.isAdmin keeps meals selectable at zero stock. There is no picker, so confirm sends the
	 * passed date.
	 */
	public void showMarketPopup(View conv, Map<String, String> comMap,
			String current, boolean isSuper) {
		View view = LayoutInflater.from(activity).inflate(R.layout.chioc_dio,
				null);
		selectDate = current;
		lunch = (TextView) view.findViewById(R.id.lunch);
		dinner = (TextView) view.findViewById(R.id.dinner);
		TextView name = (TextView) view.findViewById(R.id.name);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		brief = (TextView) view.findViewById(R.id.brief);
		TextView tvType = (TextView) view.findViewById(R.id.tv_type);

		TextView stock = (TextView) view.findViewById(R.id.stock);
		TextView pri = (TextView) view.findViewById(R.id.pri);
		TextView tv_originalPrice = (TextView) view
				.findViewById(R.id.tv_originalPrice);
		final TextView times = (TextView) view.findViewById(R.id.times);
		final EditText number_ = (EditText) view.findViewById(R.id.number_);
		if (isSuper) {
			tvType.setText("配送时间：");
		}
		ImageLoader.getInstance().displayImage(
				Data.url + comMap.get("headPic"), head);
		pri.setText("¥" + comMap.get("nowPrice"));
		tv_originalPrice.setText("原价:¥" + comMap.get("originalPrice"));
		name.setText(MyData.mToString(comMap.get("name")));
		times.setText(" 用餐时间：  " + current);
		if (MyData.equals(Data.showStock, "0")) {
			stock.setVisibility(View.VISIBLE);
		} else {
			stock.setVisibility(View.INVISIBLE);
		}
		if (MyData.equals(comMap.get("planType"), "1")) {
			// An admin keeps the lunch button enabled and selectable even with no lunch stock.
			if (MyData.mToInt(comMap.get("lunchStock")) > 0 || Data.isAdmin) {
				stock.setText("午餐剩余" + comMap.get("lunchStock") + "份");
				showDioButton(lunchData);
				lunch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stock.setText("午餐剩余" + comMap.get("lunchStock") + "份");
						showDioButton(lunchData);
					}
				});
			} else {
				lunch.setEnabled(false);
				lunch.setBackgroundResource(R.mipmap.type_not);
				// Disabled meals here also get grey text, which showDioButton leaves unchanged.
				lunch.setTextColor(activity.getResources().getColor(
						R.color.typeface_deep_ash));
			}
			if (MyData.mToInt(comMap.get("supperStock")) > 0 || Data.isAdmin) {
				stock.setText("晚餐剩余" + comMap.get("supperStock") + "份");
				showDioButton(dinnerData);
				dinner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stock.setText("晚餐剩余" + comMap.get("supperStock") + "份");
						showDioButton(dinnerData);
					}
				});
			} else {
				dinner.setEnabled(false);
				dinner.setBackgroundResource(R.mipmap.type_not);
				dinner.setTextColor(activity.getResources().getColor(
						R.color.typeface_deep_ash));
			}

			// An admin can still see the sold-out text, while both buttons stay enabled.
			if (MyData.mToInt(comMap.get("lunchStock")) == 0
					&& MyData.mToInt(comMap.get("supperStock")) == 0) {
				stock.setText("已售罄");
			}
		} else {
			stock.setText(String.format(
					activity.getResources().getString(R.string.sw_stock),
					comMap.get("stock")));
			if (MyData.mToInt(comMap.get("lunchSum")) == 0) {
				showDioButton(lunchData);
			} else if (MyData.mToInt(comMap.get("dinnerSum")) == 0) {
				showDioButton(dinnerData);
			} else {
				showDioButton(lunchData);
			}
			lunch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDioButton(lunchData);
				}
			});
			dinner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDioButton(dinnerData);
				}
			});
		}

		number_.setSelection(number_.getText().toString().length());

		view.findViewById(R.id.closet).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						md.closeDialog();
					}
				});
		view.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						md.closeDialog();
					}
				});

		view.findViewById(R.id.determine).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						int ss = MyData.mToInt(number_.getText().toString());
						if (determine != null) {
							if (evening == lunchData) {
								determine.OnDetermine(
										comMap.get("packageId"),
										"lunchSum", conv, current, ss);
							} else {
								determine.OnDetermine(
										comMap.get("packageId"),
										"dinnerSum", conv, current, ss);
							}
						}
						md.closeDialog();
					}
				});

		md.showCustom(activity, view);
	}

	/**
	 * Stores the choice and gives the chosen meal type_sel and the other type_not, both with white
	 * text; brief shows the choice. Disabled buttons are skipped and keep their greyed look.
	 */
	private void showDioButton(int type) {
		evening = type;
		if (evening == dinnerData) {
			brief.setText("已选:晚餐");
			if (dinner.isEnabled()) {
				dinner.setTextColor(activity.getResources().getColor(
						R.color.white));
				dinner.setBackgroundResource(R.mipmap.type_sel);
			}
			if (lunch.isEnabled()) {
				lunch.setTextColor(activity.getResources().getColor(
						R.color.white));
				lunch.setBackgroundResource(R.mipmap.type_not);
			}
		} else {
			brief.setText("已选:午餐");
			if (lunch.isEnabled()) {
				lunch.setTextColor(activity.getResources().getColor(
						R.color.white));
				lunch.setBackgroundResource(R.mipmap.type_sel);
			}
			if (dinner.isEnabled()) {
				dinner.setTextColor(activity.getResources().getColor(
						R.color.white));
				dinner.setBackgroundResource(R.mipmap.type_not);
			}
		}
	}

	/**
	 * sumType is "lunchSum" or "dinnerSum", and conv is the view passed to the popup.
	 */
	public interface Determine {
		public void OnDetermine(String packageId, String sumType, View conv,
				String date, int ss);
	}

	/**
	 * Optional; the confirm buttons check it for null.
	 */
	Determine determine;

	public void setDetermine(Determine determine) {
		this.determine = determine;
	}

	/**
	 * Users whose Data.userStatus is not "3" are sent to AuthenticationSuccess and no request is
	 * made. packageNum is sent only for ss above zero, so 0 omits it. Request number 2 routes the
	 * reply to case 2 in init.
	 */
	public void cartAdd(String packageId, String eatType, String current, int ss) {// 购物车加

		if (!MyData.equals(Data.userStatus, "3")) {
			activity.startActivity(new Intent(activity,
					AuthenticationSuccess.class));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Data.userId);
			map.put("packageId", packageId);
			map.put("eatType", eatType);
			map.put("eatDay", current);
			if (ss > 0) {
				map.put("packageNum", "" + ss);
			}
			// Each call creates its own loading dialog for HttpDream.
			http.getData("add", "/ameal/cart/add.json", map, HttpDream.MPOST,
					MyDialog.createLoadingDialog(activity), 2);
		}
	}

	public void getMyCartTotal() {

	}

	/**
	 * Unlike cartAdd, there is no userStatus check; request number 3 routes the reply to case 3.
	 */
	public void cartReduce(String packageId, String eatType, String current) {// 购物车减

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put("packageId", packageId);
		map.put("eatType", eatType);
		map.put("eatDay", current);
		http.getData("reduce", "/ameal/cart/reduce.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(activity), 3);

	}

	/**
	 * ids is sent as given; request number 4 routes the reply to case 4.
	 */
	public void cartDelete(String ids) {// 删除购物车

		Map<String, String> map = new HashMap<String, String>();
		map.put("ids", ids);
		http.getData("delete", "/ameal/cart/delete.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(activity), 4);
	}

	/**
	 * Each method fires only after its request succeeds, per the checks in init.
	 */
	public interface ShoppingCartCallback {
		public void addShoppingCart();

		public void reduceShoppingCart();

		public void deleteShoppingCart();
	}

	ShoppingCartCallback shoppingCartCallback;

	public void setShoppingCartCallback(
			ShoppingCartCallback shoppingCartCallback) {
		this.shoppingCartCallback = shoppingCartCallback;
	}

	/**
	 * Handles replies as follows: null content shows a failure toast, and a statusCode other than
	 * "0" shows errorMsg. Anything else is dispatched by the number given to getData.
	 */
	private void init() {
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						switch (no) {
						case 2:
							// Add succeeds only when data.status is "0". The callback runs before
							// the success toast, and a non-empty warning gets a second toast.
							Map<String, String> dataMap2 = (Map<String, String>) conMap
									.get("data");
							if (dataMap2.get("status").equals("0")) {
								if (shoppingCartCallback != null) {
									shoppingCartCallback.addShoppingCart();
								}
								MyDialog.showTextToast("添加购物车成功", activity);
								if (dataMap2.get("warning").length() > 0) {
									MyDialog.showTextToast(
											dataMap2.get("warning"), activity);
								}
							} else {
								MyDialog.showTextToast(
										MyData.mToString(conMap
												.get("errorMsg")), activity);
							}
							break;
						case 3:
							// Reduce checks boolCode at the top level of the reply, not inside
							// data.
							if (conMap.get("boolCode").equals("0")) {
								if (shoppingCartCallback != null) {
									shoppingCartCallback.reduceShoppingCart();
								}
							} else {
								MyDialog.showTextToast(
										MyData.mToString(conMap.get("errorMsg")),
										activity);
							}
							break;
						case 4:
							// Delete treats any statusCode "0" reply as success, with no further
							// field check.
							if (shoppingCartCallback != null) {
								shoppingCartCallback.deleteShoppingCart();
							}
							break;

						// Numbers other than 2, 3 and 4 are ignored.
						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								MyData.mToString(conMap.get("errorMsg")),
								activity);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", activity);
				}
			}
		});
	}
}
