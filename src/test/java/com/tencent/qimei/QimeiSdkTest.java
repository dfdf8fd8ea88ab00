package com.tencent.qimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qimei.fetch.QimeiHolder;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;
import com.tencent.qimei.settings.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import loopback.QimeiIdServer;

/** Qimei part 2: the façade, the id and its cache. */
@RunWith(RobolectricTestRunner.class)
public class QimeiSdkTest {
    QimeiIdServer idServer;

    @Before
    public void setUp() throws Exception {
        idServer = new QimeiIdServer();
        System.setProperty(DataSource.ID_SERVER_PROPERTY, idServer.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(DataSource.ID_SERVER_PROPERTY);
        idServer.stop();
    }

    @Test
    public void getQimeiDispatchesAFetchedIdThenAnswersFromTheCache() throws Exception {
        QimeiSDK sdk = QimeiSDK.getInstance("app1").init(RuntimeEnvironment.getApplication());
        BlockingQueue<Qimei> dispatched = new ArrayBlockingQueue<>(2);
        sdk.getQimei(dispatched::add);
        Qimei first = dispatched.poll(10, TimeUnit.SECONDS);
        assertFalse(first.isEmpty());
        assertEquals(16, first.getQimei().length());
        assertEquals(36, first.getQimei36().length());
        assertEquals(1, idServer.requests.size());
        assertTrue(idServer.requests.get(0).contains("app1"));

        sdk.getQimei(dispatched::add);
        Qimei second = dispatched.poll(10, TimeUnit.SECONDS);
        assertEquals(first.getQimei36(), second.getQimei36());
        assertEquals(1, idServer.requests.size());
        assertEquals(first.getQimei(), QimeiHolder.getHolder("app1").getQimei().getQimei());
    }
}
