/*
 * Tops up the staff balance through Alipay or WeChat Pay. Request 2 loads the balance and the
 * recharge options, and a custom-amount entry is appended to them. The adapter's click callback
 * stores the chosen name and price. Pressing pay checks the choice, fixes orderTotal and creates
 * an order on the Alipay (1) or WeChat (3) endpoint. The reply stores the order data, and pay()
 * hands it to the matching SDK. On success, the SDK result listeners return result code 111 and
 * close the screen.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.tool.pay.PayDemoActivity;
import com.velrizo.orderingsystem.adapter.OlRechargeAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

/**
 * 充值
 * 
 */
public class Recharge extends BaseActivity {
	RadioButton zfb, wx;
	GridView gridView1;
	TextView balance;
	OlRechargeAdapter pra;
	/**
	 * The payment helpers are built at field initialization with this activity; their result
	 * listeners are attached in init.
	 */
	PayDemoActivity pay = new PayDemoActivity(this);
	PayActivity wxpay = new PayActivity(this);
	/**
	 * Filled from the request 3 reply, whose fields pay() passes one by one to the WeChat SDK.
	 */
	Map<String, String> wxpaymap = new HashMap<String, String>();
	EditText number_pr;
	/*** 支付宝 **/
	String orderInfo;
	/*** 金额 **/
	String pri = "", nameString = "";
	/*** 本次支付的金额：选中的金额，或自定义时输入的金额 **/
	String orderTotal = "";

	@Override
	protected void setView() {
		setContentViewBase(R.layout.recharge);
		zfb = (RadioButton) findViewByIdBase(R.id.zfb);
		wx = (RadioButton) findViewByIdBase(R.id.wx);
		gridView1 = (GridView) findViewByIdBase(R.id.gridView1);
		balance = (TextView) findViewByIdBase(R.id.balance);
		number_pr = (EditText) findViewByIdBase(R.id.number_pr);
		findViewByIdBase(R.id.pay).setOnClickListener(this);

	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.right_layout:
			startActivity(new Intent(this, balance.class));
			break;
		case R.id.pay:
			getpay();
			break;
		}
	}

	@Override
	protected void init() {
		setTitle("账户余额");
		title_bar.setRightText("余额明细");
		title_bar.setRightLayoutClickListener(this);
		// ADJUST_PAN pans the window when the keyboard opens, so the custom amount field stays
		// visible instead of the layout being resized.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pra = new OlRechargeAdapter(this, new ArrayList<Map<String, String>>());
		gridView1.setAdapter(pra);
		pay.setPayResultCont(new PayDemoActivity.PayResultCont() {

			@Override
			public void payResult(String resultStatus, String orderIdRe) {
				// "9000" is the Alipay SDK status for a successful payment; any other status only
				// shows the failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyDialog.showTextToast(getString(R.string.balance_success), Recharge.this);
					// Result code 111, with an extra keyed by the balance_refresh string, tells
					// the calling screen to reload the balance.
					setResult(111, new Intent().putExtra(Recharge.this.getString(R.string.balance_refresh),
							getString(R.string.balance_refresh)));
					finish();
				} else {
					MyDialog.showTextToast(getString(R.string.balance_fail), Recharge.this);
				}
			}
		});
		wxpay.setPayResultCont(new PayActivity.WXPayResultCont() {

			@Override
			public void payResult(String resultStatus, String orderIdRe) {
				if (resultStatus.equals("0")) {
					MyDialog.showTextToast(getString(R.string.balance_success), Recharge.this);
					setResult(111, new Intent().putExtra(Recharge.this.getString(R.string.balance_refresh),
							getString(R.string.balance_refresh)));
					finish();
				} else {
					Toast.makeText(Recharge.this, getString(R.string.balance_fail), Toast.LENGTH_LONG).show();
				}
			}
		});
		pra.setOncli(new OlRechargeAdapter.OnCli() {

			@Override
			public void OnClick(String name, String price) {
				nameString = name;
				pri = price;
				// A price of "0" marks the custom-amount entry, which shows number_pr; any other
				// price hides it.
				if (MyData.equals(pri, "0")) {
					number_pr.setVisibility(View.VISIBLE);
				} else {
					number_pr.setVisibility(View.GONE);
				}
			}
		});
		getStaffInfo();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getDataCallback(Map<String, Object> contMap, int no) {
		super.getDataCallback(contMap, no);
		Map<String, String> dataMap = (Map<String, String>) contMap.get("data");
		switch (no) {
		case 1:
			// The server sends the Alipay order string Base64-encoded, and it is decoded here
			// before pay() uses it.
			orderInfo = new String(Base64.decode(dataMap.get("orderInfo").getBytes(), Base64.DEFAULT));
			pay();
			break;
		case 2:// 列表
			Map<String, Object> dataMap2 = (Map<String, Object>) contMap.get("data");
			// Example: an accountMoney of "12.50" is shown as "12.50元".
			balance.setText(dataMap.get("accountMoney") + "元");
			List<Map<String, String>> conList = (List<Map<String, String>>) dataMap2.get("list");
			Map<String, String> test = new HashMap<String, String>();
			test.put("money", "0");
			// The appended entry with money "0" is the custom-amount tile; choosing it sets pri to
			// "0".
			conList.add(test);
			pra.assLie(conList);
			break;
		case 3:
			wxpaymap = dataMap;
			pay();
			break;
		}
	}
	

	/** 提交数据 **/
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		map.put("orderTotal", orderTotal);
		map.put("rechargeConfigId", nameString);
		http.getData("alipayInfo", "/ameal/alipay4Recharge/createOrder.json",
				map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
	}

	private void getWXData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		map.put("orderTotal", orderTotal);
		map.put("rechargeConfigId", nameString);
		http.getData("createOrder", "/ameal/wxPay4Recharge/createOrder.json",
				map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 3);
	}

	/** 获取员工信息 **/
	private void getStaffInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffId", Data.userId);
		http.getData("staffInfo", "/ameal/rechargeRecord/getRechargeConfig.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 2);
	}

	/**
	 * 支付宝或微信支付
	 */
	private void pay() {
		// The radio buttons are read when the reply arrives, not when the order was requested.
		if (zfb.isChecked()) {
			pay.pay(orderInfo);
		} else if (wx.isChecked()) {
			// WeChat Pay starts only if the WeChat package is installed; otherwise a toast is
			// shown and no payment begins.
			if (MyData.isAvilible(this, "com.tencent.mm")) {
				wxpay.pay(wxpaymap.get("appid"), wxpaymap.get("prepayid"), wxpaymap.get("partnerid"),
						wxpaymap.get("noncestr"), wxpaymap.get("timestamp"), wxpaymap.get("package"),
						wxpaymap.get("sign"));
			} else {
				Toast.makeText(this, getString(R.string.currency__not_wx), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 选择支付方式
	 */
	private void getpay() {
		// pri starts as "", so pressing pay before choosing any option stops here; a null pri
		// skips this check.
		if (pri != null)
			if (pri.length() == 0) {
				MyDialog.showTextToast(getString(R.string.balance_money_chi), Recharge.this);
				return;

			}
		if (MyData.equals(pri, "0")) {
			// An empty field or exactly "0" is rejected.
			if (number_pr.getText().toString().length() == 0 || MyData.equals(number_pr.getText().toString(), "0")) {
				MyDialog.showTextToast("请输入充值金额", Recharge.this);
				return;
			}
			// For a custom amount the typed value is paid; pri stays "0", so each retry checks the
			// field again.
			orderTotal = number_pr.getText().toString();
		} else {
			// A preset option pays its own price, so number_pr is ignored even if it still holds
			// text.
			orderTotal = pri;
		}

		// The checked radio picks the order endpoint; with neither checked, only a toast is shown
		// and no order is made.
		if (zfb.isChecked()) {
			getData();
		} else if (wx.isChecked()) {
			getWXData();
		} else {

			MyDialog.showTextToast(getString(R.string.balance_method), Recharge.this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent is taken as a completed payment, whatever requestCode and resultCode
		// are; the screen returns 111 and closes.
		if (data != null) {
			MyDialog.showTextToast(getString(R.string.balance_success), Recharge.this);
			setResult(111, new Intent().putExtra(Recharge.this.getString(R.string.balance_fail),
					getString(R.string.balance_fail)));
			finish();
		}
	}

}
