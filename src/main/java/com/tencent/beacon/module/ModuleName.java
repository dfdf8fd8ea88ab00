/*
 * Lists the SDK's strategy, event and stat modules; StatModule looks up the event module by its
 * EVENT constant.
 */
package com.tencent.beacon.module;

/** The SDK's modules, as BeaconModule.modules keys them. */
public enum ModuleName {
    STRATEGY, EVENT, STAT
}
