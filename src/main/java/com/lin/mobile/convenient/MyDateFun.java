/*
 * Static date helpers built on SimpleDateFormat, creating a new formatter on every call. They
 * parse text to epoch millis, returning -1 for unparseable text, and format millis back to text.
 * Built on these, they count the days from start to end counting both ends, and convert a string
 * between two patterns.
 */
package com.lin.mobile.convenient;

import com.wxample.data.MyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 日期工具
 */
public class MyDateFun {

    /** 开始到结束共几天（两头都算），无法解析时为 "0" */
    public static String formatDifferTime(String start, String end, String pattern) {
        long s = getTimerLongs(start, pattern), e = getTimerLongs(end, pattern);
        if (s < 0 || e < 0) {
            return "0";
        }
        // Rounding absorbs a daylight-saving hour. Two consecutive days differ by one day, which
        // rounds to 1, and adding 1 gives 2.
        return String.valueOf(Math.round((e - s) / (double) TimeUnit.DAYS.toMillis(1)) + 1);
    }

    /** 按格式解析成毫秒，无法解析时为 -1 */
    public static long getTimerLongs(String date, String pattern) {
        try {
            // Any ParseException becomes -1, which the other methods treat as "unparseable".
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String longToString(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getCurrentOneDay(String pattern) {
        return MyData.getCurrentDate(pattern);
    }

    /** 把 value 从 from 格式换成 to 格式，无法解析时原样返回 */
    public static String timeFormatTransformation(String from, String to, String value) {
        long time = getTimerLongs(value, from);
        // Because of the -1 check, text that cannot be parsed is returned unchanged.
        return time == -1 ? value : longToString(time, to);
    }
}
