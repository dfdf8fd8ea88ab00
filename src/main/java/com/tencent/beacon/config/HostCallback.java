package com.tencent.beacon.config;

/** Told when the host that HostConfig holds changes. */
public interface HostCallback {
}
