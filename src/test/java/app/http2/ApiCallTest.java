/*
 * A loopback HttpServer counts hits and the peak number of requests in flight, holds each request
 * for holdMillis, then answers with status and "hello". Each test registers a RequestTracker under
 * an id, then runs ApiCall through an OkHttpClient. RetryInterceptor and ConcurrencyInterceptor
 * run as application interceptors and ConnectAddressInterceptor on the network. The static
 * per-host retry budgets are cleared before every test so one test's spending cannot limit
 * another.
 */
package app.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import k4.ConcurrencyInterceptor;
import k4.ConnectAddressInterceptor;
import k4.RetryInterceptor;
import m4.RetryPolicy;
import net.obderia.HttpException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The COS client's HTTP pipeline against a loopback server: ApiCall through the three k4 interceptors. */
public class ApiCallTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger maxRunning = new AtomicInteger();
    private volatile int status = 200;
    private volatile long holdMillis;

    /**
     * A non-success status becomes HttpException; an IOException while reading the body becomes
     * RetryableException.
     */
    private final Converter<String> bodyConverter = context -> {
        try {
            if (!context.response.isSuccessful()) {
                throw new HttpException("status " + context.response.code());
            }
            return context.response.body().string();
        } catch (IOException e) {
            throw new net.obderia.RetryableException(e);
        }
    };

    @Before
    public void startServer() throws IOException {
        RetryInterceptor.buckets.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // A cached pool serves requests in parallel, so any overlap the client allows shows in
        // maxRunning.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The peak is recorded before the hold, so overlapping requests each see the others
            // counted.
            maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                Thread.sleep(holdMillis);
            } catch (InterruptedException ignored) {
            }
            running.decrementAndGet();
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            // The exact body length goes in the header before the body is written.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private OkHttpClient client() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor(new RetryPolicy(10, 100, 10_000)))
                .addInterceptor(new ConcurrencyInterceptor())
                .addNetworkInterceptor(new ConnectAddressInterceptor())
                .build();
    }

    private Result<String> call(OkHttpClient client, String trackerId) throws Exception {
        ApiCall<String> call = new ApiCall<>(client);
        // The tracker id must match a RequestTracker created beforehand, or the call is refused
        // unsent.
        call.trackerId = trackerId;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/obj";
        return call.execute(new Invocation<>(new Request.Builder().url(url), bodyConverter));
    }

    @Test
    public void callThroughTheInterceptorsSucceedsAndRecordsTheAddress() throws Exception {
        RequestTracker tracker = new RequestTracker("ok", true, false, true, 2);
        // The recorder receives the address the network interceptor saw the connection use.
        tracker.addressRecorder = new AddressRecorder();

        Result<String> result = call(client(), "ok");

        assertEquals("hello", result.value);
        assertEquals(200, result.context.response.code());
        assertEquals("127.0.0.1", tracker.addressRecorder.connectAddress.getHostAddress());
    }

    @Test
    public void a503IsRetriedWithinTheHostBudgetThenReported() throws Exception {
        status = 503;
        // Creating the tracker is enough to register it; the object is not kept.
        new RequestTracker("busy", false, false, false, 3);
        try {
            call(client(), "busy");
            fail("a 503 must be reported");
        } catch (HttpException expected) {
            assertEquals("status 503", expected.getMessage());
        }
        assertEquals("the first try and the host's budget of 2 retries", 3, hits.get());

        hits.set(0);
        RetryInterceptor.RetryBudget spent = new RetryInterceptor.RetryBudget("127.0.0.1");
        spent.count = 0;
        RetryInterceptor.buckets.put("127.0.0.1", spent);
        try {
            call(client(), "busy");
            fail("a 503 must be reported");
        } catch (HttpException expected) {
            assertEquals("a host with no budget left is not retried", 1, hits.get());
        }
    }

    @Test
    public void anUnregisteredRequestIsRefused() throws Exception {
        try {
            call(client(), "nobody");
            fail("a request with no tracker must not be sent");
        } catch (net.obderia.RetryableException expected) {
            // The call is refused before sending, so the server sees no hit.
            assertEquals(0, hits.get());
        }
    }

    @Test
    public void theAdaptiveLimiterLetsOneUploadRunAtATime() throws Exception {
        // Each request is held 150 ms, so three parallel calls would overlap unless the limiter
        // lets them through one at a time.
        holdMillis = 150;
        new RequestTracker("upload", true, false, true, 0);
        OkHttpClient client = client();
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            Future<?>[] calls = new Future<?>[3];
            for (int i = 0; i < calls.length; i++) {
                calls[i] = pool.submit(() -> call(client, "upload"));
            }
            for (Future<?> f : calls) {
                // get rethrows the exception of any call that failed.
                assertNotNull(f.get());
            }
        } finally {
            pool.shutdownNow();
        }
        assertEquals(3, hits.get());
        assertTrue("at most one upload at a time, saw " + maxRunning.get(), maxRunning.get() == 1);
    }

    @Test
    public void anUncheckedFailureGivesBackTheUploadPermit() throws Exception {
        new RequestTracker("upload", true, false, true, 0);
        AtomicInteger sent = new AtomicInteger();
        // The extra network interceptor throws on the first request only, and that exception
        // reaches the caller unwrapped.
        OkHttpClient client = client().newBuilder().addNetworkInterceptor(chain -> {
            if (sent.getAndIncrement() == 0) {
                throw new IllegalStateException("broken");
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            call(client, "upload");
            fail("the unchecked failure must reach the caller");
        } catch (IllegalStateException expected) {
        }
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            // If the failed call had kept its permit, this call would block and the 5-second get
            // would time out.
            assertEquals("the next upload still gets the permit", "hello",
                    pool.submit(() -> call(client, "upload").value).get(5, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
    }

    @Test
    public void aHostsBudgetTimerDoesNotKeepTheProcessAlive() {
        // penalize starts a thread whose name begins with the host. The list must hold exactly one
        // such thread, and it must be a daemon.
        new RetryInterceptor(new RetryPolicy(10, 100, 10_000)).penalize("budget.host");
        assertEquals(Collections.singletonList(true), Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("budget.host")).map(Thread::isDaemon).collect(Collectors.toList()));
    }
}
