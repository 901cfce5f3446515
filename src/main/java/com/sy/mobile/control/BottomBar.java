/*
 * Builds a bottom tab bar of equally wide items, each with an icon, a label and a count badge, and
 * tracks which item is selected. init inflates one item per entry, shows the first as selected and
 * keeps the image, label and badge views in parallel arrays indexed by position. A click first
 * reports the position to the ViewOnclick listener and then, when jumping is enabled, calls
 * shouButton to swap the old and new items between unselected and selected icon and color.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tools.R;

public class BottomBar extends LinearLayout{
    /**
     * These parallel arrays are filled by init with one slot per item and stay null until a
     * successful init, so setRedNumber or shouButton fail before then.
     */
    ImageView[] images;
    TextView[] textviews;
    TextView[] homesums;
    /**
     * Holds the position of the currently selected item and is reset to 0 by init.
     */
    int index;
    /**
     * iocis holds the selected icons and iocno the unselected icons, matched to items by position.
     */
    int[] iocis;
    int[] iocno;
    ViewOnclick viewOnclick;
    boolean isJump = true;
    /**
     * A value of 0 means the label keeps its layout color, so call setTextColor before init for
     * the first rendering to use these colors.
     */
    int sel_color =0  ;
    int not_color =0 ;
    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context, int[] iocis, int[] iocno, String[] content) {
        removeAllViews();
        index = 0;
        this.iocis = iocis;
        this.iocno = iocno;

        // Any null array or length mismatch leaves the bar empty after removeAllViews, with no
        // error.
        if (iocis != null && iocno != null && content != null && iocis.length == iocno.length && iocno.length == content.length) {
            images = new ImageView[iocis.length];
            textviews = new TextView[iocis.length];

            homesums = new TextView[iocis.length];
            for (int i = 0; i < iocis.length; i++) {

                View view = LayoutInflater.from(context).inflate(R.layout.bottom_item, null);

                ImageView homeioc = (ImageView) view.findViewById(R.id.homeioc);

                TextView homemess = (TextView) view.findViewById(R.id.homemess);
                TextView homesum = (TextView) view.findViewById(R.id.homesum);
                if (i == 0) {

                    homeioc.setImageResource(iocis[i]);
                    if(sel_color!=0)
                    {
                        homemess.setTextColor(sel_color);
                    }
                } else {
                    homeioc.setImageResource(iocno[i]);
                    if(not_color!=0)
                    {
                        homemess.setTextColor(not_color);
                    }
                }

                // Copied into a final local so that each listener keeps its own item's position.
                final int test = i;
                homemess.setText(content[i]);
                // A width of 0 with weight 1 shares the bar's width equally among the items.
                LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewOnclick != null) {
                            viewOnclick.viewOnclick(test);
                        }
                        // With isJump false the listener still gets the click, but the highlight
                        // stays where it is.
                        if (isJump) {
                            shouButton(test);
                        }
                    }
                });

                images[i] = homeioc;
                textviews[i] = homemess;
                homesums[i] = homesum;

                view.setLayoutParams(params);
                addView(view);

            }

        }


    }

    public void setJump(boolean isjump) {
        this.isJump = isjump;
    }

    public void setRedNumber(int page, int number) {
        // Any count below 1, including negatives, hides the badge, and page must be a valid item
        // position.
        if (number < 1) {
            homesums[page].setVisibility(GONE);
        } else {
            homesums[page].setText(number + "");
            homesums[page].setVisibility(VISIBLE);
        }
    }

    public void setRedNumber(int number[]) {
        // Counts are applied by position, so the array must not be longer than the number of
        // items.
        for (int i = 0; i < number.length; i++) {
            setRedNumber(i, number[i]);
        }


    }

    public void setViewOnclick(ViewOnclick viewOnclick) {
        this.viewOnclick = viewOnclick;
    }

    public void setTextColor(int sel_color ,int not_color)
    {
        this.sel_color = sel_color;
        this.not_color = not_color;

    }
    public void shouButton(int in) {
        // The old item is restored before index changes, so selecting the already selected
        // position simply redraws it as selected. Colors of 0 are skipped, so with no colors set
        // only the icons change.
        images[index].setImageResource(iocno[index]);
        if (not_color != 0) {
            textviews[index].setTextColor(not_color);
        }
        index = in;
        images[index].setImageResource(iocis[index]);
        if (sel_color != 0) {
            textviews[index].setTextColor(sel_color);
        }
    }

    /**
     * Receives the clicked item's position before any highlight change.
     */
    public interface ViewOnclick {
        void viewOnclick(int index);
    }
}
