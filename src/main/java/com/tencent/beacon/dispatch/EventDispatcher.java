/*
 * Routes integer-id events to the ConfigListener lists registered for each id. post hands delivery
 * to TaskScheduler through a DispatchRunnable. postSticky stores a copy of the event and delivers
 * it on the caller's thread. addListener replays every stored sticky event for that id to the new
 * listener. Each id has its own lock object from getLock, and registration, sticky storage and
 * delivery for that id all run under it, so listeners run while the lock is held.
 */
package com.tencent.beacon.dispatch;

import android.util.SparseArray;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.beacon.report.TaskScheduler;

import decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于管理事件
 */
public final class EventDispatcher {

    /**
     * Guards only the locks map; per-id work uses the objects it hands out.
     */
    private final Object lock = new Object();

    /**
     * Set by the first listener failure in dispatch, across all event ids, so only that failure is
     * sent to RealtimeReporter.
     */
    private AtomicBoolean errorReported = new AtomicBoolean(false);

    private final SparseArray<List<ConfigListener>> listeners = new SparseArray<>();

    /**
     * Sticky events per id, in the order posted, kept until removeSticky clears them.
     */
    private final SparseArray<List<DispatchEvent>> stickyEvents = new SparseArray<>();

    /**
     * Lazily created per-id monitors; entries are never removed, so an id keeps the same lock.
     */
    private final SparseArray<Object> locks = new SparseArray<>();

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built dispatcher.
     */
    private static volatile EventDispatcher instance = null;


    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }

        return instance;
    }

    void dispatch(DispatchEvent event) {
        onBeforeDispatch(event);
        // Listeners for one id never overlap, and a listener that calls postSticky or addListener
        // for the same id re-enters this reentrant monitor instead of blocking.
        synchronized (getLock(event.eventId)) {
            List<ConfigListener> listeners = getListeners(event.eventId);
            // Null covers both an id with no registration and one whose list is empty.
            if (listeners == null) {
                return;
            }

            for (ConfigListener listener : listeners) {
                // Catching per listener keeps one throwing listener from stopping delivery to the
                // rest.
                try {
                    listener.onEvent(event);
                } catch (Throwable e) {
                    LogUtil.error(e);
                    // compareAndSet lets only one thread win, so later failures are only logged.
                    if (errorReported.compareAndSet(false, true)) {
                        RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                    }
                }
            }
        }
    }

    /**
     * 为Dispatcher返回回调时可以做一些预处理
     *
     * @param event 要分发的数据
     */
    private void onBeforeDispatch(DispatchEvent event) {
    }

    /**
     * 提交事件分发，异步分发
     *
     * @param event 要分发的事件
     */
    public void post(DispatchEvent event) {
        TaskScheduler.getInstance().submit(new DispatchRunnable(this, event));
    }

    /**
     * 提交粘性事件分发，同步分发
     *
     * @param event 事件
     */
    public void postSticky(DispatchEvent event) {
        synchronized (getLock(event.eventId)) {
            // The stored copy shares the caller's params map reference, so later changes to that
            // map show in replays.
            DispatchEvent sticky = new DispatchEvent(event.eventId, event.params);
            List<DispatchEvent> stickyList = stickyEvents.get(sticky.eventId);
            if (stickyList == null) {
                stickyList = new ArrayList<>();
                stickyEvents.put(sticky.eventId, stickyList);
            }

            // Repeated posts accumulate, so a new listener receives every one in order.
            stickyList.add(sticky);
            // Delivery happens synchronously under the same id lock, re-entered here.
            dispatch(event);
        }
    }

    /**
     * 给监听者添加监听
     *
     * @param eventId  监听事件
     * @param listener 监听器
     */
    public void addListener(int eventId, ConfigListener listener) {
        synchronized (getLock(eventId)) {
            List<ConfigListener> listenersById = listeners.get(eventId);

            if (listenersById == null) {
                listenersById = new ArrayList<>();
                listeners.put(eventId, listenersById);
            }

            // A listener already registered (by equals) is ignored and gets no sticky replay.
            if (listenersById.contains(listener)) {
                return;
            }

            listenersById.add(listener);

            List<DispatchEvent> eventList = stickyEvents.get(eventId);
            if (eventList != null) {
                for (DispatchEvent event : eventList) {
                    try {
                        listener.onEvent(event);
                    } catch (Throwable e) {
                        // Replay failures are logged only, unlike dispatch, which may also report
                        // them.
                        LogUtil.error(e);
                    }
                }

                // 事件6和12的粘性事件分发一次后即删除
                if (eventId == 6 || eventId == 12) {
                    // Clears the list inside the same lock, so only the first listener added after
                    // the post sees these events.
                    removeSticky(eventId);
                }
            }
        }
    }

    /**
     * 删除粘性事件
     *
     * @param eventId 事件ID
     */
    public void removeSticky(int eventId) {
        synchronized (getLock(eventId)) {
            stickyEvents.remove(eventId);
        }
    }

    private Object getLock(int eventId) {
        synchronized (lock) {
            Object target = locks.get(eventId);
            if (target == null) {
                target = new Object();
                locks.put(eventId, target);
            }
            return target;
        }
    }

    /**
     * Returns the live list, so callers iterate it while holding that id's lock.
     */
    private List<ConfigListener> getListeners(int eventId) {
        List<ConfigListener> listenerList = listeners.get(eventId);
        if (listenerList == null || listenerList.isEmpty()) {
            return null;
        }
        return listenerList;
    }
}
