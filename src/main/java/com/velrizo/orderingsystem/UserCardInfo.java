/*
 * Shows the user's identity code from the cardId extra, both as text and as a barcode image that
 * is as wide as the screen and 100 dp high; the back button simply finishes the activity.
 */
package com.velrizo.orderingsystem;

import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class UserCardInfo extends BaseActivity {
	ImageView img_card_id;
	TextView tv_card_id;

	Map<String, Object> dataMap = new HashMap<>();

	MyDialog md = new MyDialog();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.user_card_info);
		img_card_id = (ImageView) findViewByIdBase(R.id.img_card_id);
		tv_card_id = (TextView) findViewByIdBase(R.id.tv_card_id);

	}

	@Override
	protected void init() {
		setTitle("用户身份码");
		// The barcode receives the extra through MyData.mToString, while the text view receives it
		// unchanged.
		showImage(MyData.mToString(getIntent().getStringExtra("cardId")));
		tv_card_id.setText(getIntent().getStringExtra("cardId"));
	}

	@Override
	protected void onClickBase(int id) {

	}

	@Override
	public void onBackPressed() {
		outAc();
	}

	/**
	 * 显示条形码
	 */
	private void showImage(String ma) {
		ScreenTools screenTools = ScreenTools.instance(this);
		img_card_id.setImageBitmap(MyData.creatBarcode(this, ma, screenTools.getScreenWidth(), screenTools.dip2px(100), false));
	}

	/**
	 * 退出
	 */
	private void outAc() {
		finish();
	}

}
