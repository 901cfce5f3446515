/*
 * An immutable pair of an ImageView and the Bitmap to show in it; both references are fixed at
 * construction.
 */
package com.velrizo.orderingsystem.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 一张图片和要显示它的控件
 */
public class ImageIm {
    private final ImageView imageView;
    private final Bitmap bitmap;

    public ImageIm(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
