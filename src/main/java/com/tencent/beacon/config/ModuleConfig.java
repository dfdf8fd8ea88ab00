package com.tencent.beacon.config;

import java.util.Map;
import java.util.Set;

/** A module's settings from the strategy server: on/off, details, prevented and sampled events. */
public class ModuleConfig {
    private final int moduleId;
    private boolean enabled = true;
    private Map<String, String> detail;
    private Set<String> preventEvents;
    private Set<String> sampleEvents;

    public ModuleConfig(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setDetail(Map<String, String> detail) {
        this.detail = detail;
    }

    public synchronized void setPreventEvents(Set<String> preventEvents) {
        this.preventEvents = preventEvents;
    }

    public synchronized void setSampleEvents(Set<String> sampleEvents) {
        this.sampleEvents = sampleEvents;
    }
}
