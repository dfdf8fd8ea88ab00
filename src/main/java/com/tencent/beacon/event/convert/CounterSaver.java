package com.tencent.beacon.event.convert;

import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

class CounterSaver implements Runnable {
    public final EventCounter counter;
    // lastRealtimeCount，作用上类似上一次commit的值，防止无必要的写IO
    private volatile long lastRealtimeCount;
    private volatile long lastNormalCount;
    private volatile long lastImmediateCount;

    public CounterSaver(EventCounter eventCounter) {
        this.counter = eventCounter;
        lastRealtimeCount = 0L;
        lastNormalCount = 0L;
        lastImmediateCount = 0L;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (counter){
            long realtimeCount = EventCounter.getRealtimeCounter(counter).get();
            long normalCount = EventCounter.getNormalCounter(counter).get();
            long immediateCount = EventCounter.getImmediateCounter(counter).get();
            if (lastRealtimeCount != realtimeCount || lastNormalCount != normalCount || lastImmediateCount != immediateCount) {
                lastRealtimeCount = realtimeCount;
                lastNormalCount = normalCount;
                lastImmediateCount = immediateCount;

                SharedPreferences.Editor edit = EventCounter.getPreferences(counter, EventCounter.getContext(counter)).edit();
                if (BaseUtil.isEditorUsable(edit)) {
                    edit.putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getLastTime(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastRealtimeCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastNormalCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastImmediateCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMinRealtime(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMaxRealtime(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMinNormal(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMaxNormal(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMinImmediate(counter))
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), EventCounter.getMaxImmediate(counter)).apply();
                }
                LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + EventCounter.getAppId(counter) + StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[] {Long.valueOf(EventCounter.getLastTime(this.counter)), Long.valueOf(this.lastRealtimeCount), Long.valueOf(this.lastNormalCount), Long.valueOf(this.lastImmediateCount)});
            }
        }
    }
}
