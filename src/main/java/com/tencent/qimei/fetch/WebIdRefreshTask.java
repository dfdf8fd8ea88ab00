/*
 * Periodically refreshes a web-derived device id for one appKey. start checks that a Context was
 * set and that the configured interval is non-zero, then queues this task. Each run calls refresh
 * and schedules the next run after interval seconds, with no stop condition of its own. refresh
 * needs a stored Qimei and gets a result from a JS session or a WebView loader. It saves and
 * reports the id only when the id is valid and the saved one is stale or different.
 */
package com.tencent.qimei.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.payload.DetailReporter;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.settings.ConfigRegistry;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.util.DailyCheck;
import com.tencent.qimei.webbridge.DeviceInfoResult;
import com.tencent.qimei.webbridge.JsSessionTask;
import com.tencent.qimei.webbridge.WebViewLoader;
import decoder.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebIdRefreshTask implements Runnable {

    /**
     * One task per appKey. getInstance is synchronized because its get and put are not atomic
     * together; without the lock, two callers could each create a task for the same key.
     */
    public static final Map<String, WebIdRefreshTask> instances = new ConcurrentHashMap<>();

    /**
     * Must be set through setContext before start; otherwise start only logs and returns.
     */
    public Context context;

    /**
     * Refresh period in seconds. It stays 0 until isRefreshDisabled reads it from the config, and
     * scheduleNext multiplies it by 1000.
     */
    public int interval = 0;

    public final String appKey;

    public WebIdRefreshTask(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized WebIdRefreshTask getInstance(String appKey) {
        WebIdRefreshTask task = instances.get(appKey);
        if (task == null) {
            task = new WebIdRefreshTask(appKey);
            instances.put(appKey, task);
        }
        return task;
    }

    // An interval of zero means periodic refreshing is switched off
    public final boolean isRefreshDisabled() {
        // Besides returning an answer, this stores the configured interval in the field that
        // scheduleNext later uses, so start has to run it before the first run is queued.
        return (this.interval = ConfigRegistry.lookup(this.appKey).getRefreshInterval()) == 0;
    }

    public void start() {
        // Without a Context neither the WebView nor the JS session can start, so nothing is
        // queued.
        if (this.context == null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isRefreshDisabled()) {
            Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + this.interval;
        Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        // Runs once now on the executor; every later run comes from scheduleNext.
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        // The next run is scheduled after refresh returns, whatever the outcome, so an early
        // return inside refresh does not stop the cycle. run itself never re-reads the interval
        // from the config.
        refresh();
        scheduleNext();
    }

    public final DeviceInfoResult fetchByWebView() {
        WebViewLoader webViewLoader = new WebViewLoader();
        webViewLoader.start(this.context);
        // Teardown is posted right after start, and the loader's result is then read; a null
        // result means nothing was obtained.
        webViewLoader.postDestroy();
        Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return webViewLoader.getResult();
    }

    public final DeviceInfoResult fetchByJsSession() {
        JsSessionTask jsSessionTask = new JsSessionTask();
        jsSessionTask.start(this.context);
        // Same order as fetchByWebView: release is posted right after start, then the result is
        // read.
        jsSessionTask.postRelease();
        Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return jsSessionTask.getResult();
    }

    public final void refresh() {
        Qimei qimei = QimeiStore.loadQimei(this.appKey);
        // Nothing is fetched until a non-empty Qimei is stored for this appKey; otherwise only the
        // final warning is logged.
        if (qimei != null && !qimei.isEmpty()) {
            DeviceInfoResult result = null;
            // The JS session is tried only when its SDK is present.
            if (JsSessionTask.isSdkPresent()) {
                result = fetchByJsSession();
            }
            // Fall back to the WebView loader when the JS session gave nothing
            if (result == null) {
                result = fetchByWebView();
            }
            // Neither source gave a result, so this cycle ends without saving or reporting.
            if (result == null) {
                Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            String source = result.getSource();
            String extra = result.getExtra();
            String id = result.getId();
            String token = result.getToken();
            if (isInvalid(id, token)) {
                // A rejected id is logged by its length, 0 for a null id, rather than by its
                // value.
                Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), id == null ? 0 : id.length());
                return;
            }
            // An unchanged id whose saved time is not yet due is neither saved nor reported again.
            if (!needsRefresh(id)) {
                Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // Saving comes before reporting, so the next cycle compares against this id even if
            // reporting throws.
            saveId(id);
            DetailReporter.reportDetail(this.appKey, source, extra, id, token);
            return;
        }
        Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public final boolean needsRefresh(String id) {
        // A due saved time forces a refresh even when the id matches, so an unchanged id is saved
        // and reported again once DailyCheck reports the stored time as due.
        if (isSavedIdExpired()) {
            return true;
        }
        return !isSameAsCache(id);
    }

    public final void saveId(String id) {
        NamedPrefs.getInstance(this.appKey).putString(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
        // Wall-clock milliseconds are stored alongside the id, and each save overwrites both.
        NamedPrefs.getInstance(this.appKey).putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public final boolean isSameAsCache(String id) {
        // id is non-null here because isInvalid already rejected empty ids; a missing stored value
        // simply compares as unequal.
        return id.equals(NamedPrefs.getInstance(this.appKey).getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    // Rejects empty values and ids that are not 32 characters long
    public final boolean isInvalid(String id, String token) {
        // The TextUtils.isEmpty checks run first, so id.length() is only reached for a non-empty
        // id. A 31-character id is rejected, while a 32-character one passes this length check.
        return TextUtils.isEmpty(id) || TextUtils.isEmpty(token) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(id) || id.length() != 32;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public final boolean isSavedIdExpired() {
        // Passes the stored save time to DailyCheck.isDue; when nothing is stored, the result
        // depends on NamedPrefs' default for a missing long.
        return DailyCheck.isDue(NamedPrefs.getInstance(this.appKey).getLong(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    public final void scheduleNext() {
        // An interval of 3600 gives a delay of 3,600,000 ms, which is one hour.
        TaskExecutor.getInstance().schedule(this.interval * 1000, this);
    }
}
