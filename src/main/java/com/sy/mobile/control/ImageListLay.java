/*
 * LinearLayout that shows each URL as a fixed-size square thumbnail loaded through Universal Image
 * Loader. Clicking a thumbnail starts ImagePagerActivity with the full URL array and the clicked
 * index. inten replaces any thumbnails from an earlier call.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.picture.ImagePagerActivity;

import java.util.List;

/**
 * 一行小图，点击后在 ImagePagerActivity 里从这张开始看大图
 */
public class ImageListLay extends LinearLayout {

    public ImageListLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inten(List<String> urls, final Activity activity) {
        removeAllViews();
        // Every click listener captures this array, so each opens the viewer with the whole set.
        final String[] all = urls.toArray(new String[0]);
        // 70 dp squares with a right margin of a tenth of that; at density 2.0 that is 140 px with
        // a 14 px gap.
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < all.length; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(all[i], image);
            // A final copy of i for the listener to capture.
            final int index = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a String array extra and an int extra.
                    activity.startActivity(new Intent(activity, ImagePagerActivity.class)
                            .putExtra("image_urls", all).putExtra("image_index", index));
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 10;
            addView(image, params);
        }
    }
}
