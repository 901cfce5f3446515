/*
 * Reports whether an Activity still lacks any of a set of runtime permissions, checking each one
 * with ContextCompat.
 */
package com.velrizo.orderingsystem.config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限验证工具类
 */

public class PermissionsChecker {

    private final Activity mContext;

    public PermissionsChecker(Activity context) {
        mContext = context;
    }

    /**
     * 是否缺少权限
     */

    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少单个权限
     */

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
