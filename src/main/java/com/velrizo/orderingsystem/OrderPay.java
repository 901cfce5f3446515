/*
 * Payment screen for one order. It shows the amount, order number and remaining time taken from
 * the intent, lets the user pick one of three payment rows, and submits the payment through
 * PayUtil. A Timer counts down the time limit once per second on the UI thread and closes the
 * screen when it runs out; onDestroy cancels the timer. Payment success opens PayFinish, and both
 * success and failure return result code 1 before finishing.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lin.mobile.convenient.MyDateFun;
import com.sy.mobile.control.MyDialog;
import com.velrizo.orderingsystem.config.PayUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单支付界面
 * 
 */
public class OrderPay extends BaseActivity {
	TextView pay, time, fom, number_order;
	String orderNum, minite, totalTo, id;
	ImageView testPay, zfbimage, wximage;
	Button pay_button;
	PayUtil payUtil;
	// 选中的支付方式控件 id
	int payType = -1;
	long sumTime = 0;
	Timer timer;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.order_pay);
		pay = (TextView) findViewByIdBase(R.id.pay);
		time = (TextView) findViewByIdBase(R.id.time);
		fom = (TextView) findViewByIdBase(R.id.fom);
		number_order = (TextView) findViewByIdBase(R.id.number_order);
		testPay = (ImageView) findViewByIdBase(R.id.testPay);
		zfbimage = (ImageView) findViewByIdBase(R.id.zfbimage);
		wximage = (ImageView) findViewByIdBase(R.id.wximage);
		pay_button = (Button) findViewByIdBase(R.id.pay_button);
		findViewById(R.id.zfbonc).setOnClickListener(this);
		findViewById(R.id.testRe).setOnClickListener(this);
		findViewById(R.id.wxonc).setOnClickListener(this);
		findViewByIdBase(R.id.pay_button).setOnClickListener(this);
		// Data.beShowPay lists enabled methods as digits: "2" keeps the wxonc row, "3" keeps
		// zfbonc and "4" keeps testRe. A row is hidden when its digit is absent, and this check
		// only runs when MyData.isNull(Data.beShowPay) holds.
		if (MyData.isNull(Data.beShowPay)) {
			if (!Data.beShowPay.contains("2")) {
				findViewById(R.id.wxonc).setVisibility(View.GONE);
			}
			if (!Data.beShowPay.contains("3")) {
				findViewById(R.id.zfbonc).setVisibility(View.GONE);
			}
			if (!Data.beShowPay.contains("4")) {
				findViewById(R.id.testRe).setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void init() {
		setTitle("支付订单");
		orderNum = getIntent().getStringExtra("orderNum");
		minite = getIntent().getStringExtra("minite");
		totalTo = getIntent().getStringExtra("totalTo");
		id = getIntent().getStringExtra("id");
		// Converts minutes to milliseconds; for example, "15" gives 15*60*1000 = 900000.
		sumTime = MyData.mToInt(minite) * 60 * 1000;
		getView();
		payUtil = new PayUtil(this);
		payUtil.setOrId(id);
		payUtil.setOperation(new PayUtil.Operation() {

			@Override
			public void OnSubmission() {

			}

			@Override
			public void OnPayment() {
				// PayFinish is launched with request code 2, and this screen then sets result 1
				// and finishes straight away.
				startActivityForResult(new Intent(OrderPay.this,
						PayFinish.class), 2);
				setResult(1, new Intent().putExtra("data", "ret"));
				finish();

			}

			@Override
			public void OnFailPay() {
				setResult(1, new Intent().putExtra("data", "ret"));
				finish();

			}

			@Override
			public void OnFrameClose(String req, int type) {

			}
		});
		showTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the PayFinish launch; any result from it closes this screen with
		// result 1.
		switch (requestCode) {
		case 2:
			setResult(1, new Intent().putExtra("data", "ret"));
			finish();
			break;

		}
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.zfbonc:
		case R.id.wxonc:
		case R.id.testRe:
			showView(id);
			break;
		case R.id.pay_button:
			// payType holds the view id of the chosen row, or -1 if the user has not chosen one.
			payUtil.getDataPay(payType);
			break;

		}
	}

	private void showView(int id) {
		// All three marks are reset to the unchecked image before the chosen one is checked, so
		// only one row ever looks selected.
		testPay.setImageResource(R.mipmap.cheno3);
		zfbimage.setImageResource(R.mipmap.cheno3);
		wximage.setImageResource(R.mipmap.cheno3);
		payType = id;
		// The rows map to PayUtil types as follows: zfbonc to 1, wxonc to 2, and anything else
		// (testRe) to 0.
		if (id == R.id.zfbonc) {
			zfbimage.setImageResource(R.mipmap.cheok3);
			payUtil.setPayType(1);

		} else {
			if (id == R.id.wxonc) {
				wximage.setImageResource(R.mipmap.cheok3);
				payUtil.setPayType(2);
			} else {
				testPay.setImageResource(R.mipmap.cheok3);
				payUtil.setPayType(0);
			}
		}
	}

	private void getView() {
		pay.setText(totalTo);
		// This raw minute string stays until the first timer tick replaces it with the mm:ss
		// countdown.
		time.setText("支付时间剩余: " + minite);
		fom.setText(Data.factoryName);
		number_order.setText(orderNum);
		pay_button.setText("确认支付￥" + totalTo);
	}

	private void showTime() {
		timer = new Timer();
		// The first tick comes after one second and then one every second. TimerTask runs off the
		// main thread, so the view updates are posted to the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Counts down while more than one second remains. Starting from 3000, the
						// ticks give 2000, then 1000; the next test finds 1000-1000 = 0, which is
						// not greater than 0, so the timeout toast shows and the screen closes.
						if ((sumTime - 1000) > 0) {
							sumTime = sumTime - 1000;
							time.setText("剩余支付时间"
									+ MyDateFun.longToString(sumTime, "mm:ss"));
						} else {
							MyDialog.showTextToast("支付超时", OrderPay.this);
							finish();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer from posting ticks to a destroyed activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		super.onDestroy();
	}
}
