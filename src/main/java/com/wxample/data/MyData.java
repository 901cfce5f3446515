/*
 * Static helpers that turn loosely typed values, such as fields of parsed server replies, into
 * strings and numbers without throwing. They also check that input fields are filled and warn
 * through a toast when one is not, and do decimal-exact arithmetic on doubles. The rest build
 * display values: dates, padded numbers, masked phone numbers, barcode bitmaps and proportional
 * view sizes.
 */
package com.wxample.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.sy.mobile.control.MyDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用数据转换与校验方法
 */
public class MyData {

    /**
     * 转为字符串，null 为 ""
     */
    public static String mToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * 转为整数，无法解析时为 0
     */
    public static int mToInt(Object o) {
        String s = mToString(o).trim();
        try {
            // Integers parse here. "3.9" falls through and is cut to 3, "-2.5" to -2, and text or
            // null ends at 0. "3000000000" fails as an int, but the cast of 3.0E9 saturates to
            // Integer.MAX_VALUE.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * 转为小数，无法解析时为 0
     */
    public static double mToDouble(Object o) {
        try {
            return Double.parseDouble(mToString(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 按字符串比较，null 只等于 null
     */
    public static boolean equals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Values of different types match when their strings do, so Integer 0 equals "0".
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /**
     * 输入框都已填写时为 true，否则提示第一个空的输入框
     */
    public static boolean isNull(Context context, TextView[] views) {
        for (TextView view : views) {
            // Stops at the first empty field, so only one toast appears; an empty array gives
            // true.
            if (!isNull(context, view)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 控件已有内容时为 true，否则提示它的 hint
     */
    public static boolean isNull(Context context, TextView view) {
        // The text is trimmed, so a field holding only spaces counts as empty, unlike
        // isNull(String), which counts any character.
        if (view.getText().toString().trim().length() > 0) {
            return true;
        }
        CharSequence hint = view.getHint();
        MyDialog.showTextToast(hint != null && hint.length() > 0 ? hint.toString() : "请填写完整信息", context);
        return false;
    }

    /**
     * 字符串有内容时为 true
     */
    public static boolean isNull(String str) {
        return str != null && str.length() > 0;
    }

    public static double sum(double a, double b) {
        // BigDecimal.valueOf goes through Double.toString, so sum(0.1, 0.2) returns 0.3 rather
        // than 0.30000000000000004.
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * 按格式取当前日期
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 数字按格式补零，如 5 为 "05"
     */
    public static String stringFormat(int number, String pattern) {
        return new DecimalFormat(pattern).format(number);
    }

    /**
     * 判断app是否安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : pinfo) {
            // Compares ignoring case and walks the installed packages until one matches.
            if (info.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String phonePwd(String phone) {
        if (phone == null || phone.length() < 7) {
            return mToString(phone);
        }
        // "12345678901" becomes "123****8901"; a 7-character input keeps all its digits, as
        // "1234567" gives "123****4567".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 生成条形码（CODE_128）
     */
    public static Bitmap creatBarcode(Context context, String content, int width, int height, boolean displayCode) {
        try {
            BitMatrix matrix = new Code128Writer().encode(mToString(content), BarcodeFormat.CODE_128, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) sits at y * width + x, black where the matrix
                    // bit is set.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Encoding failures come back as null, so callers must check before drawing.
            return null;
        }
    }

    /**
     * 按宽高比例设置控件大小，宽为屏幕宽度
     */
    public void setWProportion(double w, double h, View view, ViewGroup.LayoutParams params) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = params != null ? params : view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.width = width;
        // On a 1080-pixel-wide screen with w 16 and h 9, the height is 1080 * 9 / 16 = 607.5,
        // truncated to 607.
        lp.height = (int) (width * h / w);
        view.setLayoutParams(lp);
    }
}
