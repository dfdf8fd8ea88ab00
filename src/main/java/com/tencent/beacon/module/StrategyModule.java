/*
 * Sets up strategy handling. init creates a StrategyFetcher bound to this module and loads the
 * saved strategy on the calling thread. It then queues the fetcher on the shared TaskScheduler, so
 * the server query runs later on a worker. getConfig returns the process-wide StrategyConfig
 * singleton, not state held by this module.
 */
package com.tencent.beacon.module;

import android.content.Context;

import com.tencent.beacon.config.ModuleConfig;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.config.StrategyFetcher;
import com.tencent.beacon.report.TaskScheduler;

/** Loads the saved strategy, then asks the strategy server for the current one. */
public class StrategyModule extends BeaconModule {
    /** The id under which the strategy server addresses the event settings. */
    static final int EVENT_MODULE_ID = 1;
    private final ModuleConfig moduleConfig = new ModuleConfig(EVENT_MODULE_ID);
    private StrategyFetcher fetcher;
    /**
     * Declared volatile so that a value written on one thread is seen by reads on other threads.
     */
    private volatile boolean enabled;

    @Override
    public void init(Context context) {
        fetcher = new StrategyFetcher(this);
        fetcher.loadLocalStrategy();
        TaskScheduler.getInstance().submit(fetcher);
    }

    public StrategyConfig getConfig() {
        return StrategyConfig.getInstance();
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }

    /** Set once a strategy query has been answered or skipped. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
