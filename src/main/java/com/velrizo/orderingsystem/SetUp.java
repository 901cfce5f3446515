/*
 * Settings screen that shows the local cache size and clears it, opens the about and feedback
 * pages, checks the app version, logs out and deregisters the account. Logging out finishes the
 * main screen if one is open, sends an empty device token, deletes the local user records and
 * opens the phone login screen. Deregistration first sends a request after a confirm dialog, and
 * when getDataCallback receives its reply, request number 2, it goes through the same logout path.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.DataCleanManager;
import com.velrizo.orderingsystem.config.UpDataUtil;
import com.velrizo.orderingsystem.data.Data;

import java.util.HashMap;
import java.util.Map;

public class SetUp extends BaseActivity {
	TextView cache;
	UpDataUtil upDataUtil;
	ChitChatSQL sql = new ChitChatSQL(this);
	/**
	 * Instance used only for the custom deregistration dialog; the other dialogs use MyDialog's
	 * static methods.
	 */
	MyDialog md = new MyDialog();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.set_up);
		cache = (TextView) findViewByIdBase(R.id.cache);
		findViewByIdBase(R.id.cache_re).setOnClickListener(this);
		findViewByIdBase(R.id.out).setOnClickListener(this);
		findViewByIdBase(R.id.functional).setOnClickListener(this);
		findViewByIdBase(R.id.au).setOnClickListener(this);
		findViewByIdBase(R.id.cancellation).setOnClickListener(this);
		findViewByIdBase(R.id.update_log).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.setUp_title));
		upDataUtil = new UpDataUtil(SetUp.this);
		showCe();
		// The version check reports its result as text, shown here as a toast.
		upDataUtil.setSetHttpRet(new UpDataUtil.SetHttpRet() {

			@Override
			public void setRet(String is) {
				MyDialog.showTextToast(is, SetUp.this);
			}
		});
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.au:
			startActivity(new Intent(SetUp.this, About.class));
			break;
		case R.id.cache_re:
			// Cache is cleared only after the user confirms, and the shown size is read again
			// afterwards.
			MyDialog.createChoiceDialog(SetUp.this, "确定清除本地缓存吗", null,
					null, null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DataCleanManager.clearAllCache(SetUp.this);
							MyDialog.closeDialog();
							showCe();
						}
					});
			break;
		case R.id.cancellation:
			showConfirmRelease();
			break;
		case R.id.functional:
			startActivity(new Intent(SetUp.this, FunctionalFeedback.class));
			break;
		case R.id.out:
			outLgo();
			break;
		case R.id.update_log:
			upDataUtil.getAppVersion();
			break;
		}
	}

	private void showConfirmRelease() {
		View view = LayoutInflater.from(this).inflate(R.layout.confirm_release,
				null);
		view.findViewById(R.id.btn_release).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the deregistration request is sent.
						MyDialog.closeDialog();
						cancellation();
					}
				});
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MyDialog.closeDialog();
					}
				});
		md.showCustom(this, view, true);
	}

	@Override
	public void getDataCallback(Map<String, Object> contMap, int no) {
		// Request 2 comes from cancellation, so its reply leads to the local logout; request 1
		// from outLogin has no case here.
		super.getDataCallback(contMap, no);
		switch (no) {
		case 2: // 退出登录

			outLgo();
			break;
		}
	}

	private void showCe() {
		// Shown as is if reading the cache size throws.
		String test = "0M";
		try {
			test = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache.setText(test);
	}

	// 推送
	private void outLogin() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		// An empty device token is sent for this user, with no loading dialog and request number
		// 1.
		map.put("deviceToken", "");
		http.getData(null, null, "/ameal/staff/deviceToken.json", map, HttpDream.MPOST, null,
				1);
	}

	// 注销退出
	private void cancellation() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		http.getData(null, null, "/ameal/staff/unRegister.json", map, HttpDream.MPOST, null,
				2);
	}

	// 退出
	private void outLgo() {
		// The main screen is finished through its static reference so it does not remain beneath
		// the login screen.
		if (MainActivity.myAc != null) {
			MainActivity.myAc.finish();
		}
		// 退出推送
		outLogin();
		sql.userDelete();
		sql.lastLoginUserInfoDelete();
		Intent intent = new Intent(SetUp.this, LoginByTel.class);
		startActivity(intent);
		finish();
	}
}
