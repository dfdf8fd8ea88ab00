/*
 * Drives the qimei façade against a local QimeiIdServer, whose URL reaches DataSource through a
 * system property that is set before each test and cleared after it. One test fetches an id
 * through QimeiSDK and checks that the second request is served from the cache and from
 * QimeiHolder. Another plays the web page for WebViewLoader and reads the token it delivers. The
 * last feeds failures to QimeiFetchTask to walk its retry counter down.
 */
package com.tencent.qimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qimei.fetch.QimeiFetchTask;
import com.tencent.qimei.fetch.QimeiHolder;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;
import com.tencent.qimei.settings.DataSource;
import com.tencent.qimei.webbridge.DeviceInfoResult;
import com.tencent.qimei.webbridge.JsScripts;
import com.tencent.qimei.webbridge.WebViewLoader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import loopback.QimeiIdServer;

/** The façade, the id and its cache. */
@RunWith(RobolectricTestRunner.class)
public class QimeiSdkTest {
    /**
     * A fresh loopback server for each test; its requests list records every call the SDK makes to
     * it.
     */
    QimeiIdServer idServer;

    @Before
    public void setUp() throws Exception {
        idServer = new QimeiIdServer();
        // Set before any SDK call so that the id fetch goes to this server.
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
        // The id arrives on another thread, so the queue is polled with a timeout. The single
        // request that the server records must carry the key "app1" that the instance was created
        // with.
        sdk.getQimei(dispatched::add);
        Qimei first = dispatched.poll(10, TimeUnit.SECONDS);
        assertFalse(first.isEmpty());
        assertEquals(16, first.getQimei().length());
        assertEquals(36, first.getQimei36().length());
        assertEquals(1, idServer.requests.size());
        assertTrue(idServer.requests.get(0).contains("app1"));

        // The second call must not reach the server: the request count stays at 1, and the same id
        // comes back, the one QimeiHolder holds for "app1".
        sdk.getQimei(dispatched::add);
        Qimei second = dispatched.poll(10, TimeUnit.SECONDS);
        assertEquals(first.getQimei36(), second.getQimei36());
        assertEquals(1, idServer.requests.size());
        assertEquals(first.getQimei(), QimeiHolder.getHolder("app1").getQimei().getQimei());
    }

    @Test
    public void webBridgeCallbackDeliversTheTokenOfThePage() throws Exception {
        WebViewLoader loader = new WebViewLoader();
        // start runs off the test thread while this loop idles the main looper, for up to 100
        // rounds of 20 ms, so that any work start posts there can run until webView is set.
        CompletableFuture<Void> started = CompletableFuture.runAsync(() -> loader.start(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 100 && loader.webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        WebView webView = loader.webView;
        assertEquals(JsScripts.getLoadUrl(), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView runs no script: the test plays the page calling its JS interface
        loader.jsBridge.callback("0123456789abcdef0123456789abcdef", "token-1", "iv-1");
        // The future must complete within five seconds once the page has called back.
        started.get(5, TimeUnit.SECONDS);
        // postDestroy posts its work to the main looper, so the looper is idled before checking
        // that webView was cleared.
        loader.postDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, loader.webView);
        DeviceInfoResult result = loader.getResult();
        assertEquals("token-1", result.getToken());
        // The first callback argument comes back as the result's id and the second as its token;
        // the third is not checked.
        assertEquals("0123456789abcdef0123456789abcdef", result.getId());
    }

    @Test
    public void asyncFetchRetriesThreeTimesThenStops() {
        QimeiFetchTask task = QimeiFetchTask.getInstance("retry");
        // Marked running by hand so that the failures are handled as those of a live fetch.
        task.running.set(true);
        QimeiFetchTask.deliverFailure(task, "timeout", 500, "down");
        QimeiFetchTask.deliverFailure(task, "timeout", 500, "down");
        // Two failures leave the counter at 2, which already counts as almost exhausted.
        assertEquals(2, task.retryCounter.count.get());
        assertTrue(task.retryCounter.isAlmostExhausted());
        // a response whose code is not the success code counts as a failed try too
        QimeiFetchTask.deliverResponse(task, "{}", "key");
        // The third failed try resets the counter to 0 and stops the task.
        assertEquals(0, task.retryCounter.count.get());
        assertFalse(task.isRunning());
    }
}
