/*
 * Mutable bean that NavigationView reads for one carousel page. It holds the image URL to load, a
 * flag saying whether a click acts, and either an Intent to start or text to show; the thumbnail
 * URL has only a setter.
 */
package com.lin.mobile.entity;

import android.content.Intent;

/**
 * 轮播图的一页：图片地址，点击时是否有动作，动作是打开的 Intent 或提示的文字
 */
public class Navig {
    private String imageurl;
    private String imageurlThumbnail;
    private boolean isIntent;
    private Intent intent;
    private String intentString;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setImageurlThumbnail(String imageurlThumbnail) {
        this.imageurlThumbnail = imageurlThumbnail;
    }

    public boolean isIntent() {
        return isIntent;
    }

    /**
     * This overload sets the click flag, while setIntent(Intent) sets what to start; the flag must
     * be true for either action to run.
     */
    public void setIntent(boolean isIntent) {
        this.isIntent = isIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getIntentString() {
        return intentString;
    }

    public void setIntentString(String intentString) {
        this.intentString = intentString;
    }
}
