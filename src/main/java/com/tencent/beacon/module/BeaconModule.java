package com.tencent.beacon.module;

import android.content.Context;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.HostInfo;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.event.convert.EventUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A module of the SDK; the started ones are kept by name. {@link #start} is the SDK's entry. */
public abstract class BeaconModule {
    public static final Map<ModuleName, BeaconModule> modules = new ConcurrentHashMap<>();

    public abstract void init(Context context);

    /**
     * Starts the SDK once: holds the context and the app's main key, loads the host settings, the
     * device id and the version record, starts the device-id fetch, then creates and starts the strategy, event and stat
     * modules.
     */
    public static synchronized void start(Context context, String appKey) throws Exception {
        if (!modules.isEmpty()) {
            return;
        }
        ContextHolder holder = ContextHolder.getInstance();
        holder.setContext(context);
        holder.setQimeiId(appKey);
        HostConfig.getInstance();
        DeviceInfo.getInstance().loadDeviceId();
        AppInfoHelper.refreshVersionRecord();
        HostInfo.fetchQimei(context, appKey);
        modules.put(ModuleName.STRATEGY, EventUtils.createModule(StrategyModule.class.getName()));
        modules.put(ModuleName.EVENT, EventUtils.createModule(EventModule.class.getName()));
        modules.put(ModuleName.STAT, EventUtils.createModule(StatModule.class.getName()));
        for (ModuleName name : ModuleName.values()) {
            modules.get(name).init(context);
        }
    }
}
