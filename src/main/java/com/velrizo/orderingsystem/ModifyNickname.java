/*
 * Edits either the user's name or nickname, chosen by the "type" extra, and saves it on the server
 * and in the local user table. init reads the extras and registers the response callback. A tap on
 * the confirm view sends the update. The callback for request number 1 then stores the value
 * locally and returns it to the caller.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

// 修改 昵称
public class ModifyNickname extends BaseActivity {

	TextView pro;
	EditText nickName;
	String nickString;
	HttpDream http = new HttpDream(Data.url, this);
	ChitChatSQL sql = new ChitChatSQL(this);

	String title = "";

	/**
	 * Holds the "type" extra, "userName" or "niceName". The same string is the request parameter
	 * key in getData and the column handed to sql.updateUser.
	 */
	String type = "";

	@Override
	protected void setView() {
		setContentViewBase(R.layout.modify_nickname);
		nickName = (EditText) findViewByIdBase(R.id.nickName);
		pro = (TextView) findViewByIdBase(R.id.pro);
		findViewByIdBase(R.id.determine).setOnClickListener(this);
	}

	@Override
	protected void init() {
		type=getIntent().getStringExtra("type");
		if(type.equals("userName")){
			title="姓名";
		}else if(type.equals("niceName")){
			title="昵称";
		}
		setTitle("修改"+title);
		nickString = getIntent().getStringExtra("name");
		nickName.setHint("请输入"+title);
		nickName.setText(nickString);
		pro.setText(title+"不超过6个字");

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> conMap = (Map<String, Object>) content;
					switch (no) {
					case 1:
						// boolCode "0" marks success. The local user row is updated with the typed
						// text, and result code 1 carries that text under "data" and the type
						// under "type" back to the starting activity before it closes.
						if (conMap.get("boolCode").equals("0")) {
							sql.updateUser(type,nickName.getText()
									.toString());
							MyDialog.showTextToast(title+"修改成功",
									ModifyNickname.this);
							setResult(1,
									new Intent()
											.putExtra("data",
													nickName.getText()
															.toString()).putExtra("type", type));
							ModifyNickname.this.finish();
						} else {
							MyDialog.showTextToast(
									MyData.mToString(conMap.get("errorMsg")),
									ModifyNickname.this);
						}
						break;
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ModifyNickname.this);
				}
			}
		});
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.determine:
			// The request is sent only when MyData.isNull accepts the field.
			if (MyData.isNull(this, new EditText[] { nickName })) {
				getData();
			}
			break;
		}
	}
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put(type,nickName.getText().toString());

		http.getData("upData", "/ameal/staff/updateUserInfo.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 1);
	}
}
