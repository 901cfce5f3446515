/*
 * Prepares process-wide services at app start: a device token kept for each install and the shared
 * ImageLoader.
 */
package com.velrizo.orderingsystem.data;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

public class EducationApplication extends Application {

    /**
     * 推送设备令牌；本机不接推送服务，令牌在安装后生成一次并保存
     */
    public static String device_token = "";

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
        device_token = sp.getString("device_token", "");
        // An empty stored token means no token has been saved yet; a dashless random UUID of 32
        // hex characters is then saved and reused on later launches.
        if (device_token.length() == 0) {
            device_token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", device_token).apply();
        }
        // 图片加载，drawable:// 与 http:// 都由默认下载器处理
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Adapters call displayImage on this singleton, so it is set up here, with memory and disk
        // caching on by default.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }
}
