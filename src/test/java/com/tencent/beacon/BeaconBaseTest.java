/*
 * Checks each Beacon base service through its singleton under Robolectric. The singletons keep
 * their state for the whole process, so listeners, sticky events, scheduled tasks and the
 * configured host outlive a test. For that reason the tests use their own event and task ids,
 * cancel the periodic task and reset the host. setUp hands ContextHolder the application first, so
 * that services needing a Context find one.
 */
package com.tencent.beacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.base.net.connectivity.Compressor;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.database.MmapStore;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.ConfigListener;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.beacon.server.ReportServer;
import com.tencent.beacon.report.TaskScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Beacon: dispatcher, scheduler, stores, error reports, compressor, device info. */
@RunWith(RobolectricTestRunner.class)
public class BeaconBaseTest {

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dispatcherDeliversPostedAndStickyEvents() throws Exception {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        BlockingQueue<DispatchEvent> posted = new LinkedBlockingQueue<>();
        // The poll below waits up to five seconds for the dispatcher to call posted::add.
        dispatcher.addListener(101, posted::add);
        Map<String, Object> params = new HashMap<>();
        params.put("k", "v");
        dispatcher.post(new DispatchEvent(101, params));
        DispatchEvent got = posted.poll(5, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("v", got.params.get("k"));

        // A sticky event reaches a listener that is added after it was posted, once per listener.
        dispatcher.postSticky(new DispatchEvent(102, params));
        BlockingQueue<DispatchEvent> late = new LinkedBlockingQueue<>();
        ConfigListener lateListener = late::add;
        dispatcher.addListener(102, lateListener);
        // Adding the same listener again does not replay the event, and because size is read
        // without waiting, the sticky delivery happens inside addListener.
        dispatcher.addListener(102, lateListener);
        assertEquals(1, late.size());
        // Once the sticky event is removed, a new listener for 102 receives nothing.
        dispatcher.removeSticky(102);
        BlockingQueue<DispatchEvent> afterRemove = new LinkedBlockingQueue<>();
        dispatcher.addListener(102, afterRemove::add);
        assertTrue(afterRemove.isEmpty());
    }

    @Test
    public void schedulerRunsSubmittedDelayedAndPeriodicTasks() throws Exception {
        TaskScheduler scheduler =
                TaskScheduler.getInstance();
        CountDownLatch submitted = new CountDownLatch(1);
        // The latch lets the test wait for the task whichever thread runs it.
        scheduler.submit(submitted::countDown);
        assertTrue(submitted.await(5, TimeUnit.SECONDS));

        long start = System.nanoTime();
        CountDownLatch delayed = new CountDownLatch(1);
        scheduler.postDelayed(200, delayed::countDown);
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
        // nanoTime is monotonic, so this shows that at least 200 ms passed; only the lower bound
        // is checked because a run may be late.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));

        // A failing task is caught by the scheduler's wrapper; the periodic task keeps running.
        scheduler.submit(() -> {
            throw new IllegalStateException("task fails");
        });
        CountDownLatch periodic = new CountDownLatch(3);
        // Task 77 starts at once and repeats every 100 ms, so three runs take about 200 ms;
        // cancelling it keeps it from running on into other tests.
        scheduler.scheduleTask(77, 0, 100, periodic::countDown);
        assertTrue(periodic.await(5, TimeUnit.SECONDS));
        scheduler.cancelTask(77, false);
    }

    @Test
    public void mmapStoreStopsOnItsHiddenFileModeAndPrefsAnswerDefaults() throws Exception {
        try {
            MmapStore.open(RuntimeEnvironment.getApplication(), "test");
            fail("the file mode is a hidden string");
        } catch (IllegalArgumentException expected) {
            // RandomAccessFile refuses the hidden mode: the store's own error path.
        }
        PreferenceStore prefs = PreferenceStore.getInstance();
        // For a key never written, the reads give back the caller's defaults, and edit returns
        // null instead of an editor.
        assertEquals("def", prefs.getString("k", "def"));
        assertEquals(7L, prefs.getLong("k", 7L));
        assertNull(prefs.edit());
    }

    @Test
    public void errorReportIsPostedToTheHostSetThroughHostConfig() throws Exception {
        // Closing the server through try-with-resources and clearing the host in finally keep
        // later reports from going to a closed address, even when an assertion fails.
        try (ReportServer server = new ReportServer()) {
            HostConfig.getInstance().setHost(server.address());
            RealtimeReporter reporter = RealtimeReporter.getInstance();
            reporter.setEnabled(true);
            reporter.report("type", "message", new RuntimeException("boom"));
            // The report is sent in the background, so the loop polls every 50 ms for up to ten
            // seconds.
            long deadline = System.currentTimeMillis() + 10000;
            while (server.reports.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(1, server.reports.size());
            // Every form key is a hidden string, so all parameters share one key.
            assertEquals(1, server.reports.get(0).size());
        } finally {
            HostConfig.getInstance().setHost("");
        }
    }

    @Test
    public void compressorRoundTripsZipAndGzip() throws Exception {
        // Repeated text, so packing changes it; types 1 and 2 must each round-trip to the same
        // bytes.
        byte[] data = "beacon beacon beacon beacon".getBytes(StandardCharsets.UTF_8);
        for (int type = 1; type <= 2; type++) {
            byte[] packed = Compressor.compress(type, data);
            assertFalse(java.util.Arrays.equals(data, packed));
            assertArrayEquals(data, Compressor.decompress(type, packed));
        }
        // Type 3 is not handled and gives null instead of throwing.
        assertNull(Compressor.compress(3, data));
    }

    @Test
    public void deviceInfoAndAppInfoAnswerUnderRobolectric() throws Exception {
        DeviceInfo info = DeviceInfo.getInstance();
        assertTrue(info.getOsVersion().contains(Build.VERSION.RELEASE));
        info.loadDeviceId();
        // The id read after loadDeviceId has 36 characters.
        assertEquals(36, info.getBeaconId().length());
        String version = AppInfoHelper.getAppVersion();
        android.content.pm.PackageInfo pkg = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // versionName when present, else versionCode as text; the helper's version only has to
        // begin with it.
        String expected = pkg.versionName != null ? pkg.versionName : String.valueOf(pkg.versionCode);
        assertTrue(version, version.startsWith(expected));
        String uniqueId = AppInfoHelper.buildUniqueId();
        assertNotNull(uniqueId);
        assertEquals(uniqueId, AppInfoHelper.buildUniqueId());
        // Robolectric runs the test in the application's own process, so it counts as the main
        // process.
        assertTrue(AppInfoHelper.isMainProcess(RuntimeEnvironment.getApplication()));
    }
}
