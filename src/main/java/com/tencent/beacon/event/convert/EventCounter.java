/*
 * Hands out per-app sequence numbers for events, keeping separate increasing counters for the
 * normal, realtime and immediate groups of event types. getInstance keeps one instance per appId.
 * The first recordEvent call lazily loads the saved counters and ranges from SharedPreferences and
 * obtains a shared Handler. Each recorded event increments its group's counter, widens that
 * group's min/max range, stamps lastTime and posts a CounterSaver to persist the state. On the
 * first event of a new day, the previous day's ranges are reported through BeaconReporter and each
 * minimum is moved past the old maximum.
 */
package com.tencent.beacon.event.convert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.report.BeaconReporter;
import com.tencent.beacon.report.TaskScheduler;
import com.tencent.beacon.event.open.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import decoder.StringDecoder;

public class EventCounter {
    /**
     * Time of the last recorded event. A value of 0 means none has been recorded or loaded, and
     * isDifferentDay then reports no day change.
     */
    private long lastTime;
    /**
     * Per-group ranges of numbers handed out since the last daily report, where 0 means unset.
     * After a report, each min holds the previous max + 1 (see advanceSequence).
     */
    private long minRealtime;
    private long minNormal;
    private long maxRealtime;
    private long maxNormal;

    private long maxImmediate;
    private long minImmediate;
    private final String keyOne = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyTwo = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyThree = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyFour = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyFive = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keySix = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keySeven = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyEight = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyNine = StringDecoder.decode(new byte[] {}, new byte[] {});
    private final String keyTen = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Names for which recordEvent returns an empty string without counting. The list is filled
     * once, in init.
     */
    private final List<String> excludedEvents = new ArrayList<>();

    /**
     * Atomic because CounterSaver reads these from the handler's thread. Increments happen under
     * this object's lock.
     */
    private AtomicLong normalCounter = new AtomicLong(0);
    private AtomicLong realtimeCounter = new AtomicLong(0);
    private AtomicLong immediateCounter = new AtomicLong(0);

    /**
     * One saver per instance, posted again after every event. Its own change check keeps repeated
     * posts from rewriting unchanged state.
     */
    private final Runnable saver = new CounterSaver(this);

    /**
     * Read and set only inside the synchronized recordEvent, so init runs once per instance.
     */
    private boolean initialized = false;

    private SharedPreferences prefs;

    /**
     * Static, so every instance posts to the same handler. Each instance's init assigns it again
     * from the scheduler with the same id.
     */
    private static volatile Handler handler;

    /**
     * One instance per appId, filled by getInstance.
     */
    private static final Map<String, EventCounter> instances = new ConcurrentHashMap<>(5);

    private final Context context;
    private final String appId;

    private EventCounter(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public AtomicLong getRealtimeCounter() {
        return realtimeCounter;
    }

    public AtomicLong getNormalCounter() {
        return normalCounter;
    }

    public long getMinRealtime() {
        return minRealtime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getAppId() {
        return appId;
    }

    public AtomicLong getImmediateCounter() {
        return immediateCounter;
    }

    public Context getContext() {
        return context;
    }

    public long getMaxImmediate() {
        return maxImmediate;
    }

    public long getMinImmediate() {
        return minImmediate;
    }

    public long getMaxNormal() {
        return maxNormal;
    }

    public long getMinNormal() {
        return minNormal;
    }

    public long getMaxRealtime() {
        return maxRealtime;
    }

    /**
     * Once prefs is cached, the context argument is ignored and the first opened file is returned.
     */
    public SharedPreferences getPreferences(Context context) {
        return openPreferences(context);
    }

    /**
     * The handler must be set before recordEvent posts the saver, and loadState must run before
     * the first increment so counting continues from the saved values.
     */
    private void init() {
        handler = TaskScheduler.getInstance().getHandler(113);

        excludedEvents.add(StringDecoder.decode(new byte[] {}, new byte[] {}));
        excludedEvents.add(StringDecoder.decode(new byte[] {}, new byte[] {}));
        loadState();
    }

    /**
     * Missing keys default to 0, which reads as a fresh counter and an unset range.
     */
    private void loadState() {
        SharedPreferences preferences = openPreferences(this.context);
        lastTime = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        realtimeCounter.set(preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0));
        normalCounter.set(preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0));
        immediateCounter.set(preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0));
        minRealtime = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        maxRealtime = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        minNormal = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        maxNormal = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        minImmediate = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        maxImmediate = preferences.getLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + this.appId + StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[] {Long.valueOf(this.lastTime), Long.valueOf(this.realtimeCounter.get()), Long.valueOf(this.normalCounter.get()), Long.valueOf(this.immediateCounter.get())});
    }

    /**
     * Returns true only when an earlier event time exists and BaseUtil.isSameDay puts it on a
     * different day than now.
     */
    private boolean isDifferentDay() {
        long currentTime = BaseUtil.getCurrentTime();
        if (this.lastTime == 0 || BaseUtil.isSameDay(currentTime, this.lastTime)) {
            return false;
        }
        return true;
    }

    /**
     * For example, if today's normal events got 1..40, maxNormal stays 40 and minNormal becomes
     * 41. The next normal event gets 41, and updateRange keeps min at 41 because it is nonzero.
     * Max values are not reset.
     */
    private void advanceSequence() {
        this.minRealtime = this.maxRealtime + 1;
        this.minNormal = this.maxNormal + 1;
        this.minImmediate = this.maxImmediate + 1;
    }

    /**
     * Synchronized on the class so two callers with the same appId cannot create two instances.
     * The context from the first caller is the one kept.
     */
    public static synchronized EventCounter getInstance(Context context, String appId) {
        EventCounter instance = instances.get(appId);
        if (instance == null) {
            instance = new EventCounter(context, appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    /**
     * Returns the new sequence number as decimal text, or an empty string for excluded names.
     * reportIfDue must run before lastTime is refreshed, because it compares the previous event's
     * time with now. It must also run before updateRange, so the new number falls in the next
     * day's range.
     */
    public synchronized String recordEvent(String eventName, EventType eventType) {
        if (!this.initialized) {
            init();
            this.initialized = true;
        }

        if (excludedEvents.contains(eventName)) {
            return "";
        }

        // Yields -1 for a type outside the three groups. updateRange then changes no range, and
        // "-1" is returned.
        long newBindNumber = incrementCounter(eventType);

        reportIfDue();

        this.lastTime = BaseUtil.getCurrentTime();

        updateRange(newBindNumber, eventType);

        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + this.appId + StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[] {eventType, eventName, Long.valueOf(newBindNumber)});

        // Hands persistence to the scheduler's handler thread, so recordEvent never blocks on disk
        // writes.
        handler.post(this.saver);
        return newBindNumber + "";
    }

    /**
     * NORMAL/DT_NORMAL, REALTIME/DT_REALTIME and IMMEDIATE_MSF/IMMEDIATE_WNS each share one
     * counter. The returned value is the counter after incrementing, so numbering starts at 1.
     */
    private long incrementCounter(EventType eventType) {
        long newBindNumber = -1;
        switch (eventType) {
            case DT_NORMAL:
            case NORMAL:
                newBindNumber = this.normalCounter.incrementAndGet();
                break;
            case REALTIME:
            case DT_REALTIME:
                newBindNumber = this.realtimeCounter.incrementAndGet();
                break;
            case IMMEDIATE_MSF:
            case IMMEDIATE_WNS:
                newBindNumber = this.immediateCounter.incrementAndGet();
            default:
                break;
        }
        return newBindNumber;
    }

    /**
     * 0 counts as unset at both ends, so the first number of a range sets both. For example, from
     * min 0 and max 0, count 7 gives 7/7, and a following count 8 gives min 7 and max 8.
     */
    private void updateRange(long count, EventType eventType) {
        if (eventType == EventType.REALTIME || eventType == EventType.DT_REALTIME) {
            this.maxRealtime = this.maxRealtime == 0 ? count : Math.max(count, this.maxRealtime);
            this.minRealtime = this.minRealtime != 0 ? Math.min(count, this.minRealtime) : count;
        } else if (eventType == EventType.NORMAL || eventType == EventType.DT_NORMAL) {
            this.maxNormal = this.maxNormal == 0 ? count : Math.max(count, this.maxNormal);
            this.minNormal = this.minNormal != 0 ? Math.min(count, this.minNormal) : count;
        } else if (eventType == EventType.IMMEDIATE_MSF || eventType == EventType.IMMEDIATE_WNS) {
            this.maxImmediate = this.maxImmediate == 0 ? count : Math.max(count, this.maxImmediate);
            this.minImmediate = this.minImmediate != 0 ? Math.min(count, this.minImmediate) : count;
        }
    }

    /**
     * Reports once per day change. The check passes on the first event after midnight, since
     * lastTime is then refreshed to today.
     */
    private void reportIfDue() {
        if (isDifferentDay()) {
            String lastTime = this.lastTime + "";
            String channelId = AppInfoHelper.getChannelId(this.context);
            String packageName = this.context.getPackageName();

            // 起始序号保存的是上次终止序号+1，这里减1
            String minRealtime = this.minRealtime == 0 ? "" : (this.minRealtime - 1) + "";
            // A range end that was never set is sent as an empty value instead of 0.
            String maxRealtime = this.maxRealtime == 0 ? "" : this.maxRealtime + "";
            String minNormal = this.minNormal == 0 ? "" : (this.minNormal - 1) + "";
            String maxNormal = this.maxNormal == 0 ? "" : this.maxNormal + "";
            String minImmediate = this.minImmediate == 0 ? "" : (this.minImmediate - 1) + "";
            String maxImmediate = this.maxImmediate == 0 ? "" : this.maxImmediate + "";

            String channelIdLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String minRealtimeLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String maxRealtimeLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String minNormalLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String maxNormalLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String minImmediateLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String maxImmediateLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String lastTimeLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            // 毫秒时间戳去掉后三位，即秒
            String lastTimeSeconds = lastTime.substring(0, lastTime.length() - 3);
            String appIdLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            String packageNameLabel = StringDecoder.decode(new byte[] {}, new byte[] {});
            // One report carries the channel id, the three ranges, the last event time in seconds,
            // the appId and the package name, each placed after its label.
            BeaconReporter.getInstance().report(StringDecoder.decode(new byte[] {}, new byte[] {}), channelIdLabel + channelId + minRealtimeLabel + minRealtime + maxRealtimeLabel + maxRealtime + minNormalLabel + minNormal + maxNormalLabel + maxNormal + minImmediateLabel + minImmediate + maxImmediateLabel + maxImmediate + lastTimeLabel + lastTimeSeconds + appIdLabel + this.appId + packageNameLabel + packageName);
            // Runs after reporting so the report holds the finished day's ranges.
            advanceSequence();
        }
    }

    /**
     * Caches the first SharedPreferences opened. The file name combines the channel id and the
     * appId, giving each app its own file. Mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences openPreferences(Context context) {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences(StringDecoder.decode(new byte[] {}, new byte[] {}) + AppInfoHelper.getChannelId(context) + StringDecoder.decode(new byte[] {}, new byte[] {}) + this.appId, 0);
        }
        return this.prefs;
    }
}
