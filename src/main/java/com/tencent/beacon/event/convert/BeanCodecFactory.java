package com.tencent.beacon.event.convert;

import com.tencent.beacon.base.net.codec.Converter;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.store.StoredEvent;
import com.tencent.beacon.pack.EventRecordV2;
import com.tencent.beacon.pack.PackageInputStream;

/** Converts events to table rows (the event encoded as its upload record) and back. */
public final class BeanCodecFactory {
    private static final BeanCodecFactory instance = new BeanCodecFactory();

    private final Converter<EventBean, StoredEvent> encoder = bean -> {
        StoredEvent event = new StoredEvent();
        event.key = bean.getAppKey();
        event.type = bean.getEventType();
        event.time = bean.getEventTime();
        event.content = EventUtils.toRecord(bean).toByteArray();
        return event;
    };

    private final Converter<StoredEvent, EventBean> decoder = event -> {
        EventRecordV2 record = new EventRecordV2();
        record.readFrom(new PackageInputStream(event.content));
        EventBean bean = new EventBean();
        bean.setCid(event.id);
        bean.setAppKey(record.appKey);
        bean.setApn(record.apn);
        bean.setSrcIp(record.srcIp);
        bean.setEventCode(record.eventCode);
        bean.setValueType(record.valueType);
        bean.setEventValue(record.mapValue);
        bean.setByteValue(record.byteValue);
        bean.setEventTime(record.eventTime);
        bean.setEventResult(record.eventResult);
        bean.setEventType(record.eventType);
        bean.setReserved(record.reserved);
        return bean;
    };

    private BeanCodecFactory() {
    }

    public static BeanCodecFactory getInstance() {
        return instance;
    }

    public Converter<EventBean, StoredEvent> getEncoder() {
        return encoder;
    }

    public Converter<StoredEvent, EventBean> getDecoder() {
        return decoder;
    }
}
