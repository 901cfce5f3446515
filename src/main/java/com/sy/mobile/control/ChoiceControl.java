/*
 * ViewGroup of single-choice tags that wrap onto new rows, with each tag's text taken from the map
 * key "name". setDatas rebuilds the children and clears the selection. A click repaints the
 * previous tag as unselected, paints the clicked one, and passes its map to OnclickView. onMeasure
 * and onLayout both run flow, first to size the group and then to place the children, so both use
 * the same wrapping.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tools.R;

import java.util.List;
import java.util.Map;

/**
 * 自动换行的单选标签，标签文字取 name；点一个标签就选中它并回调它的数据
 */
public class ChoiceControl extends ViewGroup {

    /**
     * Filled color, unselected outline, selected text and unselected text colors; defaults come
     * from resources and setColor may change them.
     */
    private int selColor, notColor, selText, notText;
    /**
     * Gap in pixels between tags in a row and between rows.
     */
    private int gap;
    /**
     * The tag painted as selected, or null after setDatas until a click.
     */
    private TextView selected;
    private OnclickView onclickView;

    public ChoiceControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        selColor = getResources().getColor(R.color.theme);
        notColor = getResources().getColor(R.color.line);
        selText = getResources().getColor(R.color.white);
        notText = getResources().getColor(R.color.typeface_deep_ash);
        gap = dp(8);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 选中的底色、未选的边框色、选中的文字色、未选的文字色；-1 保留默认
     */
    public void setColor(int selColor, int notColor, int selText, int notText) {
        // -1 keeps the current value; since opaque white is -1 as an int, passing white keeps the
        // current color. New colors apply only to tags painted later, by setDatas or a click.
        this.selColor = selColor == -1 ? this.selColor : selColor;
        this.notColor = notColor == -1 ? this.notColor : notColor;
        this.selText = selText == -1 ? this.selText : selText;
        this.notText = notText == -1 ? this.notText : notText;
    }

    /** 标签间距（dp） */
    public void setGap(int gap) {
        // Converted from dp; requestLayout makes flow run again with the new gap.
        this.gap = dp(gap);
        requestLayout();
    }

    public void setOnclickView(OnclickView onclickView) {
        this.onclickView = onclickView;
    }

    public void setDatas(List<Map<String, String>> datas) {
        removeAllViews();
        selected = null;
        // Each tag's listener captures its own map and TextView.
        for (final Map<String, String> map : datas) {
            final TextView t = new TextView(getContext());
            t.setText(map.get("name"));
            t.setPadding(dp(12), dp(5), dp(12), dp(5));
            paint(t, false);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected tag repaints it and calls the callback again; there is
                    // no way to deselect.
                    if (selected != null) {
                        paint(selected, false);
                    }
                    selected = t;
                    paint(t, true);
                    if (onclickView != null) {
                        onclickView.onClick(map);
                    }
                }
            });
            addView(t);
        }
    }

    private void paint(TextView t, boolean sel) {
        // A new drawable is made per paint: selected tags are filled and outlined in selColor,
        // unselected ones are transparent with a notColor outline.
        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(dp(4));
        g.setColor(sel ? selColor : Color.TRANSPARENT);
        g.setStroke(dp(1), sel ? selColor : notColor);
        t.setBackground(g);
        t.setTextColor(sel ? selText : notText);
    }

    /** 按行排下子控件，返回总高度 */
    private int flow(int width, boolean place) {
        // x and y are where the next child goes; rowH is the tallest child in the current row.
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
            // Wraps when the child would cross the right padding, but not when it is first in its
            // row. With width 300, gap 16 and 120 px tags, the third would end at 392, so it moves
            // to a new row.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            if (place) {
                c.layout(x, y, x + w, y + h);
            }
            // The gap follows every child, so x is where the next child would start.
            x += w + gap;
            rowH = Math.max(rowH, h);
        }
        // Bottom of the last row plus bottom padding; with no children only the paddings remain.
        return y + rowH + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children may be at most the group's width and any height, so one long tag is capped to
        // the line.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        // Takes the full given width, and the flow height limited by the parent's height spec.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is this view's width, so placement matches the wrapping computed in onMeasure.
        flow(r - l, true);
    }

    public interface OnclickView {
        /**
         * Gets the map of the clicked tag, the same one its text came from.
         */
        void onClick(Map<String, String> map);
    }
}
