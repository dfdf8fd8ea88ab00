package com.tencent.beacon.dispatch;

/** Delivers one posted event on the scheduler's thread. */
final class DispatchRunnable implements Runnable {
    private final EventDispatcher dispatcher;
    private final BeaconEvent2 event;

    DispatchRunnable(EventDispatcher dispatcher, BeaconEvent2 event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public void run() {
        EventDispatcher.dispatch(dispatcher, event);
    }
}
