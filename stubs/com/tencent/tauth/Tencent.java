// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent): the called members only. It
// shares nothing and reports no result to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "QQ share not sent: " + params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "Qzone share not sent: " + params);
    }

    /**
     * Empty here; the QQ SDK frees its held resources.
     */
    public void releaseResource() {
    }
}
