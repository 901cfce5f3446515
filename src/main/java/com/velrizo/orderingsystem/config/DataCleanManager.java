/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively.
 */
package com.velrizo.orderingsystem.config;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存：应用的内部与外部缓存目录（图片缓存也在其中）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Below 1 MiB the size is shown in K, otherwise in M, both with two decimals; e.g.
        // 1,572,864 bytes gives "1.50M".
        if (size < 1024 * 1024) {
            return String.format("%.2fK", size / 1024.0);
        }
        return String.format("%.2fM", size / (1024.0 * 1024));
    }

    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, so its length is counted; a null or missing
            // path counts as zero.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContent(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContent(child);
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // two top cache directories themselves are kept.
            child.delete();
        }
    }
}
