/*
 * Subclass of NewCircleImageView that adds only the XML constructor.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，与 NewCircleImageView 相同
 */
public class CircleImageview extends NewCircleImageView {

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
