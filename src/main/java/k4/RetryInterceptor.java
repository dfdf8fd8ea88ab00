/*
 * Retries a tracked request according to a RetryPolicy while keeping a retry budget per host that
 * scales how many attempts are allowed. retryIntercept runs a loop that waits the policy's delay
 * and checks that the network is available. It then proceeds through tryProceed and either accepts
 * a successful response, stops on a 403 that carries an error code, or asks shouldRetry whether to
 * go again. A success raises the host's budget and a thrown error lowers it; budgets live in a
 * static map shared by all instances. The policy hears onResult(true) on success and
 * onResult(false) before each retry and when an error is finally thrown.
 */
package k4;

import net.obderia.HttpException;
import net.obderia.RetryableException;

import okio.BufferedSource;

import app.http2.ServerClock;
import app.http2.RequestTracker;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import l4.Logger;

import m4.Registry;
import m4.RetryPolicy;

import util.FileUtils;

import decoder.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RetryInterceptor implements Interceptor {
    public RetryPolicy retryPolicy;
    /**
     * Turns the tracker's maximum retries and the host's budget into the attempt limit used by
     * shouldRetry.
     */
    public RetryPolicy.BackoffCalculator backoffCalculator = new RetryPolicy.BackoffCalculator();
    /**
     * Keyed by host name; a host missing from the map counts as budget 2.
     */
    public static volatile Map<String, RetryBudget> buckets = new ConcurrentHashMap<>();

    /**
     * Per-host retry budget, kept between 0 and 4.
     */
    public static class RetryBudget {
        /**
         * Starting budget; success moves it up and a thrown error moves it down, one step at a
         * time within 0 to 4.
         */
        public int count = 2;

        /**
         * Synchronized so changes from concurrent requests to the same host are not lost.
         */
        public final synchronized void decrementCount() {
            if (this.count > 0) {
                this.count--;
            }
        }

        public final synchronized int getCount() {
            return this.count;
        }

        public final synchronized void incrementCount() {
            if (this.count < 4) {
                this.count++;
            }
        }

        public RetryBudget(String host) {
            new Timer(host + StringDecoder.decode(new byte[]{}, new byte[]{}), true).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 300000, 300000);
        }
    }

    public RetryInterceptor(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return retryIntercept(chain, request, (RequestTracker) Registry.getInstance().get((String) request.tag()));
    }

    /**
     * Lowers the host's budget by one, never below 0; a host not yet in the map gets a budget at
     * its starting count of 2 instead.
     */
    public final void penalize(String key) {
        RetryBudget retryBudget = buckets.get(key);
        if (retryBudget != null) {
            retryBudget.decrementCount();
        } else {
            buckets.computeIfAbsent(key, RetryBudget::new);
        }
    }

    public final Response tryProceed(Chain chain, Request request, RequestTracker requestTracker) throws IOException {
        try {
            // Checked before each attempt so a canceled request stops without a network call.
            if (requestTracker.isCanceled()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return proceedRequest(chain, request);
        } catch (ProtocolException e) {
            // Only a ProtocolException whose message contains a specific text becomes a synthetic
            // 204 response over HTTP/1.1, which retryIntercept treats as success; any other is
            // rethrown.
            if (e.getMessage() == null || !e.getMessage().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                e.printStackTrace();
                throw e;
            }
            return new Response.Builder().request(request).message(e.toString()).code(204).protocol(Protocol.HTTP_1_1).build();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the error code out of the body of a 403 response, or returns null.
     */
    public String extractErrorCode(Response response, int code) {
        if (response != null && code == 403) {
            // Requests with one particular method get a fixed code without their body being read.
            if (response.request().method().toUpperCase().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    BufferedSource source = body.source();
                    // request(Long.MAX_VALUE) buffers the whole body, and reading from a clone of
                    // the buffer leaves it unconsumed, so the caller can still read the body.
                    source.request(Long.MAX_VALUE);
                    String content = source.buffer().clone()
                            .readString(Charset.forName(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Pattern secondPattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Matcher matcher = pattern.matcher(content);
                    Matcher secondMatcher = secondPattern.matcher(content);
                    // Group 1 of the first pattern must equal an expected value; the second check
                    // also needs the second pattern to match somewhere in the body.
                    if (matcher.find()) {
                        String group = matcher.group(1);
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(group)) {
                            return StringDecoder.decode(new byte[]{}, new byte[]{});
                        }
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(group) && secondMatcher.find()) {
                            return StringDecoder.decode(new byte[]{}, new byte[]{});
                        }
                    }
                } catch (IOException e) {
                    // an unreadable body yields no error code
                }
            }
        }
        return null;
    }

    public final int budgetOf(String key) {
        RetryBudget retryBudget = buckets.get(key);
        if (retryBudget != null) {
            return retryBudget.getCount();
        }
        return 2;
    }

    /**
     * Raises the host's budget by one, never above 4; a host not yet in the map gets a budget at 2
     * instead.
     */
    public final void reward(String key) {
        RetryBudget retryBudget = buckets.get(key);
        if (retryBudget != null) {
            retryBudget.incrementCount();
        } else {
            buckets.computeIfAbsent(key, RetryBudget::new);
        }
    }

    /**
     * Protocol and certificate failures would repeat on retry. Among interruptions only socket
     * timeouts are retried, so a cancel or thread interrupt surfacing as InterruptedIOException
     * ends the loop. An SSLHandshakeException without a CertificateException cause is retried.
     */
    public final boolean isRetryable(IOException e) {
        if (e instanceof ProtocolException) {
            return false;
        }
        if (e instanceof InterruptedIOException) {
            return e instanceof SocketTimeoutException;
        }
        if (e instanceof SSLHandshakeException) {
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        } else if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        return true;
    }

    public final boolean hasNonRetryableMessage(IOException e) {
        // A null error or message does not block a retry.
        return e != null && e.getMessage() != null && e.getMessage().toLowerCase().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public Response retryIntercept(Chain chain, Request request, RequestTracker requestTracker) throws IOException {
        // Missing or already canceled trackers fail before any attempt is made.
        if (requestTracker == null || requestTracker.isCanceled()) {
            throw new IOException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        long startNanos = System.nanoTime();
        Response response = null;
        int attempt = 0;
        IOException error;
        while (true) {
            // attempt is 0 on the first pass, so the policy also decides whether the first try
            // waits.
            long delay = this.retryPolicy.getDelay(attempt);
            if (delay > 0) {
                try {
                    TimeUnit.MILLISECONDS.sleep(delay);
                } catch (InterruptedException unused) {
                    // Restores the interrupt flag instead of swallowing it; the loop then goes on
                    // without the rest of the delay.
                    Thread.currentThread().interrupt();
                }
            }
            // When the network is down, the loop waits 3 seconds once and, if it is still down,
            // gives up with a RetryableException wrapped in an IOException, which takes the
            // penalty path after the loop.
            if (!FileUtils.isNetworkAvailable()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                if (!FileUtils.isNetworkAvailable()) {
                    error = new IOException(new RetryableException(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    break;
                }
            }
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), request, attempt);
            // Counted before proceeding, so shouldRetry sees 1 after the first try.
            attempt++;
            int code;
            try {
                response = tryProceed(chain, request, requestTracker);
                code = response.code();
                error = null;
            } catch (IOException e) {
                error = e;
                // -1 marks a failed call and matches none of the retried status codes.
                code = -1;
            }
            String headerValue = response != null ? response.header(StringDecoder.decode(new byte[]{}, new byte[]{})) : null;
            // error is null only when tryProceed returned, so response is non-null in this branch.
            if (error == null && response.isSuccessful()) {
                if (headerValue != null) {
                    ServerClock.record(headerValue, new Date(), 600);
                }
                reward(request.url().host());
                this.retryPolicy.onResult(true, null);
                break;
            }
            String errorCode = extractErrorCode(response, code);
            if (errorCode != null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), request, errorCode);
                // A 403 with an error code is returned as is, unless ServerClock reports a skew
                // above 2 seconds against the local clock; then it becomes an HttpException
                // carrying that code.
                if (headerValue != null && ServerClock.skewSeconds(headerValue, new Date()) > 2L) {
                    error = new IOException(new HttpException(StringDecoder.decode(new byte[]{}, new byte[]{})).setErrorCode(errorCode));
                }
                break;
            }
            // A cancel during the attempt also ends the loop.
            if (!shouldRetry(request, response, attempt, requestTracker.getMaxRetries(), startNanos, error, code) || requestTracker.isCanceled()) {
                Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), request, error, code);
                break;
            }
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), request, error, code);
            // Closed before the next attempt so the discarded response does not keep holding its
            // connection.
            if (response != null) {
                response.close();
            }
            this.retryPolicy.onResult(false, error);
        }
        // A final 5xx response that shouldRetry declined is returned rather than thrown and does
        // not lower the budget.
        if (error != null) {
            penalize(request.url().host());
            this.retryPolicy.onResult(false, error);
            throw error;
        }
        return response;
    }

    public Response proceedRequest(Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }

    /**
     * The attempt limit grows or shrinks with the host budget through backoffCalculator, and
     * canRetry also weighs the nanoseconds elapsed since the first attempt. After the policy's
     * filter, only a retryable exception or a 500, 502, 503 or 504 status allows another try; a
     * 429 or 404 response, for example, stops the loop.
     */
    public final boolean shouldRetry(Request request, Response response, int attempt, int maxRetries, long startNanos, IOException error, int code) {
        if (hasNonRetryableMessage(error)) {
            return false;
        }
        int budget = budgetOf(request.url().host());
        int limit = this.backoffCalculator.calculate(maxRetries, budget);
        Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), attempt, maxRetries, budget, limit));
        if (!this.retryPolicy.canRetry(attempt, System.nanoTime() - startNanos, limit)) {
            return false;
        }
        if (!this.retryPolicy.getRetryFilter().accept(request, response, error)) {
            return false;
        }
        if (error != null && isRetryable(error)) {
            return true;
        }
        return code == 500 || code == 502 || code == 503 || code == 504;
    }
}
