/*
 * Checks RemoteConfig against a local QmspServer whose URL is passed through the "qmsp.server"
 * property. Each test starts with no RemoteConfig instance and a freshly initialised AppContext,
 * and tearDown undoes both. A refresh must send its requests to the server, and values written to
 * the cache must come back after the instance is reset and also set AppContext's config interval.
 */
package com.tencent.qmsp.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;


import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.QmspServer;
import net.RequestSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import r4.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private QmspServer server;

    @Before
    public void setUp() throws Exception {
        server = new QmspServer();
        System.setProperty("qmsp.server", server.url());
        // Cleared so that getInstance builds a new instance in this test instead of reusing one
        // left over from an earlier test.
        RemoteConfig.instance = null;
        AppContext.setMainProcess(false);
        AppContext.init(RuntimeEnvironment.getApplication(), "model", "maker", "app1", "main");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qmsp.server");
        RemoteConfig.instance = null;
        AppContext.release();
    }

    /**
     * Relies on RequestSender handling requests in order: once the reply to this extra request
     * arrives, the requests queued by refresh have been handled too.
     */
    private void drainRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RequestSender.getInstance().send(9, "", 0, null, (code, reply) -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void refreshAsksTheServerAndRestoredValuesSetTheIntervals() throws Exception {
        server.putConfig(10002, 7200000);
        RemoteConfig config = RemoteConfig.getInstance();
        config.refresh(false);
        drainRequests();
        // The refresh must post to path /3 with "1003|0|0" in its body, and it must also post to
        // path /1.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /3 ") && r.contains("1003|0|0")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /1 ")));
        // The reply's field names are hidden (responseKeys is stripped): no value is taken from it.
        assertEquals(-1, config.getValue(10002));

        // What the cache file holds comes back after a restart and sets the config interval.
        config.values.put(10002, 7200000);
        config.saveCache();
        // The interval is set to a day first, so reading 7200000 after the reset shows that the
        // interval came from the restored value for 10002.
        AppContext.getConfigInterval().set(24 * 3600000);
        config.resetInstance();
        assertEquals(7200000, RemoteConfig.getInstance().getValue(10002));
        assertEquals(7200000, AppContext.getConfigInterval().get());
    }
}
