/*
 * Keeps one cache per appId that reads and writes an identifier JSON string in that appId's
 * NamedPrefs, and decides whether to reuse it or ask QimeiClient for a new one. getQimei is the
 * entry point. An empty store leads to generateQimei. An install time newer than the recorded
 * timestamp leads to fetchQimei with the previous ID pair. A timestamp that DailyCheck reports as
 * due leads to generateQimei. Otherwise the stored string is returned. Both request paths pass the
 * response to dispatch, which saves it on TaskExecutor. Saving is skipped outside the main
 * process.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.util.CryptoUtil;
import com.tencent.qimei.util.DailyCheck;
import com.tencent.qimei.sdk.Qimei;
import decoder.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QimeiCache {
    /**
     * 提供每个appId的QimeiCache
     */
    public static final Map<String, QimeiCache> INSTANCES = new ConcurrentHashMap<>();

    public final String appId;

    public QimeiCache(String appId) {
        this.appId = appId;
    }

    public static void save(QimeiCache cache, String data) {
        cache.saveToStorage(data);
    }

    /**
     * 由磁盘读取Qimei
     */
    public final String loadStored() {
        synchronized (lock) {
            return NamedPrefs.getInstance(appId).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 保存Qimei
     */
    public final void saveToStorage(String data) {
        //子进程中不执行保存操作
        if (!AppInfo.isCurrentProcessMain()) {
            return;
        }
        synchronized (lock) {
            NamedPrefs.getInstance(appId).putString(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
            // The save time is written together with the data under the same lock; isStale and
            // isExpired read stored long timestamps to judge the cached value.
            NamedPrefs.getInstance(appId).putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        }
    }

    /**
     * 保存Qimei
     */
    public final void dispatch(String data) {
        // Saving is asynchronous, so the caller receives the new JSON before it is persisted, and
        // an immediate loadStored can still return the previous value.
        TaskExecutor.getInstance().execute(new SaveTask(this, data));
    }

    /**
     * 锁
     */
    public final Object lock = new Object();


    /**
     * 获取指定appId的QimeiCache
     */
    public static synchronized QimeiCache forAppId(String appId) {
        // The method is synchronized because get-then-put on the ConcurrentHashMap alone is not
        // atomic, and two threads could otherwise create two caches for one appId.
        QimeiCache instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new QimeiCache(appId);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }


    /**
     * Qimei是否失效
     */
    public boolean isStale() {
        long lastTime = NamedPrefs.getInstance(appId).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // What counts as due is decided entirely by DailyCheck.isDue from this stored timestamp.
        return DailyCheck.isDue(lastTime);
    }

    /**
     * 获取Qimei
     */
    public String getQimei() {
        String stored = loadStored();
        if (stored.isEmpty()) {
            // 本地缓存Qimei为空，需要初始化
            return generateQimei();
        } else {
            // 有缓存
            if (isExpired()) {
                // 过期了，请求一次服务器
                return fetchQimei(stored);
            } else {
                if (isStale()) {
                    // 已失效，重新生成
                    return generateQimei();
                } else {
                    return stored;
                }
            }
        }
    }

    public final String fetchQimei(String stored) {
        // If the stored string is not valid JSON, results stays empty and the request goes out
        // exactly as in generateQimei.
        String results = "";
        try {
            JSONObject cached = new JSONObject(stored);
            // optString yields an empty string for a missing key, so a partial cache still
            // produces both fields.
            String q16 = cached.optString(QimeiClient.KeyField.PRIMARY.getKey());
            String q36 = cached.optString(QimeiClient.KeyField.SECONDARY.getKey());
            JSONObject ids = new JSONObject();
            ids.put(QimeiClient.KeyField.PRIMARY.getKey(), q16);
            ids.put(QimeiClient.KeyField.SECONDARY.getKey(), q36);
            results = ids.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Qimei oldQimei = QimeiStore.loadQimei(appId);
        // A fresh id from CryptoUtil.generateId is made for every request.
        String qimeiJson = QimeiClient.getInstance().request(CryptoUtil.generateId(), appId, oldQimei, results);
        dispatch(qimeiJson);
        return qimeiJson;
    }

    /**
     * Qimei是否过期
     */
    public boolean isExpired() {
        long lastUpdateTime = NamedPrefs.getInstance(appId).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Zero means no timestamp was ever recorded; that counts as not expired, so getQimei moves
        // on to isStale.
        if (0 == lastUpdateTime) {
            return false;
        }
        long installTime = AppInfo.getInstallTime();
        // Example: install time 2000 and last update 1000 give true; equal values give false.
        return installTime > lastUpdateTime;
    }

    /**
     * 生成Qimei
     */
    public final String generateQimei() {
        Qimei oldQimei = QimeiStore.loadQimei(appId);
        // An empty results string means no previous ID pair is sent, unlike fetchQimei.
        String results = "";
        String qimeiJson = QimeiClient.getInstance().request(CryptoUtil.generateId(), appId, oldQimei, results);
        dispatch(qimeiJson);
        return qimeiJson;
    }

}
