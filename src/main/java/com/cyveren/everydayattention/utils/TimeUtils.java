/*
 * Formats a date with a caller-given pattern under the China locale; a new formatter is made on
 * each call, so none is shared between threads.
 */
package com.cyveren.everydayattention.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Describe:时间格式化
 */
public class TimeUtils {

    /**
     * 按指定格式格式化时间，如 "yyyy-MM-dd"
     */
    public static String getAppointTime(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
