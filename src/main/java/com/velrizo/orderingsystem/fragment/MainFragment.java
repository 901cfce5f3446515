/*
 * Shows a home screen with an image banner and handles a logout button. onCreateView inflates the
 * layout and keeps its NavigationView. onActivityCreated then calls inten, which styles that view,
 * and showAdvert, which fills it. inten also creates the local database helper and an HttpDream
 * client. It registers a response callback that shows the server's errorMsg or a fetch-failure
 * message. Logout clears the stored user and hands over to Login.
 */
package com.velrizo.orderingsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lin.mobile.entity.Navig;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NavigationView;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.Login;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class MainFragment extends Fragment implements View.OnClickListener {
	NavigationView nav;
	ChitChatSQL sql;

	HttpDream http;

	public MainFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mainfragment, null);
		nav = (NavigationView) view.findViewById(R.id.navview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// inten sets the default image, effect and page margin on nav before showAdvert
		// initialises the view and gives it its list.
		inten();
		showAdvert();
	}

	private void inten() {
		sql = new ChitChatSQL(getActivity());

		nav.setMorenString("drawable://2131230938");
		nav.isEffect(true);
		nav.setPageMargin(-40);
		http = new HttpDream(Data.url, getActivity());

		sql.userInformation();
		// 成功返回值
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object content, int no) {
				// A null content means the request gave no result. Any statusCode other than "0"
				// shows the server's errorMsg. The "no" argument is the request number given when
				// the request was sent.
				if (content != null) {
					Map<String, Object> conMap = (Map<String, Object>) content;
					if (MyData.mToString(conMap.get(("statusCode"))).equals("0")) {
						switch (no) {
						case 1:
							Map<String, Object> map = (Map<String, Object>) conMap
									.get("data");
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
	}

	private void getData() {
	}

	/**
	 * Builds three Navig entries that all point at the same drawable image. nav.init must run
	 * before nav.intent receives the list.
	 */
	private void showAdvert() {
		List<Navig> list = new ArrayList<Navig>();
		for (int i = 0; i < 3; i++) {
			Navig navig = new Navig();
			navig.setImageurl("drawable://2131492870");
			list.add(navig);
		}
		nav.init(getActivity());
		nav.intent(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:

			outLgo();
			break;

		default:
			break;
		}
	}

	private void outLgo() {
		// The stored user row is deleted before Login starts. Finishing the host activity removes
		// it from the back stack, so pressing back from Login does not return here.
		sql.userDelete();
		startActivity(new Intent(getActivity(), Login.class));
		getActivity().finish();
	}
}
