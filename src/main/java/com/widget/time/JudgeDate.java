/*
 * Tells whether a whole string parses strictly as a date in a given pattern.
 */
package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否整段符合日期格式
 */
public class JudgeDate {

    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // With "yyyy-MM-dd", the text "2023-01-05x" parses but stops at index 10, not 11, so it
        // fails.
        return text != null && format.parse(text, position) != null && position.getIndex() == text.length();
    }
}
