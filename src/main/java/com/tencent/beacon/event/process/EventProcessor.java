package com.tencent.beacon.event.process;

import com.tencent.beacon.event.open.BeaconEvent;

/** One step that adds to an event's parameters before it is stored. */
public abstract class EventProcessor {
    public abstract BeaconEvent process(BeaconEvent beaconEvent);
}
