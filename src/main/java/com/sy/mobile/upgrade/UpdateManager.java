/*
 * Reads the installed version name and shows an update prompt through MyDialog, using the title
 * and message set beforehand. Pressing update closes the dialog and shows a toast with the map's
 * "name" and "url" entries. Nothing is downloaded or installed here.
 */
package com.sy.mobile.upgrade;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.sy.mobile.control.MyDialog;

import java.util.HashMap;

/**
 * 版本更新：读本机版本名，用 MyDialog 提示新版本。下载安装 APK 是替身：不下载不安装，只给出下载地址
 */
public class UpdateManager {
    Activity activity;
    boolean isNo;
    String title = "", message = "";

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /** 允许"暂不更新" */
    public void setIsNo() {
        isNo = true;
    }

    public String getVersionName() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string instead of an exception.
            return "";
        }
    }

    public void setStringTitle(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * 提示更新，map 中 url 为 APK 地址，name 为文件名；force 时提示框不能取消
     */
    public void showNoticeNotDialog(final HashMap<String, String> map, boolean force) {
        MyDialog.setTitleString(title);
        MyDialog.createChoiceDialog(activity, message, "暂不更新", "立即更新", 0, !isNo, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
                // A missing "name" or "url" key shows up in the toast as the text "null", because
                // string concatenation prints null that way.
                MyDialog.showTextToast(map.get("name") + " 下载地址：" + map.get("url"), activity);
            }
        });
        if (force) {
            MyDialog.isRtu();
        }
    }
}
