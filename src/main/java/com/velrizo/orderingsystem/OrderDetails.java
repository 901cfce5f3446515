/*
 * Shows one order's details and lets the user cancel it or pay for it. init wires the payment
 * callbacks and the single HTTP response handler, then requests the details with getData. Every
 * server reply arrives in the same handler, and the tag passed as the last argument of getData
 * decides the branch: tag 1 renders the order through showView, and tag 2 closes the screen after
 * a successful cancel. Payment success, payment failure and a successful cancel all leave through
 * backAc, which returns result code 1 to the caller.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.PayUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 * 
 */
public class OrderDetails extends BaseActivity {
	TextView status,cancel,pay,sum,pri,or_number,pay_type,times,dele;
	LinearLayout conLin,topLin;
	/**
	 * Built when the activity is constructed and shared by both requests; the int passed as the
	 * last argument of getData comes back as `no` in the response callback.
	 */
	HttpDream http=new HttpDream(Data.url,this);
	String orId;
	PayUtil payUtil;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.order_details);
		status = (TextView) findViewByIdBase(R.id.status);
		cancel = (TextView) findViewByIdBase(R.id.cancel);
		pay = (TextView) findViewByIdBase(R.id.pay);
		sum = (TextView) findViewByIdBase(R.id.de_sum);
		pri = (TextView) findViewByIdBase(R.id.de_pri);
		or_number = (TextView) findViewByIdBase(R.id.or_number);
		pay_type = (TextView) findViewByIdBase(R.id.pay_type);
		times = (TextView) findViewByIdBase(R.id.times);
		dele = (TextView) findViewByIdBase(R.id.dele);
		conLin = (LinearLayout) findViewByIdBase(R.id.conLin);
		topLin = (LinearLayout) findViewByIdBase(R.id.topLin);
		findViewByIdBase(R.id.dele).setOnClickListener(this);
		findViewByIdBase(R.id.cancel).setOnClickListener(this);
		findViewByIdBase(R.id.pay).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle("订单详情");
		// The order id from the intent serves three uses: the detail request, the cancel request
		// and the PayUtil instance.
		orId=getIntent().getStringExtra("orId");
		payUtil = new PayUtil(this);
		payUtil.setOrId(orId);
		// Payment success and payment failure both close the screen the same way, so the caller
		// cannot tell them apart by result code.
		payUtil.setOperation(new PayUtil.Operation() {

			@Override
			public void OnSubmission() {

			}

			@Override
			public void OnPayment() {
				backAc();

			}

			@Override
			public void OnFailPay() {
				backAc();

			}

			@Override
			public void OnFrameClose(String req,int type) {
				// When the payment frame closes, the payment request is sent again using the type
				// the frame reports.
				payUtil.getDataPay(type);
			}
		});
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
			@Override
			public void content(Object content,int no) {
				// A null response is treated as a request failure and only shows a toast.
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					// statusCode "0" is the envelope-level success; any other code shows the
					// server's errorMsg and skips the tag switch.
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						switch (no) {
						case 1:
							Map<String, Object> dataMap=(Map<String, Object>) conMap.get("data");
							showView(dataMap);
							break;
						case 2:
							// Within a successful cancel reply, boolCode "0" confirms the cancel
							// and closes the screen; any other value shows errorMsg and keeps the
							// screen open.
							if(conMap.get("boolCode").equals("0")){
								backAc();
							}else {
								MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), OrderDetails.this);
							}
							break;

						}

					} else {
						MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), OrderDetails.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", OrderDetails.this);
				}
			}
		});
		// Issued only after the response handler is registered, so the reply has somewhere to go.
		getData();
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		// The delete and cancel buttons share the same confirmation dialog and send the same
		// cancel request.
		case R.id.dele:
		case R.id.cancel:
			MyDialog.createChoiceDialog(this, "确定取消订单吗", null, null, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyDialog.closeDialog();
							notDeleteDa(orId);

						}
					});
			break;
		case R.id.pay:
			payUtil.showDi();
			break;

		}

	}
	/**
	 * 获取订单详情
	 */
	private void getData(){
		Map<String,String > map=new HashMap<>();
		map.put("orderId", orId);
		// Tag 1 routes the reply to showView; the loading dialog is handed to HttpDream along with
		// the request.
		http.getData("getOrderDetail", "/ameal/order/getOrderDetail.json", map, HttpDream.MPOST,MyDialog.createLoadingDialog(this),1);
	}
	/**
	 * 取消订单
	 */
	private void notDeleteDa(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// The key is plural, but this screen always sends the single current order id.
		map.put("orderIds", id);
		map.put("userId", Data.userId);
		http.getData("cancelOrder", "/ameal/order/cancelOrder.json", map, HttpDream.MPOST,MyDialog.createLoadingDialog(this),2);
	}
	/**
	 * 显示内容
	 * @param dataMap 订单数据
	 */
	@SuppressWarnings("unchecked")
	private void showView(Map<String,Object> dataMap){
		// Status "1" hides topLin, and "0" shows it. Any other value shows topLin but hides cancel
		// and pay, leaving only dele; for example, status "2" displays the completed text with
		// only the delete button.
		if(dataMap.get("status").equals("1")){
			status.setText("订单已支付");
			topLin.setVisibility(View.GONE);
		}else if (dataMap.get("status").equals("0")) {
			topLin.setVisibility(View.VISIBLE);
			status.setText("订单待支付");
		}else{
			topLin.setVisibility(View.VISIBLE);
			status.setText("订单已完成");
			cancel.setVisibility(View.GONE);
			pay.setVisibility(View.GONE);
			dele.setVisibility(View.VISIBLE);
		}
		// orderTotal is shown raw after the currency sign, while totalAmount is formatted through
		// the order_sum string resource.
		pri.setText("￥" + dataMap.get("orderTotal"));
		sum.setText(String.format(getString(R.string.order_sum),
				dataMap.get("totalAmount")));
		or_number.setText(MyData.mToString(dataMap.get("orderNum")));
		pay_type.setText(MyData.mToString(dataMap.get("payManner")));
		times.setText(MyData.mToString(dataMap.get("publishTime")));
		// Each packageList entry becomes one ord_item row labelled with its eatDay, and its nested
		// packageDetailList is rendered inside it as order_item4 rows.
		List<Map<String,Object>> dataList=(List<Map<String,Object>>) dataMap.get("packageList");
		// Clearing first keeps a repeated render from stacking duplicate rows.
		conLin.removeAllViews();
		for (int i = 0; i < dataList.size(); i++) {
			View view=LayoutInflater.from(this).inflate(R.layout.ord_item, null);
			TextView lunch_time=(TextView) view.findViewById(R.id.lunch_time);
			LinearLayout lunch_content=(LinearLayout) view.findViewById(R.id.lunch_content);
			lunch_time.setText(MyData.mToString(dataList.get(i).get("eatDay")));
			List<Map<String,String>> comList=(List<Map<String,String>>) dataList.get(i).get("packageDetailList");
			lunch_content.removeAllViews();
			for (int i1 = 0; i1 < comList.size(); i1++) {
				Map<String,String> comMap=comList.get(i1);
				View viewDom=LayoutInflater.from(this).inflate(R.layout.order_item4, null);
				TextView name=(TextView) viewDom.findViewById(R.id.name);
				// These locals shadow the sum and pri fields and refer only to the inflated item
				// row.
				TextView sum=(TextView) viewDom.findViewById(R.id.sum);
				TextView pri=(TextView) viewDom.findViewById(R.id.pri);
				TextView brief=(TextView) viewDom.findViewById(R.id.brief);
				ImageView head=(ImageView) viewDom.findViewById(R.id.head);
		        TextView  cc=(TextView) viewDom.findViewById(R.id.cc);
				// headPic is a relative path, so it is prefixed with the server base URL before
				// loading.
				ImageLoader.getInstance().displayImage(Data.url+comMap.get("headPic"), head);
				// An empty name is replaced by a placeholder label.
				name.setText(comMap.get("name").length()==0?"暂无套餐名字":comMap.get("name"));
				// eatType "1" shows the lunch label; every other value shows the dinner label.
				cc.setText(comMap.get("eatType").equals("1")?("(午餐)"):("(晚餐)"));
				brief.setText((comMap.get("remark")));
				sum.setText("x"+comMap.get("packageNum"));
				pri.setText("￥"+comMap.get("nowPrice"));
				lunch_content.addView(viewDom);
			}
			conLin.addView(view);
		}
	}

	public void backAc() {
		// Result code 1 with the extra "ret" tells the calling screen the order changed.
		setResult(1, new Intent().putExtra("data", "ret"));
		finish();
	}

}
