/*
 * Persists an EventCounter's three sequence counts, its last event time and its per-type min/max
 * ranges into that counter's SharedPreferences, as a Runnable that EventCounter.recordEvent posts
 * after each event. It locks the counter object itself, which is the same monitor that the
 * synchronized recordEvent holds, so the snapshot it takes is consistent. It writes only when at
 * least one of the three counts differs from what its previous run saw.
 */
package com.tencent.beacon.event.convert;

import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

class CounterSaver implements Runnable {
    public final EventCounter counter;
    // lastRealtimeCount，作用上类似上一次commit的值，防止无必要的写IO
    private volatile long lastRealtimeCount;
    /**
     * Same role as lastRealtimeCount, for the normal and immediate counters. All three start at 0,
     * so the first run that sees any nonzero count writes.
     */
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
        // Holding the counter's monitor keeps recordEvent from changing counts or ranges between
        // the reads below and the write.
        synchronized (counter){
            long realtimeCount = counter.getRealtimeCounter().get();
            long normalCount = counter.getNormalCounter().get();
            long immediateCount = counter.getImmediateCounter().get();
            // For example, with saved counts 5, 3, 0 and one new normal event, normal reads 4, the
            // check passes and every field is rewritten. A rerun with no new events does no I/O. A
            // change to only lastTime or a range is not written on its own.
            if (lastRealtimeCount != realtimeCount || lastNormalCount != normalCount || lastImmediateCount != immediateCount) {
                lastRealtimeCount = realtimeCount;
                lastNormalCount = normalCount;
                lastImmediateCount = immediateCount;

                SharedPreferences.Editor edit = counter.getPreferences(counter.getContext()).edit();
                // The last* fields are already updated at this point, so if the editor is
                // unusable, these counts are not written again until one of them changes.
                if (BaseUtil.isEditorUsable(edit)) {
                    // apply() stores the whole batch in one asynchronous commit, with no result to
                    // check.
                    edit.putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getLastTime())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastRealtimeCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastNormalCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), lastImmediateCount)
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMinRealtime())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMaxRealtime())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMinNormal())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMaxNormal())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMinImmediate())
                            .putLong(StringDecoder.decode(new byte[] {}, new byte[] {}), counter.getMaxImmediate()).apply();
                }
                LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + counter.getAppId() + StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[] {Long.valueOf(counter.getLastTime()), Long.valueOf(this.lastRealtimeCount), Long.valueOf(this.lastNormalCount), Long.valueOf(this.lastImmediateCount)});
            }
        }
    }
}
