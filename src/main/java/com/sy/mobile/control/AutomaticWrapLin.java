/*
 * Lays out items in rows inside a vertical layout, with a fixed number of items per row. Each
 * inten overload inflates a row layout whenever a new row starts and adds each item to that row's
 * inner container. It attaches the row to this layout once the row is full or the last item is
 * placed. The string overload builds a text item per string, while the list overload places the
 * given views.
 */
package com.sy.mobile.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tools.R;

import java.util.List;

/**
 * 通过多垂直线性布局水平线性布局来实现自动换行
 *
 */
@Deprecated
public class AutomaticWrapLin extends LinearLayout {

    public AutomaticWrapLin(Context context) {
        super(context);

    }

    public AutomaticWrapLin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi") public AutomaticWrapLin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * line 为每行显示的个数
     */
    public void inten(String name[], int line, Context con) {
        setOrientation(LinearLayout.VERTICAL);
        View view = null;
        for (int i = 0; i < name.length; i++) {
            //当前个数除以每行个数的余数
            int remainder = (i + 1) % line;

            //第一个，或者是新一行的开头，就新建一行
            if (i == 0 || (i + 2 > line && remainder == 1 % line)) {

                view = LayoutInflater.from(con).inflate(R.layout.automaticlie, null);
            }

            LinearLayout lie = (LinearLayout) view.findViewById(R.id.lie1);
            View views = LayoutInflater.from(con).inflate(R.layout.neweoomtext, null);
            TextView text = (TextView) views.findViewById(R.id.name);
            text.setText(name[i]);
            lie.addView(views);

            //一行已满或者已经是最后一个，就把当前行放入主布局
            if ((i + 2 > line && (remainder == 0)) || i == name.length - 1) {
                // Rows are attached only here, and the last-index check makes sure a partly filled
                // last row is still added.
                this.addView(view);
            }

        }

    }




    /**
     * Uses the same row arithmetic as the string overload, but adds each given view as it is.
     */
    public void inten(List<View> view, int line, Context con)
    {
        setOrientation(LinearLayout.VERTICAL);
        View views = null;
        for (int i = 0; i < view.size(); i++)
        {
            //当前个数除以每行个数的余数
            int remainder = (i + 1) % line;

            //第一个，或者是新一行的开头，就新建一行
            if (i == 0 || (i + 2 > line && remainder == 1 % line))
            {

                views = LayoutInflater.from(con).inflate(R.layout.automaticlie, null);
            }

            LinearLayout lie = (LinearLayout) views.findViewById(R.id.lie1);

            // A view that already has a parent makes addView throw IllegalStateException.
            lie.addView(view.get(i));


            //一行已满或者已经是最后一个，就把当前行放入主布局
            if ((i + 2 > line && (remainder == 0)) || i == view.size() - 1)
            {
                this.addView(views);
            }

        }

    }
}
