/*
 * Singleton holding reporting strategy: batch and cache sizes, timeouts, intervals, feature
 * switches, an event whitelist and per-event sample rates. Values change in three ways.
 * updateFromConfig reads a string map, first re-posting a copy of it as event 2 and then parsing
 * each known key through BaseUtil.parseValue with bounds. onEvent applies event 8, which the
 * constructor subscribes to, and setters apply values directly. shouldSample reads the rates that
 * parseSampleRates fills.
 */
package com.tencent.beacon.config;

import com.tencent.beacon.base.net.connectivity.UrlConfig;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import decoder.StringDecoder;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.ConfigListener;
import com.tencent.beacon.dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 策略配置
 */
public class StrategyConfig implements ConfigListener {
    // 上报期间批量大小
    public int batchCount = 48;

    // 上报连接超时时间
    public int connectTimeout = 2000;

    // 最大缓存数
    public int maxCacheCount = 48;

    // 上报间隔时间
    public int reportIntervalMs = 5000;

    // 事件上报开关
    public boolean eventEnabled = true;

    // 日志上报开关
    public boolean logEnabled = true;

    // 事件白名单，长度为0表示所有均不处理
    public Set<String> eventWhitelist = null;

    // 采样率集合
    public Map<String, Float> sampleRates = null;

    // 进入前台才发送
    public boolean foregroundOnly = false;

    // 调试日志启动
    public boolean debugMode = false;

    // 压缩开关
    public boolean compressEnabled = false;

    // 采样率
    public float ratio = 1.0f;

    // anr采集
    public boolean anrEnabled = false;

    // crash采集
    public boolean crashEnabled = false;

    // native采集
    public boolean netEnabled = false;

    /** 内部：工作线程数量，默认1 **/
    public int threadCount = 1;

    /** 内部：写文件缓冲区大小，默认6400b **/
    public long bufferSize = 6400L;

    /** 内部：读取文件区块最大记录数，默认20 **/
    public int maxRecordSize = 20;

    /** 内部：读取文件间隔时间(秒)，默认300 **/
    public int reportPeriodSec = 300;

    /** 内部：启用普通上报，默认true **/
    public boolean normalUpload = true;

    /** 内部：启用实时上报，默认true **/
    public boolean realtimeUpload = true;

    /** 事件是否启用策略接口，默认是true **/
    public boolean strategyEnabled = true;

    /** 事件缓存上限，默认是1W **/
    public int maxEventSize = 10000;

    /** 网络状态检查开关，默认true**/
    public boolean netCheckEnabled = true;

    /** 日志记录到本地存储，默认true**/
    public boolean logFileEnabled = true;

    /** 数据库缓存，默认false**/
    public boolean dbEnabled = false;

    /** 最大并发数，默认1**/
    public int maxConcurrency = 1;
    /** Daily cap of strategy queries, off unless set. */
    public boolean limitEnabled = false;
    /**
     * Only read through getLimitCount; nothing in this class assigns it, so it stays 0 unless set
     * from outside.
     */
    public int limitCount = 0;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile StrategyConfig instance;

    public StrategyConfig() {
        // Every instance built registers itself for event id 8, including any made through the
        // public constructor instead of getInstance.
        EventDispatcher.getInstance().addListener(8, this);
    }

    public static StrategyConfig getInstance() {
        if (instance == null) {
            synchronized (StrategyConfig.class) {
                if (instance == null) {
                    instance = new StrategyConfig();
                }
            }
        }
        return instance;
    }

    public synchronized int getMaxConcurrency() {
        return maxConcurrency;
    }

    public boolean getRealtimeUpload() {
        return realtimeUpload;
    }

    public boolean getNormalUpload() {
        return normalUpload;
    }

    public synchronized boolean getDebugMode() {
        return debugMode;
    }

    public boolean getEventEnabled() {
        return eventEnabled;
    }

    public boolean getStrategyEnabled() {
        return strategyEnabled;
    }

    public synchronized boolean getDbEnabled() {
        return dbEnabled;
    }

    /**
     * 解析采样率，每项由事件名、分子、分母三部分组成
     *
     * @param items 事件列表集合
     */
    public synchronized void parseSampleRates(Set<String> items) {
        // The map is created even when items is null, so shouldSample then finds no rate and keeps
        // every event. Later calls add to or overwrite entries and never clear old ones.
        if (sampleRates == null) {
            sampleRates = new HashMap<>();
        }
        if (items == null) {
            return;
        }
        for (String item : items) {
            String[] parts = item.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Items that do not split into exactly three parts are skipped without logging.
            if (parts.length == 3) {
                try {
                    // For example, an item naming "Login" with numerator 1 and denominator 10 is
                    // stored as "login" mapped to 0.1. A zero denominator gives Infinity or NaN
                    // rather than an exception, while a non-numeric part throws and is logged.
                    float rate = Float.valueOf(parts[1]) / Float.valueOf(parts[2]);
                    sampleRates.put(parts[0].toLowerCase(), rate);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }
    }

    // 事件监听
    @Override
    public void onEvent(DispatchEvent event) {
        // Only event 8 is handled; other ids are ignored.
        if (event.eventId == 8) {
            Map<String, Object> params = event.params;
            // Each key that is present overrides its field, and an absent key keeps the current
            // value. A present key whose value is null, or of the wrong type, fails on the cast or
            // unboxing and stops the remaining updates.
            this.realtimeUpload = params.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? (boolean) params.get(StringDecoder.decode(new byte[]{}, new byte[]{})) : this.realtimeUpload;
            this.normalUpload = params.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? (boolean) params.get(StringDecoder.decode(new byte[]{}, new byte[]{})) : this.normalUpload;
            // Unlike updateFromConfig, any int is accepted here with no 10000 to 100000 bound.
            this.maxEventSize = params.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? (int) params.get(StringDecoder.decode(new byte[]{}, new byte[]{})) : this.maxEventSize;
            this.eventEnabled = params.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? (boolean) params.get(StringDecoder.decode(new byte[]{}, new byte[]{})) : this.eventEnabled;
        }
    }

    /**
     * 判断当前事件是否采样
     *
     * @param code 事件名
     * @return 是否已经被采样
     */
    public synchronized boolean shouldSample(String code) {
        // Lowercased to match how parseSampleRates stores names; events with no rate are always
        // kept.
        if (sampleRates != null && sampleRates.get(code.toLowerCase()) != null) {
            // A rate of 0.1 gives a target of 100. rand runs from 1 to 1000, so about 10% of calls
            // return true. A rate of 1 or more always keeps; 0, a negative rate or NaN, which
            // casts to 0, never keeps.
            int target = (int) (sampleRates.get(code.toLowerCase()) * 1000.0f);
            int rand = new Random().nextInt(1000) + 1;
            return rand <= target;
        }
        return true;
    }

    public int getMaxEventSize() {
        return maxEventSize;
    }

    /**
     * 根据配置更新策略
     * @param params 根据策略配置更新策略
     */
    public synchronized void updateFromConfig(Map<String, String> params) {
        // A null map changes nothing and posts no event.
        if (params == null) {
            return;
        }
        // Posted before any parsing, so listeners get the raw map even if a later step throws.
        dispatchConfig(params);
        String batchCountValue = StringDecoder.decode(new byte[]{}, new byte[]{});
        // One try covers every key, so an exception stops the keys after it while fields already
        // assigned keep their new values.
        try {
            // The current value is passed along with the bounds 24 and 100, so a missing or
            // unusable entry can leave the field as it was.
            this.batchCount = BaseUtil.parseValue(params.get(batchCountValue), this.batchCount, 24, 100);
            String connectTimeoutValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.connectTimeout = BaseUtil.parseValue(params.get(connectTimeoutValue), this.connectTimeout,
                    1000,
                    10000);

            String intervalValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.reportIntervalMs = BaseUtil.parseValue(params.get(intervalValue), this.reportIntervalMs, 2000,
                    60000);

            String maxCacheCountValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.maxCacheCount = BaseUtil.parseValue(params.get(maxCacheCountValue), this.maxCacheCount, 24, 100);

            String logEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.logEnabled = BaseUtil.parseValue(params.get(logEnabledValue), this.logEnabled);

            String foregroundOnlyValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.foregroundOnly = BaseUtil.parseValue(params.get(foregroundOnlyValue), this.foregroundOnly);

            String debugModeValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.debugMode = BaseUtil.parseValue(params.get(debugModeValue), this.debugMode);

            String compressEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.compressEnabled = BaseUtil.parseValue(params.get(compressEnabledValue), this.compressEnabled);

            String ratioValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            String ratioText = params.get(ratioValue);
            // For example, parts "1" and "4" set ratio to 0.25. A missing or blank value, or one
            // that does not split into exactly two parts, leaves ratio unchanged. The inner try
            // keeps a bad ratio from stopping the keys after it.
            if (ratioText != null) {
                ratioText = ratioText.trim();
                if (ratioText.length() > 0) {
                    String[] array = ratioText.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (array.length == 2) {
                        try {
                            ratio = Float.valueOf(array[0]) / Float.valueOf(array[1]);
                        } catch (Exception ex) {
                            LogUtil.error(ex);
                        }
                    }
                }
            }
            String dbEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.dbEnabled = BaseUtil.parseValue(params.get(dbEnabledValue), this.dbEnabled);

            String maxConcurrencyValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Lower bound 1 and, in practice, no upper bound.
            this.maxConcurrency = BaseUtil.parseValue(params.get(maxConcurrencyValue), this.maxConcurrency, 1, Integer.MAX_VALUE);

            String anrEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.anrEnabled = BaseUtil.parseValue(params.get(anrEnabledValue), this.anrEnabled);

            String crashEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.crashEnabled = BaseUtil.parseValue(params.get(crashEnabledValue), this.crashEnabled);

            String netEnabledValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.netEnabled = BaseUtil.parseValue(params.get(netEnabledValue), this.netEnabled);

            String threadCountValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.threadCount = BaseUtil.parseValue(params.get(threadCountValue), this.threadCount, 1, 50);

            String bufferSizeValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Long bounds, from 1000 to 20000 bytes, matching the long field.
            this.bufferSize = BaseUtil.parseValue(params.get(bufferSizeValue), this.bufferSize, 1000L, 20000L);

            String maxRecordSizeValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.maxRecordSize = BaseUtil.parseValue(params.get(maxRecordSizeValue), this.maxRecordSize, 20, 100);

            String reportPeriodSecValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Bounds run from one minute to one day in seconds.
            this.reportPeriodSec = BaseUtil.parseValue(params.get(reportPeriodSecValue), this.reportPeriodSec, 60,
                    86400);

            String normalUploadValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.normalUpload = BaseUtil.parseValue(params.get(normalUploadValue), this.normalUpload);

            String realtimeUploadValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.realtimeUpload = BaseUtil.parseValue(params.get(realtimeUploadValue), this.realtimeUpload);

            String maxEventSizeValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.maxEventSize = BaseUtil.parseValue(params.get(maxEventSizeValue), this.maxEventSize, 10000, 100000);

            String primaryHost = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Raw values are passed on without parsing, including null when a key is absent.
            UrlConfig.setPrimaryHost(params.get(primaryHost));

            String primaryUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
            UrlConfig.setPrimaryUrl(params.get(primaryUrl));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
    }

    private void dispatchConfig(Map<String, String> params) {
        HashMap<String, Object> eventParams = new HashMap<>();
        // A shallow copy, so later changes to the caller's map do not reach the posted event.
        Map<String, Object> config = new HashMap<>(params);
        eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config);
        EventDispatcher.getInstance().postSticky(new DispatchEvent(2, eventParams));
    }
    
    public synchronized void setEventWhitelist(Set<String> list) {
        // The set is stored as given; null or an empty set makes isWhitelisted return false for
        // every event.
        this.eventWhitelist = list;
    }

    /**
     * 是否处理
     *
     * @param event 事件
     * @return 是否处理
     */
    public synchronized boolean isWhitelisted(String event) {
        if (eventWhitelist == null || eventWhitelist.size() <= 0) {
            return false;
        }
        // Exact, case-sensitive match, unlike the sample-rate lookup, which lowercases names.
        return (eventWhitelist.contains(event));
    }

    /** Whether strategy queries are capped per day; no setting turns the cap on. */
    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setStrategyEnabled(boolean enabled) {
        this.strategyEnabled = enabled;
    }
}
