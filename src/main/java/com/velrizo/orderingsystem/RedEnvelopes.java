/*
 * Red envelope screen that shows one image and sizes it in init with MyData.setWProportion using
 * the figures 7.5 and 18.9.
 */
package com.velrizo.orderingsystem;

import android.widget.ImageView;

import com.wxample.data.MyData;

public class RedEnvelopes extends BaseActivity {
	ImageView te_image;
	MyData myd = new MyData();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.red_envelopes);
		te_image = (ImageView) findViewByIdBase(R.id.te_image);

	}

	@Override
	protected void init() {
		setTitle("红包");
		myd.setWProportion(7.5, 18.9, te_image, null);
	}

	@Override
	protected void onClickBase(int id) {

	}
}
