/*
 * Payment-complete screen whose only button closes it with result code 2.
 */
package com.velrizo.orderingsystem;

import android.widget.Button;

/**
 * 支付完成界面
 * 
 */
public class PayFinish extends BaseActivity {
	Button btn_finish;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.pay_finish);
		btn_finish = (Button) findViewByIdBase(R.id.btn_finish);
		findViewByIdBase(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle("支付完成");
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.btn_finish:
			// Result 2 goes back to OrderPay, which launched this screen with request code 2.
			setResult(2);
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
