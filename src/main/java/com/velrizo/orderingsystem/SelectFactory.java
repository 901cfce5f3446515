/*
 * Shows the list of factories from the server, loaded once in init and again on pull-to-refresh,
 * and narrows it locally as the user types. Only request number 1 is sent, and the callback puts
 * the "factoryList" entry of the response data into the adapter. Filtering is done by the adapter
 * on the "name" field, so typing triggers no network request.
 */
package com.velrizo.orderingsystem;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.example.g.MyAdapterType;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.SelectSchoolAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectFactory extends BaseActivity {
	HttpDream http = new HttpDream(Data.url, this);
	EditText searchr;
	DragListView cainilv;
	SelectSchoolAdapter selectSchoolAdapter;
	RelativeLayout ssk;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.listview_not);
		ssk = (RelativeLayout) findViewByIdBase(R.id.ssk);
		searchr = (EditText) findViewById(R.id.searchr);
		// Every edit hands the full current text to the adapter, which filters its entries by
		// their "name" field.
		searchr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectSchoolAdapter.searchrList(s.toString(), "name",
						MyAdapterType.mapSS);
			}
		});
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh fetches the list again; load-more only ends the loading state, since the
				// whole list comes in one response.
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 10);

	}

	@Override
	protected void init() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		selectSchoolAdapter = new SelectSchoolAdapter(SelectFactory.this,
				new ArrayList<Map<String, String>>());
		selectSchoolAdapter.setIsDeepCopy(true);
		ssk.setVisibility(View.VISIBLE);
		cainilv.setAdapter(selectSchoolAdapter);
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> conMap = (Map<String, Object>) content;
					// statusCode is turned into a string before comparing, so a missing code shows
					// the error toast rather than counting as success.
					if (MyData.mToString(conMap.get("statusCode"))
							.equals("0")) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataMap = (Map<String, Object>) conMap
								.get("data");
						switch (no) {
						case 1:
							selectSchoolAdapter
									.assLie((List<Map<String, String>>) dataMap
											.get("factoryList"));
							break;

						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								MyData.mToString(conMap.get("errorMsg")),
								SelectFactory.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", SelectFactory.this);
				}
			}
		});
		getData();
	}

	/**
	 * No clickable views are registered here, so there is nothing to handle.
	 */
	@Override
	protected void onClickBase(int id) {
	}

	/**
	 * Request number 1 is the only case the callback handles.
	 */
	private void getData() {
		http.getData("getFactoryList", "/ameal/staff/getFactoryList.json",
				null, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
	}

}
