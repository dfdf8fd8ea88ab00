/*
 * Syncs config for one app key with the config server. run marks the task running and posts a
 * request with a fresh request key, and the reply returns through ConfigResponseCallback. On the
 * success code the data field goes through Encryptor with that key, is written to FlagStore,
 * registered as a FlagConfig, and persisted with a timestamp. Every outcome ends in finishTask,
 * which schedules the next run one day later. loadStoredConfig reapplies a saved config without
 * persisting it again.
 */
package com.tencent.qimei.settings;

import decoder.StringDecoder;
import com.tencent.qimei.cipher.Encryptor;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.http.HttpClient;
import com.tencent.qimei.identity.DeviceIdentity;
import com.tencent.qimei.util.CryptoUtil;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.store.ResponseField;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigSyncTask implements Runnable {

    public final String appKey;
    /**
     * Set in run and cleared last in finishTask, after the next run is scheduled and the callback
     * has fired.
     */
    public volatile AtomicBoolean running = new AtomicBoolean(false);
    public ConfigCallback callback = null;
    public final ConfigLoader loader;

    public ConfigSyncTask(ConfigLoader loader, String appKey) {
        this.loader = loader;
        this.appKey = appKey;
    }

    public static void handleResponse(ConfigSyncTask task, String response, String requestKey) {
        task.processResponse(response, requestKey);
    }

    public static void handleError(ConfigSyncTask task, String errorMsg, int statusCode, String responseBody) {
        task.onError(errorMsg, statusCode, responseBody);
    }

    public final String readConfig(String response, String requestKey) {
        // Reads the SECONDARY field and transforms it with the request key from the same request,
        // so each response must be paired with the key generated for it.
        String secondaryValue = ResponseField.SECONDARY.forResponse(response).read(appKey);
        return Encryptor.encrypt(secondaryValue, requestKey);
    }

    public final void finishTask() {
        // The next run is scheduled before the callback fires and running is cleared last, so the
        // callback still sees isRunning as true.
        scheduleNextRun();
        notifyCallback();
        running.set(false);
    }

    public void notifyCallback() {
        ConfigCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }
    }

    public final void onError(String errorMsg, int statusCode, String responseBody) {
        // The error details are not used; a failed request only ends this pass, and the next
        // attempt is the scheduled one.
        finishTask();
    }

    public final void processResponse(String response, String requestKey) {
        try {
            String result = ResponseField.PRIMARY.forResponse(response).read(appKey);
            String successValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            // If result equals successValue, the config is saved, the loader is marked ready and
            // the pass finishes. If it equals skipValue, only the timestamp is recorded. Any other
            // code just finishes.
            if (result.equals(successValue)) {
                saveConfig(readConfig(response, requestKey), true);
                loader.setReady(true);
                finishTask();
                return;
            }
            String skipValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (result.equals(skipValue)) {
                recordTimestamp(appKey);
                finishTask();
            } else {
                finishTask();
            }
        } catch (Throwable t) {
            // Any throwable is logged and finishTask still runs, so the next sync stays scheduled.
            Logger.logThrowable(t);
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            finishTask();
        }
    }

    public final void recordTimestamp(String appKey) {
        long millis = System.currentTimeMillis();
        NamedPrefs prefs = NamedPrefs.getInstance(appKey);
        String timestampKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Stores the sync time in epoch milliseconds under a decoded key in this app key's
        // NamedPrefs.
        prefs.putLong(timestampKey, millis);
    }

    public final void registerFlagConfig() {
        FlagConfig config = new FlagConfig(appKey, ConfigRegistry.lookup(appKey));
        ConfigRegistry.register(appKey, config);
    }

    public final void reportError() {
        Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public final void scheduleNextRun() {
        // One day is 86,400,000 ms; the task reschedules itself, so every finished pass leads to
        // another.
        long millis = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.DAYS);
        TaskExecutor.getInstance().schedule(millis, this);
        String scheduledMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
        Logger.trace(scheduledMsg, millis);
    }

    public final void sendRequest() {
        DeviceIdentity identity = DeviceIdentity.getInstance();

        // A new request key is made for each request, and the same value is handed to
        // ConfigResponseCallback for reading the response.
        String requestKey = CryptoUtil.generateId();
        // If lookup returns null, this line throws NullPointerException before any request is
        // sent.
        String bootId = ConfigRegistry.lookup(appKey).getBootId();

        HttpClient.postAsync(identity.buildUrl(bootId), identity.buildParams(requestKey, appKey), new ConfigResponseCallback(this, requestKey));
    }

    /**
     * persist is true only for fresh server data. Stored data is reapplied with false, so it is
     * not rewritten or stamped again.
     */
    public void saveConfig(String config, boolean persist) {
        try {
            CacheWriter.write(appKey, config);
            registerFlagConfig();
            if (persist) {
                NamedPrefs prefs = NamedPrefs.getInstance(appKey);
                String key = StringDecoder.decode(new byte[]{}, new byte[]{});
                prefs.putEncryptedString(key, config);
                String deviceId = DeviceIdentity.getInstance().getDeviceId();
                String logInfix = StringDecoder.decode(new byte[]{}, new byte[]{});
                Logger.fatal(deviceId + logInfix + config);
                recordTimestamp(appKey);
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void loadStoredConfig() {

        // Applies a stored config, if any, without writing it back to the preferences.
        try {
            NamedPrefs prefs = NamedPrefs.getInstance(appKey);
            String key = StringDecoder.decode(new byte[]{}, new byte[]{});
            String config = prefs.getEncryptedString(key);
            String deviceId = DeviceIdentity.getInstance().getDeviceId();
            String logInfix = StringDecoder.decode(new byte[]{}, new byte[]{});
            Logger.fatal(deviceId + logInfix + config);
            // A missing entry only logs a trace; the finally block calls reportError in every
            // case.
            if (config != null) {
                saveConfig(config, false);
            } else {
                String missingMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                Logger.trace(missingMsg);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            reportError();
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void run() {
        running.set(true);
        sendRequest();
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }
}
