/*
 * The filter, canRetry and getDelay are separate checks that the caller combines. The policy keeps
 * no per-request state, so one instance can serve many requests.
 */
package m4;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * When a failed request is tried again: after a backoff that doubles from {@code baseDelayMillis}
 * up to {@code maxDelayMillis}, while the attempts stay within the limit and the time within
 * {@code maxElapsedMillis}, and only if the filter accepts the failure.
 */
public class RetryPolicy {

    /** Whether a failed request may be tried again at all. */
    public interface RetryFilter {
        boolean accept(Request request, Response response, IOException error);
    }

    /** How many retries a request gets from its own maximum and its host's budget (0..4). */
    public static class BackoffCalculator {
        public int calculate(int maxRetries, int budget) {
            // The smaller value wins; for example, a request allowing 5 retries on a host with
            // budget 3 gets 3.
            return Math.min(maxRetries, budget);
        }
    }

    public final long baseDelayMillis;
    public final long maxDelayMillis;
    public final long maxElapsedMillis;
    /**
     * By default every failure is accepted. The field is public, so callers can replace the
     * filter.
     */
    public RetryFilter retryFilter = (request, response, error) -> true;

    public RetryPolicy(long baseDelayMillis, long maxDelayMillis, long maxElapsedMillis) {
        this.baseDelayMillis = baseDelayMillis;
        this.maxDelayMillis = maxDelayMillis;
        this.maxElapsedMillis = maxElapsedMillis;
    }

    /** The wait before attempt number {@code attempt} (0 = the first, which does not wait). */
    public long getDelay(int attempt) {
        if (attempt <= 0) {
            return 0;
        }
        // The shift is capped at 20 to limit the doubling. With base 500 and max 8000, attempts 1
        // to 6 give 500, 1000, 2000, 4000, 8000, 8000.
        return Math.min(baseDelayMillis << Math.min(attempt - 1, 20), maxDelayMillis);
    }

    /** Told the outcome of each try; this policy's backoff depends on the attempt alone, so it keeps nothing. */
    public void onResult(boolean success, IOException error) {
    }

    /** Whether another try fits: {@code attempt} tries made so far, {@code limit} retries allowed. */
    public boolean canRetry(int attempt, long elapsedNanos, int limit) {
        // Both limits must hold. For example, limit 3 allows attempt values up to 3, and the
        // elapsed time must stay strictly below maxElapsedMillis.
        return attempt <= limit && TimeUnit.NANOSECONDS.toMillis(elapsedNanos) < maxElapsedMillis;
    }

    public RetryFilter getRetryFilter() {
        return retryFilter;
    }
}
