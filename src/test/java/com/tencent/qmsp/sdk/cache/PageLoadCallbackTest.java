/*
 * Checks that PageLoadCallback holds page records until commit, then saves them to the "pages"
 * ConfigStore and hands the pages picked by the SyncManager's rule to its entries, with a later
 * record for the same page replacing the earlier one.
 */
package com.tencent.qmsp.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import r4.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PageLoadCallbackTest {

    @Test
    public void storedPagesAreSavedOnCommitAndSyncedPagesGetATask() {
        AppContext.setMainProcess(false);
        AppContext.init(RuntimeEnvironment.getApplication(), "model", "maker", "app1", "main");
        // The rule returns 1 only for page 7, so only that page reaches the manager's entries.
        SyncManager manager = new SyncManager(new ConfigStore("pages"), pageId -> pageId == 7 ? 1 : 0);
        PageLoadCallback callback = new PageLoadCallback(manager);
        callback.storeRecord("http://a/7", "seven", 7, 2, 30, 1);
        callback.storeRecord("http://a/8", "eight", 8, 2, 30, 2);
        callback.storeRecord("http://a/9", "nine", 9, 2, 30, 3);
        // A second record for page 7 replaces the first one: both the reloaded store and the
        // manager show "seven b".
        callback.storeRecord("http://a/7", "seven b", 7, 2, 30, 1);
        callback.commit();

        ConfigStore reloaded = new ConfigStore("pages");
        assertEquals("seven b", reloaded.getEntry(7).title);
        assertEquals("http://a/8", reloaded.getEntry(8).url);
        // Page 9, stored with 3 as its last argument where pages 7 and 8 have 1 and 2, is not
        // found after the reload.
        assertNull(reloaded.getEntry(9));
        assertEquals(1, SyncManager.getEntries(manager).size());
        assertEquals("seven b", SyncManager.getEntries(manager).get(7).title);
    }
}
