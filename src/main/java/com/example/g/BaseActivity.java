/*
 * Base screen that wraps each subclass layout in a shared shell with a title bar, then wires a
 * network client whose responses are sorted into success and failure hooks. onCreate fixes the
 * order: inflate the shell, run baseInit, run setView, create the HttpDream client, then run init.
 * Subclass content is inflated by setContentViewBase into container and looked up through
 * findViewByIdBase. Clicks on the title bar's left area go to onBack or finish; other clicks reach
 * onClickBase only for views whose listener is this activity. Runtime permission requests end in
 * granted or denied.
 */
package com.example.g;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.example.tools.R;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{
	private String url;
	protected HttpDream http;
	protected LinearLayout container;
	View mainView;
	protected TitleBar title_bar;
	protected LinearLayout main_back;
	/**
	 * When set, replaces the default finish() for the title bar's left button.
	 */
	protected OnBack onBack;
	public interface OnBack{
		public void onBack();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		container = (LinearLayout) findViewById(R.id.container);
		main_back = (LinearLayout) findViewById(R.id.main_back);
		
		// Only the left area is wired here; a subclass that wants onClickBase for other views must
		// register this activity as their listener.
		title_bar.setLeftLayoutClickListener(this);
		baseInit();
		setView();
		initHttp();
		init();
	}
	//表面沉浸
	public void setTransparentTop(){
		// Fully transparent colour, so whatever is behind shows through both the back layer and
		// the title bar.
		main_back.setBackgroundColor(Color.parseColor("#00000000"));
		title_bar.setBackgroundColor(Color.parseColor("#00000000"));
	}
	public void setMainBack(int color){
		main_back.setBackgroundColor(color);
	}
	//设置顶部全屏
	public void setTopPadding(boolean is){
		// Passing false lets children draw into main_back's padding area, so content can reach the
		// top edge.
		main_back.setClipToPadding(is);
	}
	//重写初始化函数
	public void baseInit(){
		
	}
	public void setHideTitle(){
		title_bar.setVisibility(View.GONE);
		// The bar's bottom view is hidden too, and setShowTitle does not restore it.
		title_bar.setBottomViewVisibility(View.GONE);
	}
	public void setShowTitle(){
		title_bar.setVisibility(View.VISIBLE);
	}
	protected abstract void init();
	public void setUrl(String url){
		this.url = url;
	}

	protected abstract void setView();

	protected void setTitle(String title){
		title_bar.setTitle(title);
	}
	//全屏
	protected void fullScreen(){
		// setFlags with the same value as mask turns on only this flag and leaves the other window
		// flags as they were.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	//唤醒屏蔽
	protected void NoHibernation(){
		// Keeps the display on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	//设置默认键盘行为
	protected void defaultNotKeyboard(){
		// The keyboard starts hidden on entry, and the window resizes instead of panning when it
		// opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		);
	}
	//隐藏键盘
	protected void hideKeyboard(){
		// With no focused view there is no window token to hide the keyboard from, so it returns
		// early.
		if(this.getCurrentFocus()==null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS
		);
	}
	//重写 界面
	protected void setContentViewBase( int Rid){
		// Inflated without a parent, so MATCH_PARENT params are set by hand before adding; a
		// second call adds another view and repoints mainView.
		mainView = LayoutInflater.from(this).inflate(Rid, null);
    	LinearLayout.LayoutParams linear = new LinearLayout
    			.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
    					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
    	mainView.setLayoutParams(linear);
    	container.addView(mainView);
	}
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdBase(int Rid) {
        // Searches only mainView, so setContentViewBase must have run first; the cast is
        // unchecked, so a wrong T fails at the caller's assignment, and an unknown id gives null.
        return (T)  mainView.findViewById(Rid);
    }
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_layout){
			if(onBack != null) {
				onBack.onBack();
			}else{
				finish();
			}
		}else{
			onClickBase(v.getId());
		}
		
	}
	private void initHttp(){
		// Reads url as it stands at this point in onCreate, so setUrl reaches the client only if
		// called from baseInit or setView.
		http = new HttpDream(url, this);
		http.setOnTheReturnValue(new DataReturnCallBack());
	}
	@SuppressWarnings("unchecked")
	private class DataReturnCallBack implements HttpDream.Cont {

		@Override
		public void content(Object content, int statu) {
			// getDataAll sees every response first, including a null one, before the status
			// checks.
			getDataAll(content, statu);
			
			if(content != null){
				Map<String,Object> contMap = (Map<String,Object>) content;
				// A statusCode of "0" counts as success; any other value shows errorMsg as a toast
				// and calls getDataCallbackNot with the same statu.
				if(contMap.get("statusCode").equals("0")){
					
					getDataCallback(contMap, statu);
				}else{
					MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")),  BaseActivity.this);
					getDataCallbackNot(statu);
				}
			}else{
				// A null response only shows a toast; neither getDataCallback nor
				// getDataCallbackNot runs.
				MyDialog.showTextToast("获取信息失败",  BaseActivity.this);
			}
			
			
		}
		
	}
	
	/**
	 * Success hook; contMap is the whole response map and statu is passed through unchanged from
	 * HttpDream.
	 */
	public void getDataCallback(Map<String,Object> contMap , int statu){
		
	}
	public void getDataCallbackNot(int statu){
		
	}
	public void getDataAll(Object content, int statu){
		
	}
	protected void onClickBase(int id){
		
	}
	public void onSaveInstanceState (Bundle outState, PersistableBundle outPersistentState) {
		
		
	}
	protected void requestRuntimePermissions(String[] args) {

		// Before Android 6.0 permissions are granted at install time, so granted() runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
			List<String> mPermissionList = new ArrayList<>();

			for (String permission:args) {
				if ( ContextCompat.checkSelfPermission( this,permission )
						!= PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add( permission );
				}
			}


			// 如果mPermissionList中没有数据，则直接调用授权
			if (!mPermissionList.isEmpty()) {
				// Asks only for the missing permissions, with request code 1; the answer comes
				// back through onRequestPermissionsResult.
				ActivityCompat.requestPermissions( this,mPermissionList.toArray( new String[ mPermissionList.size() ] ), 1 );

			} else {
				granted();
			}
		} else {
			granted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array calls neither granted nor denied.
		if (grantResults.length > 0) {
			// 被拒绝授权的权限集合
			List<String> mPermissionList = new ArrayList<>();
			for (int i = 0; i < grantResults.length; i++) {

				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permissions[i]);
				}
			}
			if (!mPermissionList.isEmpty()) {

				// Receives only the refused names; for example, results GRANTED and DENIED for
				// CAMERA and STORAGE pass just STORAGE.
				denied( mPermissionList );

			} else {
				granted();
			}
		}
	}

	public void granted() {
	}
	public void denied(List<String> deniedPermissions) {

	}
	@Override
	protected void onDestroy() {
		// Drops the reference to the inflated content before teardown.
		mainView = null;
		super.onDestroy();
	}
}
