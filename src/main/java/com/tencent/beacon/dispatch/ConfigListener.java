package com.tencent.beacon.dispatch;

/** Listens to the dispatcher's events of the ids it was added for. */
public interface ConfigListener {
    void onEvent(DispatchEvent event);
}
