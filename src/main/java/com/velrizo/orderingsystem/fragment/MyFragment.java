/*
 * Shows the user's profile tab: name, phone, avatar, account balance, and rows that open settings,
 * coupons, recharge, factory switching, FAQ, notices and the personal center. onActivityCreated
 * builds the uploader and calls init, which creates the database and HTTP helpers and registers
 * callbacks for request 1 (avatar update) and request 2 (balance). It then sends the balance
 * request, and onStart reloads the user row from the local database and redraws. An avatar change
 * runs through a chain of calls: a tap on head asks MainActivity for storage and camera
 * permission, granted opens the picker, and picGet uploads the chosen file. The upload callback
 * sends the returned originUrl to updateUserInfo, and on success savePic stores it locally and
 * shows it.
 */
package com.velrizo.orderingsystem.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.CircleImageview;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.SelectPicture;
import com.sy.mobile.picture.UploadAndDownload;
import com.velrizo.orderingsystem.AuthenticationSuccess;
import com.velrizo.orderingsystem.CouponActivity;
import com.velrizo.orderingsystem.MainActivity;
import com.velrizo.orderingsystem.Notice;
import com.velrizo.orderingsystem.PersonalCenter;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.Recharge;
import com.velrizo.orderingsystem.SetUp;
import com.velrizo.orderingsystem.SwitchFactory;
import com.velrizo.orderingsystem.WebViewStatistics;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * 该变量用来记录 Fragment 是否第一次对用户可见。
	 */
	private boolean mHasLoadedOnce = false;

	TextView user_name, accounts, tv_content;
	/**
	 * Holds the user row read from the local database and is refreshed on each onStart. showView
	 * reads userName, userTel, headPicture, masterType and canRecharge from it.
	 */
	Map<String, String> conMap;
	ChitChatSQL sql;
	HttpDream http;
	CircleImageview head;

	UploadAndDownload uad;
	SelectPicture sp = new SelectPicture();
	LinearLayout top, sw_fr, real_name,wallet;
	/**
	 * Holds the headPic path last sent in getData, so savePic can store that same path once
	 * request 1 succeeds. It starts empty.
	 */
	String urlImage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_hoe, null);

		view.findViewById(R.id.real_name).setOnClickListener(this);

		user_name = (TextView) view.findViewById(R.id.user_name);
		accounts = (TextView) view.findViewById(R.id.accounts);
		head = (CircleImageview) view.findViewById(R.id.head);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		sw_fr = (LinearLayout) view.findViewById(R.id.sw_fr);
		real_name = (LinearLayout) view.findViewById(R.id.real_name);
		wallet = (LinearLayout)view.findViewById(R.id.wallet);
		view.findViewById(R.id.setup).setOnClickListener(this);
		view.findViewById(R.id.my_coupon).setOnClickListener(this);
		view.findViewById(R.id.wallet).setOnClickListener(this);
		view.findViewById(R.id.sw_fr).setOnClickListener(this);
		view.findViewById(R.id.common).setOnClickListener(this);
		view.findViewById(R.id.head).setOnClickListener(this);
		view.findViewById(R.id.personal_information).setOnClickListener(this);
		view.findViewById(R.id.news).setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// uad must exist before init runs, because init registers its return callback on it.
		uad = new UploadAndDownload(Data.url + Data.upload);
		init();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 首次对用户可见时记录下来
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
		}
	}

	private void init() {
		sql = new ChitChatSQL(getActivity());
		http = new HttpDream(Data.url, getActivity());

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get(("statusCode"))).equals("0")) {
						// The case number matches the last argument of http.getData: 1 comes from
						// getData(headPic) and 2 from getAccountInfo.
						switch (no) {
						case 1:
							// Even with statusCode "0", the avatar update counts only if boolCode
							// is also "0". Otherwise its errorMsg is shown.
							if (conMap.get(("boolCode")).equals("0")) {
								MyFragment.this.savePic();
							} else {
								MyDialog.showTextToast(
										MyData.mToString(conMap.get("errorMsg")),
										getActivity());
							}
							break;
						case 2:
							Map<String, Object> data = (Map<String, Object>) conMap
									.get("data");
							// For example, an accountMoney of 12.5 is shown as "12.5元".
							tv_content.setText(data.get("accountMoney") + "元");
							break;

						}

					} else {
						MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")),
								getActivity());
					}
				} else {
					MyDialog.showTextToast("获取信息失败", getActivity());
				}
			}

		});

		uad.setIsCom(true);

		uad.setOnReturn(new UploadAndDownload.UploadCont() {

			@Override
			public void content(Object content) {
				if (content != null) {
					Log.i("daas", content.toString());
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) content;
					// Only the first uploaded entry's originUrl is sent on. An empty data list
					// sends nothing and shows no message.
					if (map != null && map.get("statusCode") != null
							&& map.get("statusCode").equals("0")) {
						List<Map<String, String>> list = (List<Map<String, String>>) map
								.get("data");
						if (list.size() > 0) {
							getData(list.get(0).get("originUrl"));
						}
					}
				} else {
					MyDialog.showTextToast("上传图片失败", getActivity());
				}
			}
		});

		getAccountInfo();
	}

	@Override
	public void onStart() {
		// The row is re-read on every start, so changes written to the local database while this
		// fragment was stopped show up when it returns.
		conMap = sql.userInformation();
		showView();
		super.onStart();
	}

	private void getData(String headPic) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.userId);
		map.put("headPic", headPic);
		// The path is remembered before sending, because the response callback receives only the
		// status and must find the path here.
		urlImage = headPic;
		http.getData("upData", "/ameal/staff/updateUserInfo.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(getActivity()), 1);
	}

	public void savePic() {
		// The local row is updated only after the server confirms. The stored path is relative, so
		// the display URL is Data.url followed by that path.
		sql.updateUser("headPicture", urlImage);
		ImageLoader.getInstance().displayImage(Data.url + urlImage, head);
	}

	private void showView() {
		user_name.setText("用户名：" + conMap.get("userName"));
		accounts.setText("帐号：" + conMap.get("userTel"));
		// An empty headPicture leaves the default avatar in place. masterType "1" shows the
		// factory-switch row, and real_name is hidden in both branches.
		if (conMap.get("headPicture").length() > 0) {
			ImageLoader.getInstance().displayImage(
					Data.url + conMap.get("headPicture"), head);
		}
		if (conMap.get("masterType").equals("1")) {
			sw_fr.setVisibility(View.VISIBLE);
			real_name.setVisibility(View.GONE);
		} else {
			sw_fr.setVisibility(View.GONE);
			real_name.setVisibility(View.GONE);
		}
		
		// The wallet row is shown only when canRecharge equals "0".
		if (MyData.equals(conMap.get("canRecharge"), "0")) {
			wallet.setVisibility(View.VISIBLE);
		} else {
			wallet.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup:
			startActivity(new Intent(getActivity(), SetUp.class));
			break;
		case R.id.my_coupon:
			startActivity(new Intent(getActivity(), CouponActivity.class));
			break;

		case R.id.wallet:
			startActivity(new Intent(getActivity(), Recharge.class));
			break;
		case R.id.sw_fr:
			// Request code 1. onActivityResult asks MainActivity to refresh whenever a result
			// intent comes back, whatever the request or result code.
			startActivityForResult(new Intent(getActivity(),
					SwitchFactory.class), 1);
			break;
		case R.id.real_name:
			startActivity(new Intent(getActivity(),
					AuthenticationSuccess.class));
			break;
		case R.id.common:
			startActivity(new Intent(getActivity(), WebViewStatistics.class)
					.putExtra("title", "常见问题").putExtra("url",
							Data.url + "/ameal/FAQ/index.html"));
			break;
		case R.id.head:
			((MainActivity) getActivity()).requestRuntimePermissions(new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA }, 2);
			break;
		case R.id.personal_information:
			startActivity(new Intent(getActivity(), PersonalCenter.class));
			break;
		case R.id.news:
			startActivity(new Intent(getActivity(), Notice.class));
			break;
		default:
			break;
		}
	}

	/**
	 * SelectPicture turns the returned intent and request code into a local file path, which is
	 * then uploaded.
	 */
	public void picGet(int requestCode, Intent data) {
		upPic(sp.getStrImgPath(data, requestCode));
	}

	private void upPic(String filePath) {
		Map<String, String> map = new HashMap<String, String>();
		// The target width and height of 300 travel as form fields, and the image goes under the
		// file key "fil1".
		map.put("width", "300");
		map.put("height", "300");
		HashMap<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("fil1", new File(filePath));
		uad.upload("uppic", MyDialog.createLoadingDialog(getActivity()),
				fileMap, map);
	}

	public void granted() {
		sp.showPictureSelect(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			((MainActivity) getActivity()).swRefresh();
		}
	}

	public void getAccountInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The balance request is number 2 and sends the current user id as staffId. The reply
		// fills tv_content in the callback.
		map.put("staffId", Data.userId);
		http.getData("staffInfo", "/ameal/rechargeRecord/getRechargeConfig.json", map, HttpDream.MPOST,
				MyDialog.createLoadingDialog(getActivity()), 2);
	}
}
