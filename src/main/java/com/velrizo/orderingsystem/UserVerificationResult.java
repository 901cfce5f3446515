/*
 * Shows the outcome of real-name verification from the userStatus extra and offers a button that
 * opens MainActivity and closes this screen.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;

public class UserVerificationResult extends BaseActivity {

	TextView tv_verify_info;

	MyDialog md = new MyDialog();
	HttpDream http = new HttpDream(Data.url, this);
	ImageView img_verify_status;

	@Override
	protected void setView() {

		setContentViewBase(R.layout.userverification_result);

		findViewByIdBase(R.id.btn_main).setOnClickListener(this);
		tv_verify_info = (TextView) findViewByIdBase(R.id.tv_verify_info);
		img_verify_status = (ImageView) findViewById(R.id.img_verify_status);

	}

	@Override
	protected void init() {
		setTitle("账号审核");
		String userStatus = getIntent().getStringExtra("userStatus");
		// A userStatus of "3" shows the success icon and message, and "2" shows the waiting
		// message with the fail icon; any other value leaves the layout's defaults.
		if (userStatus.equals("3")) {
			img_verify_status.setBackgroundResource(R.mipmap.icon_verify_suc);
			tv_verify_info.setText("恭喜您实名认证成功");
		} else if (userStatus.equals("2")) {
			img_verify_status.setBackgroundResource(R.mipmap.icon_verify_fail);
			tv_verify_info.setText("请您等待审核");
		}
	}



	@Override
	protected void onClickBase(int id) {

		switch (id) {
		case R.id.btn_main:
			// Finishing after starting MainActivity means back from the main screen does not
			// return here.
			startActivity(new Intent(this,MainActivity.class));
			finish();

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
