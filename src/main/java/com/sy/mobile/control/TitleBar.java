/*
 * Builds a title bar by inflating a layout into this RelativeLayout, then exposes setters for the
 * title, the right-side text or image, the bottom line and the left and right click areas. The
 * title, right text and right image views are looked up once in the constructor. The click areas
 * and the bottom line are looked up again on each call.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tools.R;

/**
 * 标题栏：左边返回，中间标题，右边文字或图片按钮
 */
public class TitleBar extends RelativeLayout {

    private TextView titleText, rightText;
    private ImageView rightImage;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because the child views found below only exist once the
        // layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.right_text);
        rightImage = (ImageView) findViewById(R.id.right_image);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.left_layout).setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.right_layout).setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setBottomViewVisibility(int visibility) {
        findViewById(R.id.bottom_line).setVisibility(visibility);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }
}
