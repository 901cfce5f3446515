// Stand-in for the legacy WeChat SDK's client (com.tencent.mm.sdk.openapi.IWXAPI): the called
// members only. It registers nothing and sends nothing, answering false.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
    public boolean registerApp(String appId) {
        return false;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        Log.i("IWXAPI", "WeChat message not sent: " + req.message.title);
        return false;
    }
}
