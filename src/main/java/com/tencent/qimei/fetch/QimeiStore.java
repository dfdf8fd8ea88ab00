/*
 * Static read-side access to stored ids per appKey. loadQimei reads the in-memory QimeiHolder,
 * getQimeiJson reads the persisted text from QimeiCache, and pendingReports tracks appKeys that
 * await a report.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.sdk.Qimei;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 appKey 读取已保存的 Qimei：内存中的 QimeiHolder，持久化的 JSON 在 QimeiCache
 */
public class QimeiStore {
    /**
     * Concurrent set, so appKeys can be checked and cleared from different threads without
     * locking.
     */
    public static final Set<String> pendingReports = ConcurrentHashMap.newKeySet();

    public static Qimei loadQimei(String appKey) {
        return QimeiHolder.getHolder(appKey).getQimei();
    }

    public static String getQimeiJson(String appKey) {
        return QimeiCache.forAppId(appKey).loadStored();
    }

    public static boolean needsReport(String appKey) {
        return pendingReports.contains(appKey);
    }

    public static void markReported() {
        // Clears every appKey at once, not just one, so a single call marks all pending appKeys as
        // done.
        pendingReports.clear();
    }
}
