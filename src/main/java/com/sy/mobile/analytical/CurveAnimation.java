/*
 * Takes an Activity in its constructor and does nothing with it; the class holds no state.
 */
package com.sy.mobile.analytical;

import android.app.Activity;

/**
 * 曲线动画；调用者只创建它
 */
public class CurveAnimation {

    public CurveAnimation(Activity activity) {
    }
}
