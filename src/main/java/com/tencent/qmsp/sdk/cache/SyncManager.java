/*
 * Shares its store, data source and task map with LoadCallback subclasses through static accessors
 * that take the manager. The task map is a ConcurrentHashMap, so single reads and writes need no
 * extra lock. ConfigStore does its own locking.
 */
package com.tencent.qmsp.sdk.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the pages that a load hands to its LoadCallback: it keeps them in a ConfigStore and
 * holds a sync task for each page whose source type is 1, keyed by the task id (the page id).
 */
public class SyncManager {
    private final ConfigStore store;
    private final DataSource source;
    /**
     * Keyed by taskId. ConcurrentHashMap rejects null keys and values, and a duplicate id replaces
     * the earlier task.
     */
    private final Map<Integer, Entry> entries = new ConcurrentHashMap<>();

    public SyncManager(ConfigStore store, DataSource source) {
        this.store = store;
        this.source = source;
    }

    /** Tells the type of a page's source: 1 = a page that is synced. */
    public interface DataSource {
        int getSourceType(int pageId);
    }

    /** A sync task: resultCode 0 while it is pending. */
    public static class Entry {
        public int taskId;
        public int resultCode;
        public String title;
        public String url;
    }

    /** Receives each loaded record, then commit() once the load is over. */
    public abstract class LoadCallback {
        /**
         * Set by subclasses when a record changed the store. commit reads it to decide whether to
         * save.
         */
        protected boolean dirty;

        /**
         * The tag is accepted and ignored.
         */
        public LoadCallback(Object tag) {
        }

        public abstract void commit();

        public abstract void storeRecord(String url, String title, int pageId, int pageType, int pageSize, int operation);
    }

    public static ConfigStore getConfigStore(SyncManager manager) {
        return manager.store;
    }

    public static DataSource getDataSource(SyncManager manager) {
        return manager.source;
    }

    public static Map<Integer, Entry> getEntries(SyncManager manager) {
        return manager.entries;
    }

    /**
     * Changes the task in place. The map needs no update because it holds this same object.
     */
    public static void updateEntry(SyncManager manager, Entry task, String title, String url) {
        task.title = title;
        task.url = url;
    }

    public static void registerEntry(SyncManager manager, Entry task) {
        manager.entries.put(task.taskId, task);
    }

    /**
     * The new task starts with resultCode 0, so it is pending, and copies its title and url from
     * the page.
     */
    public static Entry createEntry(SyncManager manager, ConfigStore.Entry page) {
        Entry task = new Entry();
        task.taskId = page.pageId;
        task.title = page.title;
        task.url = page.url;
        return task;
    }
}
