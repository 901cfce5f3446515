/*
 * Runs staff verification or staff registration for one user and, after verifying, opens the main
 * screen. Values from the starting Intent fill the fields. Whether userId is present decides the
 * mode, both in init and when next is pressed. Both requests go through this class's own HttpDream
 * instance, and their replies come back to the callback set in init. The request number in each
 * call (1 for verify, 2 for register) picks the branch that runs. A verify failure opens a custom
 * dialog offering an appeal, and a register success opens a one-button dialog that closes this
 * screen.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 * 
 */
public class RealName extends BaseActivity {
	EditText jobNumbe, staffName;
	TextView factory;
	String userId;
	MyDialog md = new MyDialog();
	/**
	 * facId is set from the Intent extras or from SelectFactory; pwd only from extras, and only
	 * the register request sends it.
	 */
	String facId, pwd;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.realname);
		findViewByIdBase(R.id.next).setOnClickListener(this);
		factory = (TextView) findViewByIdBase(R.id.factory);
		staffName = (EditText) findViewByIdBase(R.id.staffName);
		jobNumbe = (EditText) findViewByIdBase(R.id.jobNumbe);
		findViewByIdBase(R.id.factory).setOnClickListener(this);
	}

	/**
	 * Both helpers are built when the field initializers run, before setView and init, and are
	 * handed this activity.
	 */
	ChitChatSQL sql = new ChitChatSQL(this);
	HttpDream http = new HttpDream(Data.url, this);

	@Override
	protected void init() {
		setTitle(getString(R.string.login_RealName));
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> conMap = (Map<String, Object>) content;
					@SuppressWarnings("unchecked")
					Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
					switch (no) {
					case 1:
						if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
							sql.updateUser(dataMap);
							startActivity(new Intent(RealName.this, MainActivity.class));
							// Closes the login screen held in Login.LoginAc so that Back from
							// MainActivity does not return to it.
							if (Login.LoginAc != null) Login.LoginAc.finish();
							finish();
						} else {
							// Any non-zero statusCode, or none at all, is read as wrong name or
							// number and opens the appeal dialog rather than a toast.
							showView();
						}
						break;
					case 2:
						if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
							MyDialog.createChoiceOneDialog(RealName.this, "用户注册成功，请登录", null,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									});
							MyDialog.isRtu();
						} else {
							MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), RealName.this);
						}
						break;

					default:
						break;
					}
				} else {
					// A null content reaches this toast whatever the request number was.
					MyDialog.showTextToast("获取信息失败", RealName.this);
				}
			}
		});
		Bundle bundle = getIntent().getExtras();
		// Extras may be absent, in which case the fields stay empty and facId and pwd stay null.
		if (bundle != null) {
			facId = bundle.getString("facId");
			factory.setText(bundle.getString("facName"));
			jobNumbe.setText(bundle.getString("phone"));
			pwd = bundle.getString("pwd");
		}
		userId = getIntent().getStringExtra("userId");
		// With no userId this is the registration path: factory and phone came from extras and are
		// locked, and clearing the compound drawables removes the picker's side icon.
		if (userId == null) {
			factory.setCompoundDrawables(null, null, null, null);
			factory.setEnabled(false);
			jobNumbe.setEnabled(false);
		}
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.factory:
			startActivityForResult(new Intent(this, SelectFactory.class), 1);
			break;
		case R.id.next:
			// The request is sent only when both MyData.isNull checks return true, one over the
			// factory text and one over name and number.
			if (MyData.isNull(this, factory) && MyData.isNull(this, new EditText[] { staffName, jobNumbe })) {
				if (userId == null) {
					getRegister();
				} else {
					getData();
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, and data is null when SelectFactory closes without a result,
		// which leaves the previous factory in place.
		if (data != null) {
			facId = data.getStringExtra("id");
			factory.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * 实名认证
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("userName", staffName.getText().toString());
		map.put("userTel", jobNumbe.getText().toString());
		// The ID-card field is always sent as an empty string.
		map.put("userIdcard", "");
		map.put("factoryId", facId);
		// The tag "register" is shared with getRegister; the trailing 1 is what routes the reply
		// to the verify branch.
		http.getData("register", "/ameal/staff/verifyStaff.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 1);
	}

	private void getRegister() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userTel", jobNumbe.getText().toString());
		map.put("userPwd", pwd);
		map.put("factoryId", facId);
		map.put("userName", staffName.getText().toString());
		
		http.getData("register", "/ameal/staff/register.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 2);
	}

	/**
	 * 姓名或工号有误，请重新输入
	 */
	private void showView() {

		View view = LayoutInflater.from(this).inflate(R.layout.real_frame, null);
		view.findViewById(R.id.appeal).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before leaving so it does not outlive this activity, which
				// finishes right after starting Appeal.
				MyDialog.closeDialog();
				startActivity(new Intent(RealName.this, Appeal.class).putExtra("userId", userId));
				finish();
			}
		});
		view.findViewById(R.id.closet).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog, leaving the form open for another try.
				MyDialog.closeDialog();

			}
		});
		md.showCustom(this, view, true);
	}
}
