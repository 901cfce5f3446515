/*
 * Shrinks ViewPager pages as they move away from the centre. The scale is 1 - |position| with a
 * floor of 0.85, and it is set on both axes for every page at position -1 or beyond. Pages further
 * left than -1 keep the scale they last had. For example, position 0.1 gives 0.9, while 0.5 or any
 * position of 1 or more gives 0.85.
 */
package com.sy.mobile.control;

import android.annotation.TargetApi;
import android.graphics.Camera;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 这个类就是控制切换效果的类，在Android 3.0上有这个API       使用方式是：mViewPager.setPageTransformer(true, new MyTransformation());
 * 这里能提供的切换效果自己实现
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyTransformation implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    private Camera camera = new Camera();

    @Override
    public void transformPage(View view, float position) {

        // 位置值	从-1到1
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position < -1) { // [-Infinity,-1)   页面在屏幕左侧
            // 不做处理

        } else if (position < 0) { // [-1,0)    向左滑
            // 缩小页（MIN_SCALE到1之间）
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else if (position >= 0 && position < 1) { // [0,1)   向右滑
             //缩小页（1到MIN_SCALE之间）
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else if (position >= 1) { // [1,+Infinity]  页面在屏幕的右侧
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }

    }
}
