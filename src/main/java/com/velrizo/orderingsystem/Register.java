/*
 * First registration step: the user enters a phone number and a password and must tick the
 * agreement box. Next then passes only the phone number to RegisterVerification. The agreement
 * link opens a bundled HTML page in WebViewStatistics.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

/**
 * 注册
 * 
 */
public class Register extends BaseActivity {
	EditText phone, pasw;
	CheckBox isCo;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.register);
		phone = (EditText) findViewByIdBase(R.id.phone);
		pasw = (EditText) findViewByIdBase(R.id.pasw);
		isCo = (CheckBox) findViewByIdBase(R.id.isCo);
		findViewByIdBase(R.id.next).setOnClickListener(this);
		findViewByIdBase(R.id.agreement).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.login_register_zh));
	}

	@Override
	protected void onClickBase(int id) {

		switch (id) {
			case R.id.next:
				// Both fields must pass MyData.isNull before the agreement box is checked, so the
				// agreement toast appears only once they do.
				if (MyData.isNull(this, new EditText[] { phone, pasw })) {
					if (isCo.isChecked()) {
						// Only the phone number goes into the Intent; the password is not
						// forwarded.
						startActivity(new Intent(this, RegisterVerification.class).putExtra("phone",
								phone.getText().toString()));
					} else {
						MyDialog.showTextToast(getString(R.string.login_agreement), this);
					}
				}
				break;
			case R.id.agreement:
				startActivity(new Intent(this, WebViewStatistics.class).putExtra("title", "用户协议").putExtra("url",
						"file:///android_asset/serviceprotocol/serviceProtocol.html"));
				break;
		}

	}
}
