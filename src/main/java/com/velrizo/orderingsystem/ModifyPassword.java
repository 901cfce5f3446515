/*
 * Changes the password once an SMS code sent to the phone bound to the stored user has been
 * confirmed. Opening the screen registers the SMS event handler, starts a 60-second resend
 * countdown and requests a code with country code 86. Pressing next checks the two password fields
 * and submits the typed code. Only the SDK's success event leads to getData, whose response with
 * request number 1 saves the new password locally and finishes with result code 1.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 修改密码
public class ModifyPassword extends BaseActivity {

	TextView tv_getCode;
	Map<String, String> userInfoMap;

	EventHandler eh;
	Timer timer;
	/**
	 * Seconds left before the resend view is enabled again. handler counts it down and resets it
	 * to 60 when it reaches 1.
	 */
	int in = 60;
	HttpDream http = new HttpDream(Data.url, this);
	ChitChatSQL sql = new ChitChatSQL(this);

	TextView new_pasw;
	TextView d_pasw;
	EditText et_code;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.modify_password);
		tv_getCode = (TextView) findViewByIdBase(R.id.tv_getCode);
		new_pasw = (TextView) findViewByIdBase(R.id.new_pasw);
		d_pasw = (TextView) findViewByIdBase(R.id.d_pasw);
		et_code = (EditText) findViewByIdBase(R.id.et_code);
		findViewByIdBase(R.id.next).setOnClickListener(this);
		tv_getCode.setOnClickListener(this);
		smsInit();
		tim();
		userInfoMap = sql.userInformation();
		getVerificationCode("86", userInfoMap.get("bindTel").toString());
	}

	/**
	 * Restarts the one-second ticker. Any running timer is cancelled first so two timers never
	 * post ticks at once. A new one then posts message 10 to handler every second, starting after
	 * one second.
	 */
	private void tim() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(10);
			}
		}, 1000, 1000);
	}

	@Override
	protected void init() {
		setTitle("修改密码");
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> conMap = (Map<String, Object>) content;
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) conMap
							.get("data");
					switch (no) {
					case 1:
						if (conMap.get("boolCode").equals("0")) {
							MyDialog.showTextToast("密码修改成功",
									ModifyPassword.this);
							sql.updateUser("passwordh",
									new_pasw.getText().toString());
							setResult(1, new Intent().putExtra("data", "ret"));
							ModifyPassword.this.finish();
						} else {
							MyDialog.showTextToast(
									MyData.mToString(conMap.get("errorMsg")),
									ModifyPassword.this);
						}
						break;
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ModifyPassword.this);
				}
			}
		});
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.next:
			if (MyData.isNull(this, new TextView[] { new_pasw, d_pasw })) {
				if (!d_pasw.getText().toString()
						.equals(new_pasw.getText().toString())) {
					MyDialog.showTextToast("两次输入的密码不一样", this);
				} else {
					submitVerificationCode("86", userInfoMap.get("bindTel")
							.toString(), et_code.getText().toString());
				}
			}
			break;
		case R.id.tv_getCode:
			tim();
			// Resend starts a fresh countdown before asking for another code.
			getVerificationCode("86", userInfoMap.get("bindTel"));
			break;
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Each tick lowers in, shows it with "s" and keeps the resend view disabled.
					// Starting from 60, the 59th tick shows 1s. The 60th finds in at 1, resets it
					// to 60, shows the resend text, enables the view and stops the timer.
					if (in == 1) {
						in = 60;
						tv_getCode.setText("重发验证码");
						tv_getCode.setEnabled(true);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					} else {
						in--;
						tv_getCode.setText(in + "s");
						tv_getCode.setEnabled(false);
					}
					return false;
				}
			});
	/**
	 * Receives SMS results on the activity's thread. 0 reports a sent code, 2 any failed event,
	 * and 3 a verified code, which sends the password request. 1 shows the message object or a
	 * fallback text.
	 */
	private Handler handlerCade = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyDialog.showTextToast("验证短信发送成功", ModifyPassword.this);
				break;
			case 1:
				if (msg.obj != null) {
					MyDialog.showTextToast(msg.obj.toString(),
							ModifyPassword.this);
				} else {
					MyDialog.showTextToast("验证短信发送失败",
							ModifyPassword.this);
				}

				break;
			case 2:
				MyDialog.showTextToast("验证码输入错误，请重新获取后重试",
						ModifyPassword.this);
				break;
			case 3:
				getData();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eh);
		// Pending SMS result messages are dropped, so a late verification cannot start a request
		// after the screen is gone.
		handlerCade.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void submitVerificationCode(String country, String phone, String code) {
		SMSSDK.submitVerificationCode(country, phone, code);
	}

	private void getVerificationCode(String country, String phone) {
		SMSSDK.getVerificationCode(country, phone);
	}

	private void smsInit() {
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Any result other than complete, for either event, is reported through message 2
				// as a wrong code.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						handlerCade.sendEmptyMessage(3);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						handlerCade.sendEmptyMessage(0);
					}
				} else {
					((Throwable) data).printStackTrace();
					handlerCade.sendEmptyMessage(2);
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	private void getData() {
		// Sends only the user id and new password; the SMS code was already checked through the
		// SDK before this request.
		Map<String, String> map = new HashMap<>();
		map.put("userId", Data.userId);
		map.put("newPwd", new_pasw.getText().toString());
		http.getData("updateUserPsw4V241",
				"/ameal/staff/updateUserPsw4V241.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 1);
	}
}
