/*
 * Tells whether a daily job should run again, given the millisecond time of its last run.
 */
package com.tencent.qimei.util;

/**
 * 时间戳标记：距上次记录已满一天（或从未记录）时为 true
 */
public class DailyCheck {
    public static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static boolean isDue(long lastTime) {
        long elapsed = System.currentTimeMillis() - lastTime;
        // A negative gap means the clock went back or lastTime lies ahead; that also counts as
        // due.
        return elapsed >= ONE_DAY || elapsed < 0;
    }
}
