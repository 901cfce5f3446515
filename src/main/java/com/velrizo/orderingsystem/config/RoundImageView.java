/*
 * Clips its image, cropped to fill, to a rectangle whose corners are rounded or square according
 * to the four public flags.
 */
package com.velrizo.orderingsystem.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：四个角各自决定是否为圆角
 */
public class RoundImageView extends ImageView {

    public boolean corners_top_left = true;
    public boolean corners_top_right = true;
    public boolean corners_bottom_left = true;
    public boolean corners_bottom_right = true;

    private final Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp in pixels, e.g. 16 px at density 2. The flags are read here, so a
        // change appears at the next redraw.
        float r = 8 * getResources().getDisplayMetrics().density;
        float tl = corners_top_left ? r : 0, tr = corners_top_right ? r : 0;
        float bl = corners_bottom_left ? r : 0, br = corners_bottom_right ? r : 0;
        path.reset();
        // Radii come in x,y pairs clockwise from the top left: top-left, top-right, bottom-right,
        // bottom-left, so br comes before bl.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
