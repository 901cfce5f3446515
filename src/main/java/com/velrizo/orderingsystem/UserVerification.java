/*
 * Collects real-name details (factory, name, birthday and sex) and submits them for verification.
 * Sex comes from the radio group, the birthday from a date picker and the factory id from
 * SelectFactory's result, and onClickBase starts each step. A reply to request code 2 updates the
 * stored user, opens UserVerificationResult and closes both the login screen and this one.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.datepicker.CustomDatePicker;
import com.velrizo.orderingsystem.datepicker.DateFormatUtils;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class UserVerification extends BaseActivity {
	TextView tv_factory;
	EditText et_user_name;
	TextView tv_user_birthday;
	RadioButton rb_man;
	RadioButton rb_woman;
	RadioGroup radioGroup;
	/**
	 * Sex is sent as 1 for the man button and 2 for the woman button; it stays 1 until the group
	 * reports a change.
	 */
	int sex = 1;
	String userId;

	MyDialog md = new MyDialog();
	HttpDream http = new HttpDream(Data.url, this);
	ChitChatSQL sql = new ChitChatSQL(this);
	/**
	 * loginType becomes 0 when the loginType extra is "login" and 1 for any other value, including
	 * an absent extra.
	 */
	int loginType = -1;

	String facId;

	private CustomDatePicker mDatePicker;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.userverification);

		findViewByIdBase(R.id.btn_submit).setOnClickListener(this);
		tv_factory = (TextView) findViewByIdBase(R.id.factory);
		et_user_name = (EditText) findViewByIdBase(R.id.et_user_name);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_user_birthday.setOnClickListener(this);

		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The checked id is read from the group, and each branch swaps the backgrounds of
				// both buttons so that only the chosen one looks selected.
				switch (radioGroup.getCheckedRadioButtonId()) {
					case R.id.rb_man:
						rb_man.setBackgroundResource(R.mipmap.rb_man_selected);
						rb_woman.setBackgroundResource(R.mipmap.rb_woman_unselect);
						sex = 1;
						break;
					case R.id.rb_woman:
						rb_man.setBackgroundResource(R.mipmap.rb_man_unselect);
						rb_woman.setBackgroundResource(R.mipmap.rb_woman_selected);
						sex = 2;
						break;
				}
			}
		});
		findViewByIdBase(R.id.factory).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.login_RealName));
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object content, int no) {
				// A null content means the request failed, and only a toast is shown.
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					Map<String, String> dataMap = (Map<String, String>) conMap.get("data");

					switch (no) {
						case 2:
							// 实名验证
							if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
								sql.updateUser(dataMap);

								startActivity(new Intent(UserVerification.this, UserVerificationResult.class).putExtra("userStatus",
										dataMap.get("userStatus")));

								// A loginType of 0 closes Login's activity and any other value
								// closes LoginByTel's, so back navigation does not return to a
								// login form.
								if (loginType == 0) {
									Login.LoginAc.finish();
								} else {
									LoginByTel.LoginAc.finish();
								}
								finish();
							}
							break;
					}
				} else {
					MyDialog.showTextToast("获取信息失败", UserVerification.this);
				}
			}
		});

		userId = getIntent().getStringExtra("userId");

		// Without a userId the factory row loses its icon and stops responding to taps, so no
		// factory can be chosen.
		if (userId == null) {
			tv_factory.setCompoundDrawables(null, null, null, null);
			tv_factory.setEnabled(false);
		}

		if ("login".equals(getIntent().getStringExtra("loginType"))) {
			loginType = 0;
		} else {
			loginType = 1;
		}
		initDatePicker();
	}

	/**
	 * 出生日期
	 */
	private void initDatePicker() {
		// Birthdays range from 1900-01-01 to the present moment, and the field starts with today's
		// date in the picker's text form.
		long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
		long endTimestamp = System.currentTimeMillis();
		tv_user_birthday.setText(DateFormatUtils.long2Str(endTimestamp, false));

		// 通过时间戳初始化日期，毫秒级别
		mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {

				tv_user_birthday.setText(DateFormatUtils.long2Str(timestamp, false));
			}
		}, beginTimestamp, endTimestamp);
		// 允许点击屏幕或物理返回键关闭
		mDatePicker.setCancelable(true);
		// 不显示时和分
		mDatePicker.setCanShowPreciseTime(false);
		// 日期不循环滚动
		mDatePicker.setScrollLoop(false);
		// 不显示滚动动画
		mDatePicker.setCanShowAnim(false);
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
			case R.id.btn_submit:
				// Submission goes ahead only when both MyData.isNull checks pass: one checks the
				// factory text and the other the name field.
				if (MyData.isNull(UserVerification.this, tv_factory) && MyData.isNull(this, new EditText[]{et_user_name})) {
					verifyStaff4V241();
				}
				break;
			case R.id.factory:
				// Uses request code 1; the choice comes back in onActivityResult as the id and
				// name extras.
				startActivityForResult(new Intent(this, SelectFactory.class), 1);

				break;
			case R.id.tv_user_birthday:
				// 日期格式为yyyy-MM-dd
				mDatePicker.show(tv_user_birthday.getText().toString());
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data replaces the factory id and the shown name, whatever the
		// request or result code.
		if (data != null) {
			facId=data.getStringExtra("id");
			tv_factory.setText(data.getStringExtra("name"));
		}
	}


	/**
	 * 实名验证
	 */
	private void verifyStaff4V241() {
		Map<String, String> map = new HashMap<>();
		// facId stays null until a factory is picked, and birthDay is the picker's displayed text.
		map.put("userId", userId);
		map.put("factoryId", facId);
		map.put("sex", sex+"");
		map.put("birthDay", tv_user_birthday.getText().toString());
		map.put("userName", et_user_name.getText().toString());
		http.getData("register", "/ameal/staff/verifyStaff4V241.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
	}
}
