/*
 * Load callback that copies each stored record into SyncManager's ConfigStore and, for operation 1
 * on synced pages, updates or creates the matching sync task. Store changes use save=false and
 * only mark the callback dirty, so commit writes the file at most once per load. Records with an
 * empty title are dropped, and operations other than 1 and 2 are only logged.
 */
package com.tencent.qmsp.sdk.cache;

import android.text.TextUtils;

import decoder.StringDecoder;
import app.zip.EventLogger;

public class PageLoadCallback extends SyncManager.LoadCallback {

    public final SyncManager syncManager;

    public PageLoadCallback(SyncManager syncManager) {
        // Qualified superclass call: LoadCallback is an inner class of SyncManager, so it needs
        // this enclosing instance.
        syncManager.super(null);
        this.syncManager = syncManager;
    }

    @Override  // com.tencent.qmsp.sdk.cache.SyncManager$LoadCallback
    public void commit() {
        // Skips the file write when no record changed the store during this load.
        if(this.dirty) {
            SyncManager.getConfigStore(this.syncManager).save();
        }
    }

    @Override  // com.tencent.qmsp.sdk.cache.SyncManager$LoadCallback
    public void storeRecord(String url, String title, int pageId, int pageType, int pageSize, int operation) {
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), url, title, pageId));
        // A null or empty title ends processing before any store change.
        if(TextUtils.isEmpty(title)) {
            return;
        }

        if(operation == 1 || operation == 2) {
            ConfigStore.Entry entry = SyncManager.getConfigStore(this.syncManager).getEntry(pageId);
            // An existing entry is removed and then re-added, which moves it to the end of the
            // store's order; its object is reused.
            if(entry != null) {
                SyncManager.getConfigStore(this.syncManager).removeEntry(entry.pageId, false);
            }
            else {
                entry = new ConfigStore.Entry();
            }

            entry.pageId = pageId;
            entry.pageType = pageType;
            entry.pageSize = pageSize;
            entry.url = url;
            entry.title = title;
            SyncManager.getConfigStore(this.syncManager).addEntry(entry, false);
            // Marks the store as changed so that commit saves it.
            this.dirty = true;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), pageId));
            // Tasks are touched only for operation 1 on pages whose source type is 1. Operation 2
            // changes the store alone.
            if(operation == 1 && SyncManager.getDataSource(this.syncManager).getSourceType(pageId) == 1) {
                SyncManager.Entry task = SyncManager.getEntries(this.syncManager).get(pageId);
                if(task != null) {
                    SyncManager.updateEntry(this.syncManager, task, title, url);
                    // A nonzero resultCode means the task is no longer pending, so once its fields
                    // are updated it is dropped from the map.
                    if(task.resultCode != 0) {
                        SyncManager.getEntries(this.syncManager).remove(Integer.valueOf(task.taskId));
                    }
                }
                else {
                    // No task yet, so one is built from the stored entry, with taskId equal to
                    // pageId.
                    SyncManager.registerEntry(this.syncManager, SyncManager.createEntry(this.syncManager, entry));
                }
            }

            return;
        }

        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), operation));
    }
}
