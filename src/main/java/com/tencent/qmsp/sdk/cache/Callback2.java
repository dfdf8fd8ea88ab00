package com.tencent.qmsp.sdk.cache;

import android.text.TextUtils;

import decoder.StringDecoder;
import app.zip.EventLogger;

public class Callback2 extends SyncManager.LoadCallback {

    public final SyncManager syncManager;

    public Callback2(SyncManager syncManager) {
        syncManager.super(null);
        this.syncManager = syncManager;
    }

    @Override  // com.tencent.qmsp.sdk.cache.SyncManager$LoadCallback
    public void commit() {
        if(this.dirty) {
            SyncManager.getRecordStore(this.syncManager).save();
        }
    }

    @Override  // com.tencent.qmsp.sdk.cache.SyncManager$LoadCallback
    public void storeRecord(String url, String title, int pageId, int pageType, int pageSize, int operation) {
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), url, title, pageId));
        if(TextUtils.isEmpty(title)) {
            return;
        }

        if(operation == 1 || operation == 2) {
            ConfigStore.Entry entry = SyncManager.getRecordStore(this.syncManager).getEntry(pageId);
            if(entry != null) {
                SyncManager.getRecordStore(this.syncManager).removeEntry(entry.pageId, false);
            }
            else {
                entry = new ConfigStore.Entry();
            }

            entry.pageId = pageId;
            entry.pageType = pageType;
            entry.pageSize = pageSize;
            entry.url = url;
            entry.title = title;
            SyncManager.getRecordStore(this.syncManager).addEntry(entry, false);
            this.dirty = true;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), pageId));
            if(operation == 1 && SyncManager.getDataSource(this.syncManager).getSourceType(pageId) == 1) {
                SyncManager.Entry task = SyncManager.getEntries(this.syncManager).get(pageId);
                if(task != null) {
                    SyncManager.updateEntryStatic(this.syncManager, task, title, url);
                    if(task.resultCode != 0) {
                        SyncManager.getEntries(this.syncManager).remove(Integer.valueOf(task.taskId));
                    }
                }
                else {
                    SyncManager.registerEntryStatic(this.syncManager, SyncManager.createEntryStatic(this.syncManager, entry));
                }
            }

            return;
        }

        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), operation));
    }
}
