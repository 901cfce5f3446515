/*
 * Immutable value for one calendar cell: year, 1-based month and day, with a type equal to
 * DateSelection's LAST_MONTH, THIS_MONTH or NEXT_MONTH constant.
 */
package com.lin.mobile.entity;

/**
 * 日历中的一格：年、月（从 1 开始）、日，以及属于上月、本月还是下月（DateSelection 的常量）
 */
public class DateSelect {
    private int year, month, day, type;

    public DateSelect(int year, int month, int day, int type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getType() {
        return type;
    }
}
