/*
 * Exercises the qimei base layer against the Robolectric application. setUp registers a
 * ContextDependency in DependencyHolder before each test, and the storage, settings and
 * device-info classes are then checked on top of it. NamedPrefs and XorSharedPrefs values are
 * written and read back through fresh instances. ConfigLoader saves config under a key and runs a
 * sync that must end in its callback. DeviceInfoCache answers device queries and reports vendor
 * info to a listener at most once.
 */
package com.tencent.qimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.tencent.qimei.config.FlagStore;
import com.tencent.qimei.dependency.ContextDependency;
import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.device2.DeviceInfoCache;
import com.tencent.qimei.device2.TimeoutTask;
import com.tencent.qimei.settings.ConfigLoader;
import com.tencent.qimei.settings.ConfigRegistry;
import com.tencent.qimei.settings.FlagConfig;
import com.tencent.qimei.storage.FlushTask;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.storage.XorSharedPrefs;

import android.os.Build;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Dependencies, storage, settings, device info. */
@RunWith(RobolectricTestRunner.class)
public class QimeiBaseTest {
    /**
     * Set in setUp; the registered dependency reads this field on every call, so it returns the
     * current test's application.
     */
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Registered before every test so that DependencyHolder.getInstance() hands out this
        // test's application, which the first test checks by identity.
        DependencyHolder.register(new ContextDependency() {
            public Context getContext() { return ctx; }
            public String getSdkKey() { return "k"; }
            public String getSdkVersion() { return "1"; }
        });
    }

    @Test
    public void dependencyResolvesAndPrefsSurviveReopen() {
        assertSame(ctx, DependencyHolder.getInstance().getContext());

        NamedPrefs prefs = new NamedPrefs("app");
        prefs.init(ctx, "key");
        prefs.putString("a", "v1");
        prefs.putLong("b", 7L);
        // Called between the write and the reopen; the reopened instance must still see both
        // values, so the data outlives the first NamedPrefs object.
        AppInfo.refreshPackageState("app");
        NamedPrefs reopened = new NamedPrefs("app");
        reopened.init(ctx, "key");
        assertEquals("v1", reopened.getString("a"));
        assertEquals(7L, reopened.getLong("b"));

        XorSharedPrefs xor = new XorSharedPrefs();
        xor.editor.putString("x", "y");
        // The put goes through the editor field and FlushTask is run on this thread, so a new
        // XorSharedPrefs reading "y" checks what the flush wrote.
        new FlushTask(xor).run();
        assertEquals("y", new XorSharedPrefs().getString("x", ""));
    }

    @Test
    public void configIsKeptAndSyncEndsInItsCallback() throws Exception {
        // Each key's NamedPrefs is initialised before the ConfigLoader for that key is used.
        NamedPrefs.getInstance("cfg").init(ctx, "cfg");
        // Saving the JSON with the true flag must register a FlagConfig under the same key and
        // leave the raw string readable through FlagStore.
        ConfigLoader.forKey("cfg").task.saveConfig("{\"flags\":1}", true);
        assertTrue(ConfigRegistry.lookup("cfg") instanceof FlagConfig);

        assertEquals("{\"flags\":1}", FlagStore.get("cfg"));

        // a due sync posts to the config server; HttpClient's hidden method name ends it in the error path
        NamedPrefs.getInstance("sync").init(ctx, "sync");
        CountDownLatch done = new CountDownLatch(1);
        ConfigLoader loader = ConfigLoader.forKey("sync");
        loader.task.setCallback(done::countDown);
        // runSync may finish on another thread, so the test waits on the latch for up to ten
        // seconds. Afterwards getReady() stays false because the sync ended in its error path.
        ConfigLoader.runSync(loader);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(loader.getReady());
    }

    @Test
    public void deviceInfoCacheAnswersAndCallsItsListenerOnce() throws Exception {
        // The shadow secure settings are seeded so getAndroidId has a known value to return; the
        // MEID comes back as an empty string here.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        DeviceInfoCache cache = DeviceInfoCache.getInstance("dev");
        assertEquals("a1b2", cache.getAndroidId());
        assertEquals(Build.MODEL, cache.getDeviceModel());
        assertEquals("", cache.getMeid());

        List<Integer> codes = new CopyOnWriteArrayList<>();
        CountDownLatch called = new CountDownLatch(1);
        cache.requestVendorInfoAsync(code -> { codes.add(code); called.countDown(); });
        assertTrue(called.await(5, TimeUnit.SECONDS));
        // A TimeoutTask run after the listener has already been called adds nothing, so the list
        // still holds only the vendor code 1.
        new TimeoutTask(cache, codes::add).run();
        assertEquals(List.of(1), codes);

        // Once the cache is marked uninitialised, the first TimeoutTask reports CODE_TIMEOUT and
        // the second adds nothing, so the listener sees at most one timeout.
        DeviceInfoCache.setInitialized(cache, false);
        new TimeoutTask(cache, codes::add).run();
        new TimeoutTask(cache, codes::add).run();
        assertEquals(List.of(1, TimeoutTask.CODE_TIMEOUT), codes);
    }
}
