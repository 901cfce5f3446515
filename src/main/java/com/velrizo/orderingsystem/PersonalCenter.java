/*
 * Profile screen that reads the user record from the local ChitChatSQL store and shows it. Sex
 * changes and phone unbinding are sent to the server, and on success the local store is updated as
 * well. Nickname, username, password and phone binding are edited in other screens opened for a
 * result. Server replies share one handler, where tag 1 is the sex update and tag 2 is the unbind.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 * 
 */
public class PersonalCenter extends BaseActivity {
	/**
	 * The local user store: userInformation supplies the map that showView displays, and
	 * updateUser writes one field.
	 */
	ChitChatSQL sql = new ChitChatSQL(this);
	TextView card_id, n_name, sex_text, user_name, bind_name,ph;
	Map<String, String> conMap;
	/**
	 * Holds the requested sex between the request and the reply, so that a successful reply can
	 * store it locally.
	 */
	String sexm;
	MyDialog md = new MyDialog();
    RelativeLayout bind;
	/**
	 * Set by showView from whether bindTel is empty; it decides what a click on the bind row does.
	 */
	boolean  isbind;
	HttpDream http = new HttpDream(Data.url, this);

	@Override
	protected void setView() {
		setContentViewBase(R.layout.personal_center);
		findViewByIdBase(R.id.mp).setOnClickListener(this);
		findViewByIdBase(R.id.sex_Lin).setOnClickListener(this);
		findViewByIdBase(R.id.nickLin).setOnClickListener(this);
		card_id = (TextView) findViewById(R.id.card_id);
		n_name = (TextView) findViewById(R.id.n_name);
		user_name = (TextView) findViewById(R.id.user_name);
		sex_text = (TextView) findViewByIdBase(R.id.sex_text);
		bind=(RelativeLayout) findViewByIdBase(R.id.bind);
		bind_name= (TextView) findViewByIdBase(R.id.bind_name);
		ph = (TextView) findViewByIdBase(R.id.ph);
		findViewByIdBase(R.id.bind).setOnClickListener(this);
		findViewByIdBase(R.id.name_lin).setOnClickListener(this);

	}

	@Override
	protected void init() {
		setTitle("个人资料");

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					switch (no) {
					case 1:
						// On boolCode "0" the new sex is saved locally first and the label is then
						// set: "1" shows male, and anything else shows female.
						if (conMap.get("boolCode").equals("0")) {
							sql.updateUser("sex", sexm);
							sex_text.setText((MyData.equals(sexm, "1")) ? "男"
									: "女");
							MyDialog.showTextToast("性别修改成功",
									PersonalCenter.this);
						} else {
							MyDialog.showTextToast(
									MyData.mToString(conMap.get("errorMsg")),
									PersonalCenter.this);
						}

						break;
					case 2:
						if (conMap.get("boolCode").equals("0")) {
							MyDialog.showTextToast("解绑电话成功",
									PersonalCenter.this);
							// Clears the local phone, then re-renders so the row switches back to
							// the bind state.
							sql.updateUser("bindTel", "");
							showView();
						} else {
							MyDialog.showTextToast(
									MyData.mToString(conMap.get("errorMsg")),
									PersonalCenter.this);
						}
						break;
					}

				} else {
					MyDialog.showTextToast("获取信息失败", PersonalCenter.this);
				}

			}
		});
		showView();
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.nickLin:
			// ModifyNickname serves both nickname and username edits, told apart by the "type"
			// extra; both use request code 2.
			startActivityForResult(new Intent(this, ModifyNickname.class).putExtra("name", n_name.getText().toString()).putExtra("type", "niceName"), 2);
			break;
		case R.id.bind:
			// A bound phone is unbound directly on the server; otherwise BindTel opens with
			// request code 3.
			if(isbind){
				getBind();
			}else{
				startActivityForResult(new Intent(this, BindTel.class), 3);
			}
			break;
		case R.id.sex_Lin:
			showFrame();
			break;
		case R.id.name_lin:
			startActivityForResult(
					new Intent(this, ModifyNickname.class).putExtra("name",
							user_name.getText().toString()).putExtra("type",
							"userName"), 2);
			break;
		case R.id.mp:
			startActivityForResult(new Intent(this, ModifyPassword.class), 1);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no intent are ignored.
		if (data != null) {
			switch (requestCode) {
			case 2:
				// The returned "type" extra tells which label receives the edited text.
				if (data.getStringExtra("type").equals("userName")) {
					user_name.setText(data.getStringExtra("data"));
				} else {
					n_name.setText(data.getStringExtra("data"));
				}
				break;
			case 3:
				// After BindTel, the local store is read again to pick up the new binding.
				showView();
				break;
			}

		}

	}
	/**
	 * 修改性别
	 * @param sex
	 */
	private void getData(String sex) {
		// Stored before the request so the response handler knows what to save.
		sexm = sex;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put("sex", sex);
		http.getData("register", "/ameal/staff/updateUserInfo.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(PersonalCenter.this), 1);
	}
	/**
	 * 解绑电话
	 */
	private void getBind(){
		Map<String, String> map = new HashMap<String, String>();
		// An empty bindTel is sent to request the unbind.
		map.put("bindTel", "");
		map.put("userId", Data.userId);
		http.getData("bindStaffTel", "/ameal/staff/bindStaffTel.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 2);
	}
	/**
	 * 显示
	 */
	private void showView() {
		conMap = sql.userInformation();
		user_name.setText(conMap.get("userName"));
		card_id.setText(conMap.get("userIdcard"));
		n_name.setText(conMap.get("niceName"));
		// Sex "0" leaves the label as the layout set it.
		if (!MyData.equals(conMap.get("sex"), "0")) {
			sex_text.setText((MyData.equals(conMap.get("sex"), "1")) ? "男"
					: "女");
		}
		// The bind row appears only for masterType "1"; its text and click action depend on
		// whether a phone is stored.
		if(MyData.equals(conMap.get("masterType"),"1")){
			bind.setVisibility(View.VISIBLE);
			if(conMap.get("bindTel")==null||conMap.get("bindTel").length()==0){
				isbind=false;
				bind_name.setText("绑定电话");
				ph.setText("");
			}else{
				isbind=true;
				bind_name.setText("解绑电话");
				ph.setText(MyData.phonePwd(conMap.get("bindTel")));
			}
		}else{
			bind.setVisibility(View.GONE);
		}
	}
	/**
	 * 性别弹出框
	 */
	private void showFrame() {
		// The male choice sends "1" and the female choice sends "2"; each then closes the dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.sex_choice, null);
		view.findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData("1");
				MyDialog.closeDialog();
			}
		});
		view.findViewById(R.id.female).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getData("2");
						MyDialog.closeDialog();

					}
				});
		md.showCustom(this, view, true);

	}

}
