package com.tencent.beacon.module;

import android.content.Context;

import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.database.TableSchema;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.convert.EventBeanConverter;
import com.tencent.beacon.event.convert.EventUtils;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.event.process.DtEventProcessor;
import com.tencent.beacon.event.process.EventParamsProcessor;
import com.tencent.beacon.event.process.EventProcessor;
import com.tencent.beacon.event.store.EventStore;
import com.tencent.beacon.report.TaskScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records events (params added, stored) and uploads the stored ones: each batch is packed, posted
 * and deleted once the server has answered.
 */
public class EventModule extends BeaconModule {
    private static final int UPLOAD_TASK_ID = 2;
    private final Map<String, String> sessionIds = new ConcurrentHashMap<>();
    private List<EventProcessor> processors;

    @Override
    public void init(Context context) {
        processors = Arrays.asList(new DtEventProcessor(), new EventParamsProcessor());
        long interval = StrategyConfig.getInstance().reportIntervalMs;
        TaskScheduler.getInstance().scheduleTask(UPLOAD_TASK_ID, interval, interval, () -> upload(false));
    }

    /** This app configures no app secrets. */
    public String getAppSecret(String appKey) {
        return "";
    }

    public String getSessionId(String appKey) {
        return sessionIds.computeIfAbsent(appKey, k -> UUID.randomUUID().toString());
    }

    /** This app adds no params of its own to its events. */
    public Map<String, String> getExtraParams(String appKey) {
        return null;
    }

    /** A new session: every app key gets a new session id. */
    public void newSession() {
        sessionIds.clear();
    }

    /** Records an event; false when it is off, filtered out or could not be stored. */
    public boolean report(BeaconEvent event) {
        StrategyConfig config = StrategyConfig.getInstance();
        if (!config.getEventEnabled() || !config.shouldSample(event.getCode())) {
            return false;
        }
        try {
            for (EventProcessor processor : processors) {
                event = processor.process(event);
            }
            EventBean bean = EventBeanConverter.toEventBean(event);
            if (bean == null || !EventStore.getInstance().insert(bean)) {
                return false;
            }
            if (event.getType() == EventType.REALTIME || event.getType() == EventType.DT_REALTIME) {
                TaskScheduler.getInstance().submit(() -> upload(true));
            }
            return true;
        } catch (Throwable e) {
            LogUtil.error(e);
            return false;
        }
    }

    /** Posts one batch of stored events and deletes them once the server has answered. */
    public void upload(final boolean realtime) {
        try {
            final String table = realtime ? TableSchema.REALTIME_TABLE : TableSchema.NORMAL_TABLE;
            final EventStore store = EventStore.getInstance();
            List<EventBean> events = store.queryEvents(table, "", StrategyConfig.getInstance().batchCount);
            if (events == null || events.isEmpty()) {
                return;
            }
            final StringBuilder ids = new StringBuilder();
            for (EventBean bean : events) {
                ids.append(ids.length() == 0 ? "" : ",").append(bean.getCid());
            }
            NetManager.getInstance().newCall(EventUtils.buildRequest(events, realtime))
                    .enqueue(new ResponseCallback<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            store.delete(table, ids.toString());
                        }

                        @Override
                        public void onError(NetError error) {
                            LogUtil.warn("upload failed", error);
                        }
                    });
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }
}
