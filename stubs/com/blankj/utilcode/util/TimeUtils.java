// Stand-in for com.blankj.utilcode.util.TimeUtils (utilcode): formatting, parsing and time spans.
// A time that does not parse counts as -1 ms, as the library documents.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils {

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static long getTimeSpan(String time1, String time2, DateFormat format, int unit) {
        return (string2Millis(time1, format) - string2Millis(time2, format)) / unit;
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    private static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
