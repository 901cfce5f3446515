/*
 * Base screen for the app's activities. It inflates a shared frame that holds a title bar and a
 * container, then lets each subclass add its own layout and wiring through three abstract hooks.
 * onCreate runs setView, then init, then initHttp, so a subclass must inflate its layout with
 * setContentViewBase inside setView before init touches those views. A click on the title bar's
 * left area closes the screen or defers to an OnBack, and every other click id goes to
 * onClickBase. Replies on the shared http object are split into getDataCallback or
 * getDataCallbackNot, and permission requests end in granted or denied.
 */
package com.velrizo.orderingsystem;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    View mainView;
    LinearLayout container;
    TitleBar title_bar;
    LinearLayout main_back;

    OnBack onBack;

    /**
     * Shared request object whose reply listener is installed by initHttp. A subclass that
     * declares its own http field hides this one and gets none of that reply routing.
     */
    HttpDream http = new HttpDream(Data.url, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main);
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        container = (LinearLayout) findViewById(R.id.container);
        main_back = (LinearLayout) findViewById(R.id.main_back);

        // From KitKat on, the status bar is made translucent so the frame can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setTitleColor(getResources().getColor(R.color.white));
        title_bar.setBottomViewVisibility(View.GONE);
        // setView must run first, because subclasses' init reads the views it finds.
        setView();
        init();
        initHttp();
    }

    /**
     * 设置上方透明
     */
    public void setTransparentTop() {
        // This ARGB value has alpha 00, so both the backing layout and the title bar become fully
        // transparent.
        main_back.setBackgroundColor(Color.parseColor("#00000000"));
        title_bar.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setHideTitle() {
        title_bar.setVisibility(View.GONE);
        title_bar.setBottomViewVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setShowTitle() {
        title_bar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     */
    protected void setTitle(String str) {
        title_bar.setTitle(str);
    }

    /**
     * 设置ContentView
     *
     * @param Rid
     */
    protected void setContentViewBase(int Rid) {
        // The view is inflated without a parent, so match-parent params are set by hand before it
        // is added to the container.
        mainView = LayoutInflater.from(this).inflate(Rid, null);
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(linear);
        container.addView(mainView);
    }

    /**
     * 在插入的布局中查找控件
     *
     * @param Rid
     */
    protected <T extends View> T findViewByIdBase(int Rid) {
        // This searches only inside the view inflated by setContentViewBase, so it needs that call
        // to have run first; mainView is null until then.
        return (T) mainView.findViewById(Rid);

    }

    protected abstract void init();

    protected abstract void setView();

    protected abstract void onClickBase(int id);


    /**
     * 点击事件方法
     */
    @Override
    public void onClick(View v) {
        // The left area always acts as back: an OnBack stored in onBack takes over, and otherwise
        // the activity finishes.
        if (v.getId() == R.id.left_layout) {
            if (onBack != null) {
                onBack.onBack();
            } else {
                finish();
            }
        } else {
            onClickBase(v.getId());
        }
    }


    /**
     * 返回方法
     */
    public interface OnBack {
        public void onBack();
    }


    private void initHttp() {
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                // A null reply only shows a toast and runs neither callback. A reply counts as a
                // success only when statusCode equals the string "0", and the request number no is
                // passed on so a subclass can tell its calls apart.
                if (content != null) {
                    Map<String, Object> contMap = ((Map<String, Object>) content);
                    if (contMap.get("statusCode").equals("0")) {
                        getDataCallback(contMap, no);
                    } else {
                        MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), BaseActivity.this);
                        getDataCallbackNot(no);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", BaseActivity.this);
                }
            }

        });
    }

    public void getDataCallback(Map<String, Object> contMap, int no) {

    }

    public void getDataCallbackNot(int no) {

    }

    /**
     * 获取权限
     *
     * @param permissions
     */
    protected void requestRuntimePermissions(String[] permissions) {
        // Before Marshmallow, permissions are granted at install, so granted runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            // Only permissions not yet held are requested, with request code 1. For example,
            // asking for camera and location while camera is already held requests location alone.
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(str);
                }
            }
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            } else {
                granted();
            }
        } else {
            granted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, calls neither granted nor
        // denied.
        if (grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // grantResults and permissions share indices, so each refusal is reported by its
            // permission name.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (!deniedList.isEmpty()) {
                denied(deniedList);
            } else {
                granted();
            }
        }
    }

    public void granted() {

    }

    public void denied(List<String> deniedList) {

    }


    @Override
    protected void onDestroy() {
        // The inflated view is dropped before super.onDestroy, so the activity no longer holds a
        // reference to it.
        mainView = null;
        super.onDestroy();
    }
}
