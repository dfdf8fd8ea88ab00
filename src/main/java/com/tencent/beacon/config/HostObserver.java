package com.tencent.beacon.config;

/** Loads HostConfig's saved host and session key off the caller's thread. */
final class HostObserver implements Runnable {
    private final HostConfig config;

    HostObserver(HostConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        config.init(config.getContext());
    }
}
