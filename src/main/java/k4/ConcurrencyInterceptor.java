/*
 * Caps how many tracked requests run at once. intercept finds the request's tracker in the
 * Registry by its tag, lets selectLimiter pick a limiter, takes a permit before proceeding and
 * hands it back through one limiter call per handled outcome: adjustLimit after a successful
 * response, resetLimit after a network error, releaseOnFailure otherwise. The adaptive limiter
 * starts at one permit and may grow to two, while the fixed one holds three.
 */
package k4;

import net.obderia.HttpException;
import net.obderia.RetryableException;

import app.http2.RequestTracker;
import app.http2.NetworkErrors;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import l4.Logger;

import m4.Registry;

import decoder.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConcurrencyInterceptor implements Interceptor {
    public ConcurrencyLimiter adaptiveLimiter;
    public ConcurrencyLimiter fixedLimiter;

    /**
     * Limits concurrent requests with a semaphore whose permit count follows the measured transfer speed.
     */
    public static abstract class ConcurrencyLimiter {
        /**
         * Three seconds: how long a raised limit is kept after a fast transfer.
         */
        public static final long penaltyNanos = TimeUnit.SECONDS.toNanos(3);
        public final String name;
        public final int maxLimit;
        /**
         * A System.nanoTime deadline; once acquirePermit finds it passed, a limit above 1 drops
         * back to 1. It stays 0 until the first transfer fast enough to raise the limit.
         */
        public long penaltyUntil;
        /**
         * The limit last set; it differs from the semaphore's available permits, which leave out
         * those currently held.
         */
        public AtomicInteger currentLimit;
        public PermitSemaphore semaphore;

        public ConcurrencyLimiter(String name, int initialLimit, int maxLimit) {
            this.name = name;
            this.maxLimit = maxLimit;
            this.semaphore = new PermitSemaphore(initialLimit, true);
            this.currentLimit = new AtomicInteger(initialLimit);
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), name + StringDecoder.decode(new byte[]{}, new byte[]{}) + initialLimit);
        }

        /**
         * The release flag says whether the caller is returning a permit it holds, and that permit
         * is folded into the same change. Raising 1 to 2 with release frees 2 permits, the
         * caller's and the new one; lowering 2 to 1 removes one with reducePermits, which may
         * leave available permits negative while they are held. Synchronized so two changes cannot
         * compute delta from the same old limit.
         */
        public final synchronized void setLimit(int limit, boolean release) {
            int delta = limit - this.currentLimit.get();
            if (delta == 0) {
                if (release) {
                    this.semaphore.release();
                }
                return;
            }
            this.currentLimit.set(limit);
            if (delta > 0) {
                if (release) {
                    this.semaphore.release(delta + 1);
                }
            } else {
                this.semaphore.reducePermits(-delta);
                if (release) {
                    this.semaphore.release();
                }
            }
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), this.name + StringDecoder.decode(new byte[]{}, new byte[]{}) + limit);
        }

        /**
         * Returns the permit and leaves the limit as it is; the arguments are not used.
         */
        public void releaseOnFailure(Request request, IOException error) {
            this.semaphore.release();
        }

        /**
         * Each branch returns exactly one held permit, alone or inside setLimit. Above 240 KB/s
         * and below maxLimit the limit grows by one and the deadline restarts; above 120 with a
         * deadline already set the deadline is only extended; below 70 with a limit above 1 the
         * limit shrinks by one. At 150 KB/s before any fast transfer, penaltyUntil is 0, so the
         * permit is just released.
         */
        public void adjustLimit(Request request, double speed) {
            if (speed > 0.0d) {
                Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), this.name + StringDecoder.decode(new byte[]{}, new byte[]{}), request, speed);
                int current = this.currentLimit.get();
                if (speed > 240.0d && current < this.maxLimit) {
                    this.penaltyUntil = System.nanoTime() + penaltyNanos;
                    setLimit(current + 1, true);
                    return;
                } else if (speed > 120.0d && this.penaltyUntil > 0) {
                    this.penaltyUntil = System.nanoTime() + penaltyNanos;
                    this.semaphore.release();
                    return;
                } else if (speed > 0.0d && current > 1 && speed < 70.0d) {
                    setLimit(current - 1, true);
                    return;
                } else {
                    this.semaphore.release();
                    return;
                }
            }
            this.semaphore.release();
        }

        public void resetLimit(Request request) {
            setLimit(1, true);
        }

        /**
         * A limit above 1 whose deadline has passed is cut to 1 with release false, since the
         * caller holds no permit yet. An interrupted wait becomes an InterruptedIOException to fit
         * the interceptor's IOException contract, and no permit is held then.
         */
        public void acquirePermit() throws InterruptedIOException {
            try {
                if (this.currentLimit.get() > 1 && System.nanoTime() > this.penaltyUntil) {
                    setLimit(1, false);
                }
                this.semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new InterruptedIOException();
            }
        }
    }

    /**
     * Semaphore that exposes reducePermits.
     */
    public static class PermitSemaphore extends Semaphore {
        public PermitSemaphore(int permits, boolean fair) {
            super(permits, fair);
        }

        /**
         * Semaphore.reducePermits is protected; making it public lets setLimit shrink the pool
         * without blocking.
         */
        @Override
        public void reducePermits(int reduction) {
            super.reducePermits(reduction);
        }
    }

    public static class FixedLimiter extends ConcurrencyLimiter {
        public FixedLimiter(String name, int limit) {
            super(name, limit, limit);
        }
    }

    public static class AdaptiveLimiter extends ConcurrencyLimiter {
        public AdaptiveLimiter(String name, int maxLimit) {
            super(name, 1, maxLimit);
        }
    }

    public ConcurrencyInterceptor() {
        this.adaptiveLimiter = new AdaptiveLimiter(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
        this.fixedLimiter = new FixedLimiter(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestTracker requestTracker = (RequestTracker) Registry.getInstance().get((String) request.tag());
        ConcurrencyLimiter limiter = selectLimiter(requestTracker);
        if (limiter != null) {
            // Acquired outside the try, so a failed acquire leaves nothing for the catch blocks to
            // release.
            limiter.acquirePermit();
        }
        Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), request);
        try {
            // Timed after the permit is held, so waiting in the queue does not lower the measured
            // speed.
            long startNanos = System.nanoTime();
            Response response = proceed(chain, request);
            if (requestTracker != null && requestTracker.keepsResponse()) {
                requestTracker.setResponse(response);
            }
            if (limiter != null) {
                if (response.isSuccessful()) {
                    // requestTracker is non-null here because limiters are only chosen for
                    // trackers; an unsuccessful status returns the permit without changing the
                    // limit.
                    limiter.adjustLimit(request, computeSpeed(requestTracker, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)));
                } else {
                    limiter.releaseOnFailure(request, null);
                }
            }
            return response;
        } catch (RetryableException e) {
            // Unwraps the IOException cause or wraps the exception, so the caller gets an
            // IOException either way.
            IOException cause = e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e);
            if (limiter == null) {
                throw cause;
            }
            if (NetworkErrors.isNetworkError(cause)) {
                limiter.resetLimit(request);
                throw cause;
            }
            limiter.releaseOnFailure(request, cause);
            throw cause;
        } catch (HttpException e) {
            IOException cause = e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e);
            if (limiter == null) {
                throw cause;
            }
            if (NetworkErrors.isNetworkError(cause)) {
                limiter.resetLimit(request);
                throw cause;
            }
            limiter.releaseOnFailure(request, cause);
            throw cause;
        } catch (IOException e) {
            if (limiter == null) {
                throw e;
            }
            if (NetworkErrors.isNetworkError(e)) {
                limiter.resetLimit(request);
                throw e;
            }
            limiter.releaseOnFailure(request, e);
            throw e;
        } catch (RuntimeException e) {
            if (limiter != null) {
                limiter.releaseOnFailure(request, null);
            }
            throw e;
        }
    }

    /**
     * Transfer speed in KB per second.
     */
    public final double computeSpeed(RequestTracker requestTracker, long elapsedMillis) {
        // Zero elapsed time would divide by zero, and a speed of 0 leaves the limit unchanged in
        // adjustLimit. For example, 524288 bytes in 2000 ms is 512 KB over 2 s, or 256 KB/s,
        // enough to raise the limit.
        if (elapsedMillis == 0) {
            return 0.0d;
        }
        double bytes = requestTracker.getTransferredBytes();
        double kilobytes = bytes / 1024.0d;
        double millis = elapsedMillis;
        return kilobytes / (millis / 1000.0d);
    }

    public final ConcurrencyLimiter selectLimiter(RequestTracker requestTracker) {
        if (requestTracker != null && requestTracker.isLimited()) {
            // A tracker that keeps its response gets the fixed limiter even if it also asks for
            // the adaptive one.
            return requestTracker.keepsResponse() ? this.fixedLimiter : requestTracker.usesAdaptiveLimit() ? this.adaptiveLimiter : null;
        }
        return null;
    }

    public final Response proceed(Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }
}
