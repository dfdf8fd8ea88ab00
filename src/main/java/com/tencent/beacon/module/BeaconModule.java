package com.tencent.beacon.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A module of the SDK; the started ones are kept by name. */
public abstract class BeaconModule {
    public static final Map<ModuleName, BeaconModule> modules = new ConcurrentHashMap<>();
}
