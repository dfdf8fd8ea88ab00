package com.tencent.beacon.dispatch;

/** Delivers one posted event on the scheduler's thread. */
final class DispatchRunnable implements Runnable {
    private final EventDispatcher dispatcher;
    private final DispatchEvent event;

    DispatchRunnable(EventDispatcher dispatcher, DispatchEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public void run() {
        dispatcher.dispatch(event);
    }
}
