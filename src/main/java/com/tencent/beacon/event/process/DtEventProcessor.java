/*
 * Adds device identifiers to DT_REALTIME and DT_NORMAL events in place and passes every other
 * event type through untouched. The same event object is returned in both cases.
 */
package com.tencent.beacon.event.process;

import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;

import java.util.Map;

/**
 * 处理dt和dt_rt事件
 */
public class DtEventProcessor extends EventProcessor {

    @Override
    public BeaconEvent process(BeaconEvent beaconEvent) {
        // 获取事件类型
        EventType type = beaconEvent.getType();
        if (type == EventType.DT_REALTIME || type == EventType.DT_NORMAL) {
            // 获取参数
            Map<String, String> params = beaconEvent.getParams();
            DeviceInfo info = DeviceInfo.getInstance();
            DeviceProfile profile =DeviceProfile.getInstance();
            // 添加设备参数
            params.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), "" + profile.getImei());
            params.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), "" + profile.getBeaconId());
            params.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), info.getManufacturer() + "");
            beaconEvent.setParams(params);
        }
        return beaconEvent;
    }

}
