/*
 * Runs ReportGate's version check when the task runs, building the gate from the activity's
 * application context.
 */
package com.tencent.beacon.session;

import android.app.Activity;

import com.tencent.beacon.stat.ReportGate;

/** On the first activity the tracker sees: the stat report of a new app version may go out. */
final class ActivityRecordTask implements Runnable {
    private final SessionTracker tracker;
    private final Activity activity;

    ActivityRecordTask(SessionTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The application context is passed rather than the activity itself.
        new ReportGate(activity.getApplicationContext()).checkVersion();
    }
}
