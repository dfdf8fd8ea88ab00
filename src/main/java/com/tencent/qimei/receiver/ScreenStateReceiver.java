/*
 * Keeps a static list of lifecycle listeners. On each broadcast after an instance's first, it
 * checks network connectivity on the shared executor and calls onActive on every listener when
 * connected, or onInactive when not. register adds the listener on every call but registers a
 * receiver only while the static flag is false.
 */
package com.tencent.qimei.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.network.NetworkUtils;
import decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class ScreenStateReceiver extends BroadcastReceiver implements Runnable {
    /**
     * Every shown access holds this list's own lock. Dispatch keeps that lock while calling
     * listeners, so a slow listener also delays register.
     */
    public static final List<LifecycleListener> listeners = new ArrayList<>();
    public static volatile boolean registered = false;
    public boolean firstEvent = true;
    public volatile boolean running = false;

    public final void dispatchActive() {
        synchronized (listeners) {
            for (LifecycleListener listener : listeners) {
                listener.onActive();
            }
        }
    }

    public final void dispatchInactive() {
        synchronized (listeners) {
            for (LifecycleListener listener : listeners) {
                listener.onInactive();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the first broadcast after registration is ignored
        if (firstEvent) {
            firstEvent = false;
            return;
        }
        // While a check is in progress on this instance, a new broadcast schedules nothing.
        if (!running) {
            TaskExecutor.getInstance().execute(this);
        }
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void run() {
        running = true;
        if (NetworkUtils.isNetworkConnected()) {
            Logger.fatal(StringDecoder.decode(new byte[]{}, new byte[]{}));
            dispatchActive();
        } else {
            Logger.fatal(StringDecoder.decode(new byte[]{}, new byte[]{}));
            dispatchInactive();
        }
        running = false;
    }

    public static void register(Context context, LifecycleListener listener) {
        // With a null context the listener is not added either.
        if (context == null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        synchronized (listeners) {
            // Adding the same listener twice makes it receive each callback twice.
            listeners.add(listener);
        }

        if (registered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{}));
            context.registerReceiver(new ScreenStateReceiver(), filter);
            // The flag is set only after registerReceiver succeeds, so a failed attempt lets a
            // later call try again. The listener stays in the list either way.
            registered = true;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }
}
