/*
 * Runs a per-app-key network fetch of the Qimei identifier and handles its outcome. getInstance
 * keeps one task per app key; run claims the running flag, builds the request URL and encrypted
 * payload, and posts it with a FetchResponseCallback that reaches back into onFetchResponse or
 * onFetchFailed through deliverResponse and deliverFailure. A response with the expected code is
 * decrypted with the same per-request key and stored in the app key's QimeiHolder, then reported
 * on change, cached and timestamped. Failures go to scheduleRetry, which clears the running flag
 * and either drops the token requirement or counts the attempt and re-runs the task after ten
 * seconds until RetryCounter's threshold of three is reached.
 */
package com.tencent.qimei.fetch;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import decoder.StringDecoder;

import com.tencent.qimei.cipher.CipherUtil;
import com.tencent.qimei.settings.ConfigRegistry;
import com.tencent.qimei.util.CryptoUtil;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.http.HttpClient;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.network.NetworkUtils;
import com.tencent.qimei.payload.ReportHelper;
import com.tencent.qimei.response.ResponseParser;
import com.tencent.qimei.sdk.Qimei;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class QimeiFetchTask implements Runnable {

    /**
     * Shared by all tasks and seeded with the current time; in this class it only feeds
     * randomPercent for timing sampling.
     */
    public static final Random random = new Random(System.currentTimeMillis());
    /**
     * One task per app key, filled by getInstance and never cleared here.
     */
    public static final Map<String, QimeiFetchTask> instances = new ConcurrentHashMap<>();

    /**
     * Not changed in this class; exposed to the package's callback classes through getAttempts.
     */
    public AtomicInteger attempts = new AtomicInteger();
    /**
     * When true, the request URL carries the configured token, and a failure clears this flag
     * instead of counting a retry.
     */
    public boolean tokenRequired = false;
    /**
     * Claimed by run with compareAndSet and released by markIdle; while true, a second run only
     * logs and returns.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public String appKey = "";
    /**
     * Both uptime stamps use uptimeMillis, so the differences in reportTiming are unaffected by
     * wall-clock changes.
     */
    public long startUptime;
    public long sendUptime;
    /**
     * Wall-clock time sent in the payload and, after a usable response, saved as the holder's
     * update time.
     */
    public long timestamp = 0;
    /**
     * With a threshold of 3, recordAttempt returns true and fires RetryExhaustedCallback on the
     * third counted failure, after which the count starts again at zero.
     */
    public RetryCounter retryCounter = new RetryCounter(3, new RetryExhaustedCallback(this));

    public QimeiFetchTask(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Both the static synchronized modifier and the inner block lock the class, so the lookup and
     * the insert happen as one step per app key.
     */
    public static synchronized QimeiFetchTask getInstance(String appKey) {
        QimeiFetchTask task;
        synchronized (QimeiFetchTask.class) {
            task = instances.get(appKey);
            if (task == null) {
                task = new QimeiFetchTask(appKey);
                instances.put(appKey, task);
            }
        }
        return task;
    }

    public void markIdle() {
        this.running.set(false);
    }

    public final String getTokenOrEmpty() {
        if (this.tokenRequired) {
            return ConfigRegistry.lookup(this.appKey).getToken();
        }
        return "";
    }

    /**
     * The encrypted part is pulled out of the raw response and decrypted with the request key
     * generated in run, so that key must travel with the callback.
     */
    public final String decodeResponse(String requestKey, String response) {
        return CipherUtil.decrypt(RequestBuilder.ResponseData.DEFAULT.extract(response), requestKey);
    }

    public final void onFetchResponse(String response, String requestKey) {
        String code = ResponseParser.INSTANCE.parse(response).getCode(this.appKey);
        // Any code other than the expected success code is retried without attempting to decrypt
        // the body.
        if (!code.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            scheduleRetry();
            return;
        }
        String qimeiJson = decodeResponse(requestKey, response);
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey, qimeiJson);
        // An empty or undecryptable body under a success code is reported together with the raw
        // response and then retried.
        if (qimeiJson == null || qimeiJson.isEmpty()) {
            ReportHelper.reportError(this.appKey, requestKey, response);
            scheduleRetry();
            return;
        }
        QimeiHolder holder = QimeiHolder.getHolder(this.appKey);
        // The old Qimei is captured before setQimei replaces it, so reportQimeiChange can compare
        // the old pair with the new one.
        Qimei previous = holder.getQimei();
        holder.setQimei(qimeiJson);
        reportQimeiChange(previous, holder.getQimei(), holder.isLoadedFromStore());
        reportIfQimeiEmpty(code);
        Qimei current = holder.getQimei();
        // Caching, the timing report and the update time happen only for a non-empty Qimei;
        // otherwise the task just goes idle without a retry.
        if (current != null && !current.isEmpty()) {
            submitTimingReport();
            QimeiCache.forAppId(this.appKey).dispatch(qimeiJson);
            holder.setUpdateTime(this.timestamp);
        }
        markIdle();
    }

    /**
     * Reports only when a complete previous pair existed and the new pair differs from it. For
     * example, previous ("a","b") and new ("a","c") are reported, while a new pair ("x","")
     * returns early because the first id is set and the second is empty.
     */
    public final void reportQimeiChange(Qimei previous, Qimei current, boolean isLoadedFromStore) {
        if (previous == null || previous.isEmpty()) {
            return;
        }
        String qimei = previous.getQimei();
        String qimei36 = previous.getQimei36();
        if (qimei == null || qimei36 == null || (!qimei.isEmpty() && qimei36.isEmpty())) {
            return;
        }
        String newQimei = current.getQimei();
        String newQimei36 = current.getQimei36();
        if (!newQimei.isEmpty() && newQimei36.isEmpty()) {
            return;
        }
        if (qimei.equals(newQimei) && qimei36.equals(newQimei36)) {
            return;
        }
        ReportHelper.reportInit(this.appKey, qimei, qimei36, newQimei, newQimei36, isLoadedFromStore);
    }

    /**
     * Every failure is logged. With threshold 3 the count is 2 at the third consecutive failure,
     * so that one is reported; scheduleRetry then raises the count to 3, resets it and fires the
     * exhausted callback.
     */
    public final void onFetchFailed(String reason, int code, String detail) {
        Logger.logWithCode(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}), reason, code, detail);
        // Only the last attempt before the retry limit is reported
        if (this.retryCounter.isAlmostExhausted()) {
            ReportHelper.reportCode(this.appKey, reason, code, detail);
        }
        scheduleRetry();
    }

    public final void scheduleRetry() {
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
        markIdle();
        // A failure while a token was required only clears that flag: no attempt is counted and
        // nothing is rescheduled here.
        if (this.tokenRequired) {
            this.tokenRequired = false;
        } else if (!this.retryCounter.recordAttempt()) {
            TaskExecutor.getInstance().schedule(10000, this);
        }
    }

    public final void submitTimingReport() {
        TaskExecutor.getInstance().execute(new TimingReportTask(this));
    }

    /**
     * Elapsed times are measured when this method runs, so any wait on the executor before it is
     * included; the vendor duration is read from DeviceInfo as it stands at that moment.
     */
    public final void reportTiming() {
        if (isSampled()) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long sendElapsed = uptimeMillis - this.sendUptime;
            long totalElapsed = uptimeMillis - this.startUptime;
            long vendorElapsed = DeviceInfo.getInstance().vendorRequestDuration;
            ReportHelper.reportDurations(this.appKey, sendElapsed, totalElapsed, vendorElapsed);
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey, sendElapsed, totalElapsed, vendorElapsed);
            return;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Reports the response code as an event when, even after a success code, the holder still has
     * no usable Qimei.
     */
    public final void reportIfQimeiEmpty(String code) {
        Qimei qimei = QimeiHolder.getHolder(this.appKey).getQimei();
        if (qimei == null || qimei.isEmpty()) {
            ReportHelper.reportEvent(this.appKey, code);
        }
    }

    /**
     * Used by run in non-main processes: a DelayedFetchTask for this task is scheduled after 300
     * ms.
     */
    public final void scheduleDelayedFetch() {
        TaskExecutor.getInstance().schedule(300, new DelayedFetchTask(this));
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void run() {
        // compareAndSet checks and claims the flag in one atomic step, so only one thread proceeds
        // per task instance.
        if (!this.running.compareAndSet(false, true)) {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
            return;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
        // Without a network the task goes idle and schedules no retry.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
            markIdle();
        } else if (!AppInfo.isCurrentProcessMain()) {
            scheduleDelayedFetch();
            markIdle();
        } else {
            this.startUptime = SystemClock.uptimeMillis();
            RequestBuilder builder = RequestBuilder.getInstance();
            // A fresh key for each request: it goes into the payload and is also handed to the
            // callback, so the matching response can be decrypted.
            String requestKey = CryptoUtil.generateId();
            String requestUrl = builder.buildUrl(ConfigRegistry.lookup(this.appKey).getServerAddress(), getTokenOrEmpty());

            Qimei existing = QimeiHolder.getHolder(this.appKey).getQimei();
            // Set before the payload is built, so the same value is sent and later stored as the
            // holder's update time.
            this.timestamp = System.currentTimeMillis();

            String qimeiPayload = QimeiCache.forAppId(this.appKey).loadStored();
            String payload = builder.buildPayload(requestKey, this.appKey, existing, this.timestamp, qimeiPayload);

            // An empty payload ends the run without a retry.
            if (TextUtils.isEmpty(payload)) {
                Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
                markIdle();
                return;
            }
            // Taken after payload building, so sendElapsed covers only the time from sending the
            // request.
            this.sendUptime = SystemClock.uptimeMillis();
            // run does not clear the running flag after posting; onFetchResponse or scheduleRetry
            // clears it when the outcome is handled.
            HttpClient.post(requestUrl, payload, new FetchResponseCallback(this, requestKey));
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey, requestUrl);
        }
    }

    public boolean isRunning() {
        return this.running.get();
    }

    // Timing is reported only for a sampled share of the requests
    public boolean isSampled() {
        // randomPercent yields 0 to 100 inclusive, so a sample rate of 100 samples every request,
        // and a rate of 0 samples about 1 in 101.
        return randomPercent() <= ConfigRegistry.lookup(this.appKey).getSampleRate();
    }

    public int randomPercent() {
        // nextInt(101) returns values from 0 up to and including 100.
        return random.nextInt(100 + 1);
    }

    // Accessors used by the callback classes of this package

    public static String getAppKey(QimeiFetchTask task) {
        return task.appKey;
    }

    public static void runReportTiming(QimeiFetchTask task) {
        task.reportTiming();
    }

    public static void runSubmitTimingReport(QimeiFetchTask task) {
        task.submitTimingReport();
    }

    public static AtomicInteger getAttempts(QimeiFetchTask task) {
        return task.attempts;
    }

    public static void runScheduleDelayedFetch(QimeiFetchTask task) {
        task.scheduleDelayedFetch();
    }

    /**
     * Returns the value it was given, so a caller can set and test it in one expression.
     */
    public static boolean setTokenRequired(QimeiFetchTask task, boolean tokenRequired) {
        task.tokenRequired = tokenRequired;
        return tokenRequired;
    }

    public static void deliverResponse(QimeiFetchTask task, String response, String requestKey) {
        task.onFetchResponse(response, requestKey);
    }

    public static void deliverFailure(QimeiFetchTask task, String reason, int code, String detail) {
        task.onFetchFailed(reason, code, detail);
    }

    public static class RetryCounter {
        public final ThresholdCallback callback;
        public AtomicInteger count = new AtomicInteger();
        public final int threshold;

        public interface ThresholdCallback {
            void onThresholdReached();
        }

        public RetryCounter(int threshold, ThresholdCallback callback) {
            this.threshold = threshold;
            this.callback = callback;
        }

        /**
         * With a threshold of 3 this becomes true once two attempts have been counted.
         */
        public boolean isAlmostExhausted() {
            return this.count.get() >= this.threshold - 1;
        }

        // Counts an attempt; on reaching the threshold resets and notifies the callback
        public boolean recordAttempt() {
            // At or above the threshold, the count drops back to 0 before the callback runs, so
            // the callback sees a fresh counter.
            this.count.getAndIncrement();
            boolean reached = this.count.get() >= this.threshold;
            if (reached) {
                reset();
                if (this.callback != null) {
                    this.callback.onThresholdReached();
                }
            }
            return reached;
        }

        public void reset() {
            this.count.set(0);
        }
    }
}
