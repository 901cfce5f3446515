/*
 * Immutable year, 1-based month, day, hour and minute, held in public final fields.
 */
package com.lin.mobile.entity;

/**
 * 滚轮选出的时间，month 从 1 开始
 */
public class TimeEntity {
    public final int year, month, day, hour, minute;

    public TimeEntity(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
