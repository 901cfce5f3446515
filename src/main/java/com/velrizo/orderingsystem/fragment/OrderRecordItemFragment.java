/*
 * Shows one kind of order list, chosen by type, as a paged pull-to-refresh list. The list is fed
 * by POST requests through an HttpDream client whose single callback dispatches on a request
 * number. The parent must call setType before the view is built. onActivityCreated then runs init,
 * which creates the adapter, the payment helper and the http client, before the first getData.
 * Unpaid and all pages use an order adapter with cancel, pay and detail actions and keep their
 * fetched rows in comList; the unused page uses a commodity adapter instead. On the unpaid page a
 * one-second timer counts down each order's leftTime and drives the parent's red_d badge.
 */
package com.velrizo.orderingsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.ApplyAfterSale;
import com.velrizo.orderingsystem.ErShow;
import com.velrizo.orderingsystem.OrderDetails;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.adapter.OrderRecordCommodityAdapter;
import com.velrizo.orderingsystem.adapter.OrderRecordNewAdapter;
import com.velrizo.orderingsystem.config.PayUtil;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.UrlData;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderRecordItemFragment extends Fragment
{
	/**
	 * These codes are sent to the server as the type parameter; the default type of 1 equals
	 * UN_USED.
	 */
	public static final int UN_PAY = 0;
	public static final int UN_USED = 1;
	public static final int ALL = 3;
	DragListView cainilv;
	LinearLayout linearLayout_nodata;
	HttpDream http;
	OrderRecordNewAdapter orderRecordNewAdapter;
	OrderRecordCommodityAdapter orderRecordCommodityAdapter;
	int type = 1, page = 1;
	PayUtil payUtil;
	OrderRecordFragment orderRecordFragment;
	Timer timer;

	/**
	 * Returns this so the parent can chain the call onto the constructor when it builds the pager
	 * pages.
	 */
	public Fragment setType(int type, OrderRecordFragment orderRecordFragment)
	{
		this.type = type;
		this.orderRecordFragment = orderRecordFragment;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.listview_not, null);
		linearLayout_nodata = (LinearLayout) view.findViewById(R.id.linearLayout_nodata);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener()
		{

			@Override
			public void onRefresh()
			{
				// 数据加载完毕，
				cainilv.onLoad();
				// A pull-down restarts at page 1, so the response handler replaces the list
				// instead of appending to it.
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore()
			{
				// 数据加载完毕，
				cainilv.onLoad();
				// Loading more advances the page so the response is appended; for example, from
				// page 2 this requests page 3.
				page++;
				getData();
			}
		}, type + 900);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// init must run first because it creates http, which getData uses.
		init();
		getData();
	}

	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false before the view is attached, so getData cannot run before init has
		// created http. Once the view is attached, the page reloads from page 1 each time it is
		// shown to the user.
		if (this.isVisible())
		{
			if (isVisibleToUser)
			{
				page = 1;
				getData();
			}
		}
	}

	private void init()
	{
		payUtil = new PayUtil(getActivity());
		// The unpaid and all pages share the order adapter and the countdown setup, while the
		// unused page gets the commodity adapter and its two actions.
		if (type == ALL || type == UN_PAY)
		{
			orderRecordNewAdapter = new OrderRecordNewAdapter(getActivity(), new ArrayList<Map<String, Object>>());
			cainilv.setAdapter(orderRecordNewAdapter);
			orderRecordNewAdapter.setIsTos(false);
			orderRecordNewAdapter.setUseOnclick(new OrderRecordNewAdapter.OnClick()
			{
				@Override
				public void notDelete(final String name)
				{
					// Cancelling asks for confirmation first and sends the request only from the
					// dialog's click listener.
					MyDialog.createChoiceDialog(getActivity(), "确定取消订单吗", null, null, null, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MyDialog.closeDialog();
							notDeleteDa(name);
						}
					});
				}

				@Override
				public void pay(String name)
				{
					payUtil.showDi();
					payUtil.setOrId(name);
				}

				@Override
				public void click(String name)
				{
					// Uses request code 1; onActivityResult refreshes all pages whenever any
					// result data comes back.
					startActivityForResult(new Intent(getActivity(), OrderDetails.class).putExtra("orId", name), 1);
				}
			});
			countDown();
		}
		else
		{
			orderRecordCommodityAdapter = new OrderRecordCommodityAdapter(getActivity(), new ArrayList<Map<String, Object>>());
			cainilv.setAdapter(orderRecordCommodityAdapter);
			orderRecordCommodityAdapter.setIsTos(false);
			orderRecordCommodityAdapter.setUseOnclick(new OrderRecordCommodityAdapter.UseOnclick()
			{
				@Override
				public void Click(Map<String, Object> dataMap)
				{
					SeriaMap ser = new SeriaMap();
					ser.setMapObj(dataMap);
					startActivityForResult(new Intent(getActivity(), ErShow.class).putExtra("data", ser), 1);
				}
			});
			orderRecordCommodityAdapter.setRefundOnclick(new OrderRecordCommodityAdapter.RefundOnclick()
			{
				@Override
				public void Click(Map<String, Object> dataMap)
				{
					SeriaMap seriaMap = new SeriaMap();
					seriaMap.setMapObj(dataMap);
					startActivity(new Intent(getActivity(), ApplyAfterSale.class).putExtra("data", seriaMap));
				}
			});

		}

		// Payment success and payment failure both reload all three pages through the parent.
		payUtil.setOperation(new PayUtil.Operation()
		{
			@Override
			public void OnSubmission()
			{

			}

			@Override
			public void OnPayment()
			{
				orderRecordFragment.refreshAll();
				//支付成功
			}

			@Override
			public void OnFailPay()
			{
				//支付失败
				orderRecordFragment.refreshAll();
			}

			@Override
			public void OnFrameClose(String name, int signPay)
			{
				payUtil.getDataPay(signPay);
			}
		});
		http = new HttpDream(Data.url, getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object content, int No)
			{
				if (content != null)
				{
					Map<String, Object> conMap = (Map<String, Object>) content;
					// Any statusCode other than "0" shows the server's errorMsg and skips the
					// request-specific handling.
					if (MyData.mToString(conMap.get("statusCode")).equals("0"))
					{
						Map<String, Object> dataMap = (Map<String, Object>) conMap.get("data");
						// No is the request number passed as the last argument to getData: 1 is
						// the list fetch, 2 and 3 are cancellations, and 5 is code use.
						switch (No)
						{
							case 1:
								if (type == ALL || type == UN_PAY)
								{
									// Page 1 replaces comList with the response rows and later
									// pages append to it, so the countdown handler sees every
									// loaded order.
									if (page == 1)
									{
										comList = (List<Map<String, Object>>) dataMap.get("rows");
									}
									else
									{
										comList.addAll((List<Map<String, Object>>) dataMap.get("rows"));
									}
									if (type == UN_PAY && comList.size() == 0)
									{
										// An empty unpaid list hides the badge here, because the
										// countdown handler only updates the badge while comList
										// has rows.
										orderRecordFragment.red_d.setVisibility(View.GONE);
									}
									// The empty-state view reflects the whole accumulated list,
									// not just this page's rows.
									if (comList.size() == 0)
									{
										linearLayout_nodata.setVisibility(View.VISIBLE);
									}
									else
									{
										linearLayout_nodata.setVisibility(View.GONE);
									}
									orderRecordNewAdapter.assLie(comList);
								}
								else
								{
									// The commodity adapter keeps its own rows and this page does
									// not fill comList. The empty-state view is only re-evaluated
									// on page 1.
									if (page == 1)
									{
										if (((List<Map<String, Object>>) dataMap.get("rows")).size() == 0)
										{
											linearLayout_nodata.setVisibility(View.VISIBLE);
										}
										else
										{
											linearLayout_nodata.setVisibility(View.GONE);
										}
										orderRecordCommodityAdapter.assLie((List<Map<String, Object>>) dataMap.get("rows"));
									}
									else
									{
										orderRecordCommodityAdapter.addLie((List<Map<String, Object>>) dataMap.get("rows"));
									}
								}
								break;
							case 2:
								// A cancellation sent by comDeleteDa reloads only this page, from
								// page 1.
								if (conMap.get("boolCode").equals("0"))
								{
									page = 1;
									getData();
								}
								else
								{
									MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
								}
								break;
							case 3:
								if (conMap.get("boolCode").equals("0"))
								{
									// A cancellation sent by notDeleteDa reloads all three pages,
									// so the other lists update too.
									orderRecordFragment.refreshAll();
								}
								else
								{
									MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
								}
								break;
							case 5:
								if (conMap.get("boolCode").equals("0"))
								{
									MyDialog.createChoiceOneDialog(getActivity(), "使用成功", null, null);
									// Reloads using the current page value, which is not reset
									// here.
									getData();
								}
								else
								{
									MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
								}
								break;
						}
					}
					else
					{
						MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), getActivity());
					}
				}
				else
				{
					// A null response shows a generic failure toast.
					MyDialog.showTextToast("获取信息失败", getActivity());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null)
		{
			// Any returned data, whatever the request or result code, reloads all three pages.
			orderRecordFragment.refreshAll();
		}
	}

	private void countDown()
	{
		// Only the UN_PAY page ticks; the ALL page never does. Any existing
		// timer is cancelled first so that only one ticks at a time.
		if (type == UN_PAY)
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// Fires every 1000 ms after a 1000 ms delay on the Timer's own thread. run only posts
			// a message, so the list and the views are changed on the handler's thread.
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(0);
				}
			}, 1000, 1000);
		}

	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (comList != null && comList.size() > 0)
			{
				Map<String, Object> testMap;
				long leftTime;
				boolean sl = false;
				for (int i = 0; i < comList.size(); i++)
				{
					testMap = comList.get(i);
					// Only orders with status "0" count down; all others keep their leftTime.
					if (testMap.get("status").equals("0"))
					{
						// leftTime is parsed from its string form and written back as a string.
						// For example, "2500" becomes "1500", then "500", and on the next tick the
						// order is removed because 500 is not above 1000.
						leftTime = Long.parseLong(testMap.get("leftTime") + "");
						if (leftTime > 1000)
						{
							sl = true;
							leftTime -= 1000;
							testMap.put("leftTime", leftTime + "");
						}
						else
						{
							comList.remove(testMap);
							// Steps back because the removal shifts the next entry into index i.
							i--;
						}
					}
				}
				if(orderRecordNewAdapter!=null){
					orderRecordNewAdapter.notifyDataSetChanged();
				}
				// The badge shows while at least one order is still counting down and hides
				// otherwise; an empty comList skips this and leaves the badge unchanged.
				if (sl)
				{
					orderRecordFragment.red_d.setVisibility(View.VISIBLE);
				} else
				{
					orderRecordFragment.red_d.setVisibility(View.GONE);
				}
			}
			return false;
		}
	});
	/**
	 * Holds the rows of the unpaid or all list; case 1 of the response handler may replace this
	 * reference with the response's list.
	 */
	List<Map<String, Object>> comList = new ArrayList<Map<String, Object>>();

	/**
	 * Always uses request number 1 with no loading dialog; the page field decides in the callback
	 * whether the rows replace or extend the list.
	 */
	public void getData()
	{
		Map<String, String> map = new HashMap<>();
		map.put("userId", Data.userId);
		map.put("type", type + "");
		map.put("page", page + "");
		map.put("version", "1");
		http.getData(null, "/ameal/order/getOrderList.json", map, HttpDream.MPOST, null, 1);
	}

	/**
	 * Sends only orderIds to UrlData.cancelOrder, and the reply is handled as request 2.
	 */
	private void comDeleteDa(String name)
	{
		Map<String, String> map = new HashMap<>();
		map.put("orderIds", name);
		http.getData("cancelOrder", UrlData.cancelOrder, map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 2);
	}

	/**
	 * Sends the same cancel action plus userId, and the reply is handled as request 3, which
	 * refreshes every page.
	 */
	private void notDeleteDa(String name)
	{
		Map<String, String> map = new HashMap<>();
		map.put("orderIds", name);
		map.put("userId", Data.userId);
		http.getData("cancelOrder", "/ameal/order/cancelOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 3);
	}

	/**
	 * The reply is handled as request 5, which on success shows a confirmation and reloads the
	 * list.
	 */
	private void useOrderCode(String name)
	{
		Map<String, String> map = new HashMap<>();
		map.put("code", name);
		http.getData("useOrderCode", "/ameal/order/useOrderCode.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(getActivity()), 5);
	}

	@Override
	public void onDestroy()
	{
		// Cancelling here stops the timer from posting more ticks to the handler once the fragment
		// is destroyed.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();

	}

}
