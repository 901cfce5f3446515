/*
 * Wallet screen whose only action opens the Bill activity when the bill view is tapped.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;

//我的钱包
public class MyWall extends BaseActivity {
	
	@Override
	protected void setView() {
		setContentViewBase(R.layout.my_wall);
		findViewByIdBase(R.id.bill).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle("我的钱包");
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.bill:
			startActivity(new Intent(this, Bill.class));
			break;
		}
	}
}
