/*
 * Holds the current Qimei and its related state for one app key, one instance per key in a
 * process-wide map. The first getHolder call for a key loads the identifier from QimeiStore, or
 * else from QimeiCacheReader's shared cache, and sets loadedFromStore in that case. setQimei
 * replaces the Qimei from a JSON string. setUpdateTime records a fetch time together with a hash
 * of the value from DeviceInfoCache.getMeid and persists that hash in NamedPrefs; getIdWithTime
 * joins the hash and the time into one string.
 */
package com.tencent.qimei.fetch;

import android.text.TextUtils;

import com.tencent.qimei.device2.DeviceInfoCache;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.payload.ReportHelper;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.util.CryptoUtil;
import decoder.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QimeiHolder {

    public static final Map<String, QimeiHolder> instances = new ConcurrentHashMap<>();

    public boolean initialized = false;

    public final String appKey;

    /**
     * Empty until getIdWithTime or setUpdateTime fills it.
     */
    public String idHash;

    public long updateTime;

    public int status;

    /**
     * True only when the Qimei came from QimeiCacheReader instead of QimeiStore; it is passed into
     * the change reports.
     */
    public boolean loadedFromStore;

    /**
     * Right after construction this is an empty Qimei already tagged with the app key, not null.
     */
    public Qimei qimei;

    public QimeiHolder(String appKey) {
        this.appKey = appKey;
        this.idHash = "";
        this.updateTime = 0L;
        this.status = 0;
        this.loadedFromStore = false;
        this.qimei = new Qimei();
        this.qimei.setAppKey(appKey);
    }

    /**
     * Synchronized on the class, so each key gets exactly one holder, and initOnce finishes
     * loading before the holder is put into the map.
     */
    public static synchronized QimeiHolder getHolder(String appKey) {
        QimeiHolder holder = instances.get(appKey);
        if (holder == null) {
            holder = new QimeiHolder(appKey);
            holder.initOnce();
            instances.put(appKey, holder);
        }
        return holder;
    }

    public void setQimei(String json) {
        // Null or empty JSON leaves the current Qimei unchanged; otherwise the parsed Qimei
        // replaces it and is tagged again with this app key.
        if (json != null && !json.isEmpty()) {
            this.qimei = QimeiFactory.Parser.parse(json);
            this.qimei.setAppKey(this.appKey);
        }
    }

    public Qimei getQimei() {
        return this.qimei;
    }

    /**
     * Fills updateTime with the current time if it was never set, and takes the hash from
     * NamedPrefs before computing it. For example, hash "h" and time 1000 give "h1000"; an empty
     * hash yields just the time.
     */
    public String getIdWithTime() {
        if (this.updateTime == 0L) {
            this.updateTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(this.idHash)) {
            this.idHash = NamedPrefs.getInstance(this.appKey).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (TextUtils.isEmpty(this.idHash)) {
                this.idHash = computeIdHash();
            }
        }
        return this.idHash + this.updateTime;
    }

    public final void initOnce() {
        if (this.initialized) {
            return;
        }
        loadQimei();
        this.initialized = true;
    }

    public final synchronized void loadQimei() {
        // When a report is pending, the pair sent is still the fresh Qimei from the constructor;
        // the method then marks it reported and returns without loading anything.
        if (QimeiStore.needsReport(this.appKey)) {
            ReportHelper.reportSdkResult(this.appKey, this.qimei.getQimei(), this.qimei.getQimei36());
            QimeiStore.markReported();
            return;
        }
        setQimei(QimeiStore.getQimeiJson(this.appKey));
        String q16 = this.qimei.getQimei();
        String q36 = this.qimei.getQimei36();
        if (TextUtils.isEmpty(q16) && TextUtils.isEmpty(q36)) {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
            // Nothing stored for this app key: try the shared cache
            Qimei cached = QimeiCacheReader.loadQimei();
            if (cached == null) {
                Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
                return;
            }
            // A cached Qimei replaces the object outright, so it keeps whatever app key the cache
            // reader gave it.
            this.qimei = cached;
            this.loadedFromStore = true;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey, this.qimei.toString());
    }

    public final String computeIdHash() {
        String meid = DeviceInfoCache.getInstance(this.appKey).getMeid();
        // A null MEID gives an empty hash, which makes getIdWithTime look up the hash again on its
        // next call.
        if (meid == null) {
            return "";
        }
        return CryptoUtil.getHash(meid);
    }

    public boolean isLoadedFromStore() {
        return this.loadedFromStore;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
        // The hash is recomputed and persisted on each update, so getIdWithTime can read it from
        // NamedPrefs after a restart.
        this.idHash = computeIdHash();
        NamedPrefs.getInstance(this.appKey).putString(StringDecoder.decode(new byte[]{}, new byte[]{}), this.idHash);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
