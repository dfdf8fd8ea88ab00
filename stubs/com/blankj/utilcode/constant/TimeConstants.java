// Stand-in for com.blankj.utilcode.constant.TimeConstants (utilcode): time units in milliseconds.
package com.blankj.utilcode.constant;

public final class TimeConstants {
    public static final int DAY = 86400000;
}
