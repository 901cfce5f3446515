/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog through
 * UpdateManager that downloads the APK; otherwise it reports a message through SetHttpRet. The
 * constructor builds the HTTP client and registers the reply callback, so getAppVersion can be
 * called right away. Request code 3 is the only code sent and the only one handled.
 */
package com.velrizo.orderingsystem.config;

import android.app.Activity;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.upgrade.UpdateManager;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class UpDataUtil {
    HttpDream http;
    Activity activity;
    UpdateManager update;
    SetHttpRet  setHttpRet;
    public UpDataUtil(Activity activity){
        this.activity=activity;
        http = new HttpDream(Data.url,activity);
        update=new UpdateManager(activity);
        update.setIsNo();
        init();
    }

    public void getAppVersion() {
        Map<String, String> map = new HashMap<String, String>();
        // Sends the installed version name; the reply is routed to case 3 below.
        map.put("version",update.getVersionName()+"");
        http.setIp(Data.url);
        http.getData(null,null, "/ameal/appVersion/android/check.json", map, HttpDream.MPOST,null, 3);
    }

    private void init(){
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object content, int requestCode) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        switch (requestCode) {
                            case 3:
                                Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
                                // hasNew "1" shows the update dialog; "0" reports that the app is
                                // already current; any other value does nothing.
                                if (MyData.mToString(dataMap.get("hasNew")).equals("1")) {
                                    HashMap<String, String> map=new HashMap<String, String>();
                                    // downloadUrl is relative and is prefixed with Data.url; the
                                    // APK is always saved under the same fixed file name.
                                    map.put("url", Data.url+dataMap.get("downloadUrl"));
                                    map.put("name", "orderingsystem.apk");
                                    // The custom dialog layout is set before the notice is shown
                                    // so that notice uses it.
                                    MyDialog.setChoiceDialogCustom(R.layout.confirm_update);
                                    update.setStringTitle("发现新版本",dataMap.get("remark")+"");
                                    update.showNoticeNotDialog(map,false);
                                }else if(MyData.mToString(dataMap.get("hasNew")).equals("0")){
                                    if (setHttpRet!=null){
                                        setHttpRet.setRet("当前已经是最新版本");
                                    }
                                }
                                break;
                        }
                    } else {
                        // Server errors reach the user only through the listener; with no listener
                        // set they are dropped, whereas a null reply always shows a toast.
                        if (setHttpRet!=null){
                            setHttpRet.setRet(MyData.mToString(conMap.get("errorMsg")));
                        }
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败",activity);
                }
            }
        });
    }

    public void setSetHttpRet(SetHttpRet setHttpRet) {
        this.setHttpRet = setHttpRet;
    }

    public interface SetHttpRet{
        void  setRet(String  ret);
    }
}
