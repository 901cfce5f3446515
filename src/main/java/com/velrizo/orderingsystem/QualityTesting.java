/*
 * Shows a titled set of images. Their relative paths come from the SeriaMap passed as the "data"
 * extra, and one image view per path is added to conLi.
 */
package com.velrizo.orderingsystem;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.List;

public class QualityTesting extends BaseActivity {
	LinearLayout conLi;
	List<String> picList;
	MyData myd=new MyData();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.quality_testing);
		conLi = (LinearLayout) findViewByIdBase(R.id.conLi);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		setTitle(getIntent().getStringExtra("title"));

		// The "data" extra must carry a SeriaMap; its string list holds the image paths.
		SeriaMap seriaMap = (SeriaMap) getIntent().getSerializableExtra("data");
		picList = seriaMap.getListString();
		// Clearing first leaves exactly one view per path.
		conLi.removeAllViews();
		for (int i = 0; i < picList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each path is relative and gets the server base URL prefixed; the image loader fills
			// the view asynchronously.
			ImageLoader.getInstance().displayImage(Data.url+picList.get(i), imageView);
			myd.setWProportion(7.5, 12, imageView, null);
			conLi.addView(imageView);
		}
	}

	@Override
	protected void onClickBase(int id) {

	}
}
