/*
 * Turns a BeaconEvent into the EventBean that is stored and reported later. The event's params are
 * cleaned by NetUtils.sanitizeMap first, and a null result drops the event, so the caller gets
 * null instead of a bean.
 */
package com.tencent.beacon.event.convert;

import android.text.TextUtils;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.base.net.connectivity.NetUtils;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.open.BeaconEvent;

import java.util.Map;

public final class EventBeanConverter {

  public static EventBean toEventBean(BeaconEvent beaconEvent) {

    Map<String, String> params = beaconEvent.getParams();

    params = NetUtils.sanitizeMap(beaconEvent.getCode(), params);
    if(params == null) return null;

    // 构造EventBean
    EventBean bean = new EventBean();

    String code = beaconEvent.getCode();

    bean.setEventCode(code);
    bean.setAppKey(beaconEvent.getAppKey());
    bean.setApn(NetUtils.getApnName());
    bean.setSrcIp(ContextHolder.getInstance().getSrcIp());
    bean.setEventCode(code);
    bean.setValueType(0);
    bean.setEventValue(params);

    // The event time is read from one entry of the event's own params. When that entry is present
    // it must parse as a long; when it is absent or empty, the bean keeps its default time.
    String eventTime =
        beaconEvent.getParams().get(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));

    if (!TextUtils.isEmpty(eventTime)) {
      bean.setEventTime(Long.parseLong(eventTime));
    }

    bean.setEventResult(beaconEvent.isSucceed());

    int eventTypeCode = EventUtils.eventTypeCode(beaconEvent.getType());
    bean.setEventType(eventTypeCode);
    bean.setReserved("");

    return bean;
  }
}
