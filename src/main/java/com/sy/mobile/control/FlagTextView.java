/*
 * TextView that adds the strike-through paint flag once in its constructor, keeping any flags
 * already set.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 划横线的文字（原价）
 */
public class FlagTextView extends TextView {

    public FlagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
