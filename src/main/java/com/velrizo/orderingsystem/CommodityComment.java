/*
 * Shows a paged list of comments for the package id from the "id" extra. init registers the
 * response callback, attaches the adapter and requests page 1. Pull-to-refresh resets page to 1
 * and load-more increments it before each request; the callback replaces the rows for page 1 and
 * appends them for later pages.
 */
package com.velrizo.orderingsystem;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.ComComentAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.UrlData;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品评论
 */
public class CommodityComment extends BaseActivity {
	DragListView cainilv;
	String id;
	ComComentAdapter comComentAdapter;
	HttpDream http = new HttpDream(Data.url, this);
	/**
	 * A 1-based page number, sent with every request and also read by the callback to choose
	 * between replacing and appending rows.
	 */
	int page = 1;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.commcomment);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				page++;
				getData();
				cainilv.onLoad();
			}
		}, 8);
	}

	@Override
	protected void init() {
		id = getIntent().getStringExtra("id");
		setTitle(getString(R.string.comment));
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
						Map<String, Object> data = (Map<String, Object>) conMap
								.get("data");
						switch (no) {
						case 1:
							// Only page 1 replaces the rows. After loading up to page 3, a refresh
							// sets page back to 1, so the list is rebuilt instead of growing.
							if (page == 1) {
								comComentAdapter
										.assLie((List<Map<String, Object>>) data
												.get("rows"));
							} else {
								comComentAdapter
								.addLie((List<Map<String, Object>>) data
										.get("rows"));
							}

							break;
						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								MyData.mToString(conMap.get("errorMsg")),
								CommodityComment.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", CommodityComment.this);
				}
			}
		});
		// The adapter is created and attached before the first getData call, because the callback
		// writes into it.
		comComentAdapter = new ComComentAdapter(this,new ArrayList<Map<String, Object>>());
		cainilv.setAdapter(comComentAdapter);
		getData();
	}

	@Override
	protected void onClickBase(int id) {

	}
	/**
	 * Sends packageId and the page number as strings under request code 1, which is the only case
	 * the callback handles.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("packageId", id);
		map.put("page", page+"");
		http.getData("getCommentList", UrlData.getCommentList, map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(this),1);
	}
}
