/*
 * Turns activity-lifecycle callbacks and app calls into stat events. init registers a
 * SessionTracker on the application and adds this module as a dispatcher listener; the tracker
 * then calls back into the session and background methods. Every report goes through record, which
 * hands a BeaconEvent to the event module looked up in the shared modules map. When no event
 * module is registered, reports are dropped and record returns false. init must run before the
 * tracker or the dispatcher can call in, because it sets the context that onEvent uses.
 */
package com.tencent.beacon.module;

import android.app.Application;
import android.content.Context;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.ConfigListener;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.session.SessionTracker;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.stat.ReportGate;
import com.tencent.beacon.report.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * Session and usage statistics: tracks the app's activities, starts a new session after a long
 * stay in the background, and records session, device and timing events through the event module.
 */
public class StatModule extends BeaconModule implements ConfigListener {
    static final String SESSION_EVENT = "session_start";
    static final String INFO_EVENT = "session_info";
    static final String PARAMS_EVENT = "stat_params";
    static final String DURATION_EVENT = "duration";
    /**
     * Stays null until init runs, and onEvent builds its ReportGate from it.
     */
    private Context context;

    @Override
    public void init(Context context) {
        // The context is kept for onEvent; getApplicationContext must return an Application, or
        // the cast below throws ClassCastException and no tracking is registered.
        this.context = context;
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new SessionTracker(this));
        EventDispatcher.getInstance().addListener(10, this);
    }

    /** When a strategy has been loaded, the daily stat report may go out. */
    @Override
    public void onEvent(DispatchEvent event) {
        new ReportGate(context).onStrategyUpdate(StrategyConfig.getInstance());
    }

    private boolean record(String code, Map<String, String> params) {
        EventModule events = (EventModule) modules.get(ModuleName.EVENT);
        // With no event module the event is never built and false is returned; otherwise the
        // result is whatever report returns.
        return events != null && events.report(new BeaconEvent(ContextHolder.getInstance().getQimeiId(),
                code, EventType.NORMAL, true, params, null));
    }

    public void onSessionStart() {
        EventModule events = (EventModule) modules.get(ModuleName.EVENT);
        if (events != null) {
            // The event module begins its new session first, so session_start is recorded after
            // that session has started.
            events.newSession();
        }
        record(SESSION_EVENT, null);
    }

    /** Leaving the app: what is stored goes out now. */
    public void onEnterBackground() {
        EventModule events = (EventModule) modules.get(ModuleName.EVENT);
        if (events != null) {
            // The upload runs on the scheduler's thread rather than in the lifecycle callback that
            // called this method.
            TaskScheduler.getInstance().submit(() -> events.upload(false));
        }
    }

    public void reportInfo(Map<String, String> info) {
        record(INFO_EVENT, info);
    }

    public boolean reportParams(Map<String, String> params) {
        return record(PARAMS_EVENT, params);
    }

    public void reportDuration(String name, long duration, long endTime) {
        // Every value is sent as text; for example, name "load", duration 250 and endTime 5000
        // give name=load, duration=250 and end=5000.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", String.valueOf(duration));
        params.put("end", String.valueOf(endTime));
        record(DURATION_EVENT, params);
    }
}
