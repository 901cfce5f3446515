/*
 * Clips the image to a circle centred in the view whose radius is half the shorter side.
 * CENTER_CROP scaling makes the picture fill that circle.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按控件较短的一边裁成圆
 */
public class NewCircleImageView extends ImageView {

    private final Path path = new Path();

    public NewCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The circle is rebuilt on every draw so it follows size changes. For a 200×120 view the
        // centre is (100, 60) and the radius is 60.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
