/*
 * Shows the detail screen for one meal package: name, price, a picture carousel, a description,
 * detail pictures and user comments. The product map comes either from a serialized "data" extra,
 * which is rendered at once, or from an "id" extra, which triggers a POST whose callback renders
 * the response through the same showStore method. The top section is one inflated header view
 * handed to CommodityAdapter, while the detail pictures become the adapter's rows. The comment
 * entry opens CommodityComment, and the add button returns the package id to the caller with
 * result code 2.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.lin.mobile.entity.Navig;
import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NavigationView;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.CommodityAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.UrlData;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class Commodity extends FragmentActivity implements View.OnClickListener {
	NavigationView nav;//广告轮播图
	View view;
	String id;
	/**
	 * Read from the "isshowadd" extra, defaulting to false; the add button is made visible only
	 * when it is true.
	 */
	boolean isshowadd;
	MyData myData = new MyData();
	DragListView cainilv;
	TextView pri, name, useRules,spadd;
	LinearLayout conli;
	CommodityAdapter cda;
	TitleBar titleBar;
	/**
	 * The response callback is registered in inten, which runs before getData can send the first
	 * request.
	 */
	HttpDream http = new HttpDream(Data.url, this);
	/**
	 * Rows for the detail list: an empty map first, then one map per detail picture holding its
	 * path under the key "url".
	 */
	List<Map<String, String>> listcent = new ArrayList<Map<String, String>>();
	/**
	 * Filled only from the "data" extra; when the screen is opened by id it stays empty, so the
	 * early showStore(conList) call in inten returns without doing anything.
	 */
	Map<String, Object> conList = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.commodity);
		// When "data" is present, id stays null, so no request is sent and the ids used by the
		// click handlers come from conList instead.
		if (getIntent().getSerializableExtra("data") != null) {
			SeriaMap seriaMap = (SeriaMap) getIntent().getSerializableExtra("data");
			conList = seriaMap.getMapObj();
		} else {
			id = getIntent().getStringExtra("id");
		}
		isshowadd=getIntent().getBooleanExtra("isshowadd",false);
		// setView must run before inten, because inten configures the cainilv list that setView
		// looks up.
		setView();
		inten();
		if (id != null) {
			getData();
		}
	}

	private void setView() {
		titleBar=(TitleBar)findViewById(R.id.title_bar);
		titleBar.setLeftLayoutClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
	}

	private void inten() {
		// The header is inflated without a parent and passed to the adapter, so it scrolls
		// together with the detail picture rows.
		view = LayoutInflater.from(this).inflate(R.layout.commodity_top, null);
		nav = (NavigationView) view.findViewById(R.id.navview);
		nav.setMorenString("drawable://2131230938");
		myData.setWProportion(3.0, 2.0, nav, null);
		pri = (TextView) view.findViewById(R.id.pri);
		name = (TextView) view.findViewById(R.id.name);
		useRules = (TextView) view.findViewById(R.id.useRules);
		spadd=(TextView) view.findViewById(R.id.spadd);
		spadd.setOnClickListener(this);
		if(isshowadd){
			spadd.setVisibility(View.VISIBLE);
		}
		conli = (LinearLayout) view.findViewById(R.id.conli);
		view.findViewById(R.id.pl).setOnClickListener(this);
		// Both listeners only call onLoad to end the indicator, because pull-to-refresh and
		// load-more are switched off just below.
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 6);
		cainilv.setIsTimerShow(View.GONE);
		cainilv.setPullLoadEnable(false);// 上拉关闭
		cainilv.setPullRefreshEnable(false);// 下拉关闭
		cda = new CommodityAdapter(this, new ArrayList<Map<String, String>>(),
				view);
		cainilv.setAdapter(cda);
		showStore(conList);
		// A null response shows a failure toast, and a statusCode other than "0" shows the
		// server's errorMsg. On success, the "data" map from request code 1 is rendered by
		// showStore.
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						Map<String, Object> dataMap = (Map<String, Object>) conMap
								.get("data");
						switch (no) {
						case 1:
							showStore(dataMap);
							break;

						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								MyData.mToString(conMap.get("errorMsg")),
								Commodity.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", Commodity.this);
				}
			}
		});
	}

	/**
	 * A null or empty map leaves the screen unchanged. Otherwise the header texts, the carousel,
	 * the detail rows and the comment views are all rebuilt. For example, a detailPicList of
	 * "a.jpg" and "b.jpg" gives listcent three entries: {}, {url=a.jpg} and {url=b.jpg}.
	 */
	private void showStore(Map<String, Object> list) {
		if(list==null||list.size()==0){
			return;
		}
		name.setText(MyData.mToString(list.get("name")) + "");
		pri.setText("￥" + MyData.mToString(list.get("nowPrice")));
		showAdvert((List<String>) list.get("bodyPicList"));
		// Clearing the rows here, and conli below, makes a second call replace the content instead
		// of adding to it.
		listcent.clear();
		// An empty map always fills the first row, so the detail pictures start at position 1.
		listcent.add(new HashMap<String, String>());
		List<String> test = (List<String>) list.get("detailPicList");
		for (int i = 0; i < test.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", test.get(i));
			listcent.add(map);
		}
		useRules.setText(MyData.mToString(list.get("detail")));
		conli.removeAllViews();
		List<Map<String, Object>> listCom = (List<Map<String, Object>>) list
				.get("commentList");
		for (int i = 0; i < listCom.size(); i++) {
			Map<String, Object> map = listCom.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.evaluate_item, null);
			ImageView head = (ImageView) view.findViewById(R.id.head);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView timer = (TextView) view.findViewById(R.id.timer);
			TextView content = (TextView) view.findViewById(R.id.content);
			ImageListLay imalist = (ImageListLay) view
					.findViewById(R.id.imalist);
			ImageLoader.getInstance().displayImage(
					Data.url + map.get("userHeadPic"), head);
			name.setText(MyData.mToString(map.get("userName")));
			timer.setText(MyData.mToString(map.get("publishTime")));
			content.setText(MyData.mToString(map.get("content")));
			// Comment picture paths are made absolute by adding the Data.url prefix before they go
			// to ImageListLay.
			List<String> picX = new ArrayList<String>();
			List<String> ts = (List<String>) map.get("commentPic");
			for (int j = 0; j < ts.size(); j++) {
				picX.add(Data.url + ts.get(j));
			}
			imalist.inten(picX, this);
			conli.addView(view);
		}
		// The adapter receives the rows only after the comment views are built.
		cda.assLie(listcent);
	}

	/**
	 * The package id is sent as "packageId" under request code 1, which is the case the callback
	 * renders, and a loading dialog is shown.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("packageId", id);
		http.getData("foodPakcageInfo", UrlData.foodPakcageInfo, map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * 显示轮播图
	 * 
	 * @param plist
	 */
	private void showAdvert(List<String> plist) {
		// Every "." in a path becomes "_." for the thumbnail URL, so "/p/a.jpg" gives Data.url +
		// "/p/a_.jpg", while the full image uses Data.url + "/p/a.jpg".
		List<Navig> list = new ArrayList<Navig>();
		for (int i = 0; i < plist.size(); i++) {
			Navig map = new Navig();
			map.setIntent(false);
			// imageurlThumbnail
			map.setImageurlThumbnail(Data.url
					+ plist.get(i).replace(".", "_."));
			map.setImageurl(Data.url + plist.get(i) + "");
			list.add(map);
		}
		// init is called before intent hands over the list of pictures.
		nav.init(this);
		nav.intent(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.pl:
			// 评论
			startActivity(new Intent(this, CommodityComment.class).putExtra("id",
					id != null ? id : MyData.mToString(conList.get("id"))));
			break;
		case R.id.spadd:
			Intent intent=new Intent();
			intent.putExtra("id", id != null ? id : MyData.mToString(conList.get("id")));
			// The caller receives result code 2 with the package id, and the screen then closes.
			setResult(2,intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		view = null;
		super.onDestroy();
	}

}
