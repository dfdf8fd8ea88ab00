/*
 * Keeps a map of integer settings fetched from a server, stores it in a cache file and applies
 * four known keys to intervals held in AppContext. On construction the cached pairs are read back
 * and applied. refresh then runs on a worker handler: it sends a request when the last fetch time
 * in SharedPreferences is older than the config interval, and it posts its next run unless
 * AppContext is not ready. A response with the right code and status goes to parseConfig, which
 * updates the map, rewrites the cache and passes the changed pairs to registered listeners.
 * Progress is reported through reportStatus with event codes 1001 to 1003 and the current seq.
 */
package com.tencent.qmsp.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.zip.EventLogger;
import app.zip.BytesCodec;
import r4.AppContext;
import app.storage.Settings;
import app.storage.EncryptedFileStore;
import app.stats.LogBuilder;
import app.stats.Reporter;
import app.stats.StorageDirs;
import app.stats.PayloadBuilder;
import common.JsonKeys;
import net.RequestSender;
import net.ResponseCallback;
import decoder.StringDecoder;

public class RemoteConfig {
    /**
     * Byte-encoded keys and names below pass through decodeKey before use; lastFetchTimeKey names
     * the preferences long written by buildRequest and read by isExpired.
     */
    public static final byte[] lastFetchTimeKey = {52, 100};
    public static final byte[] logTag = {};
    public static final byte[] prefsSuffix = {};
    public static final byte[] dataKey = {};
    public static final byte[] statusKey = {};
    public static final byte[] fileName = {};
    /**
     * Indexed 0 to 2 by handleResponse, for the status, sequence and config fields of a response.
     */
    public static final byte[][] responseKeys = {};
    /**
     * The single shared instance, created lazily by getInstance and cleared by resetInstance.
     */
    public static RemoteConfig instance;
    /**
     * Every pair learned from the server or the cache file, including keys applyPair does not
     * recognise; serializeEntries writes it and getValue reads it.
     */
    public ConcurrentHashMap<Integer, Integer> values = new ConcurrentHashMap<>();
    /**
     * Copy-on-write list, so the iteration in parseConfig works on a snapshot and a listener added
     * meanwhile is not notified for that change.
     */
    public CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    public SharedPreferences prefs = null;
    /**
     * Delay before the next refresh; starts as the configured interval and may be shortened by
     * isExpired.
     */
    public long intervalMs = AppContext.getConfigInterval().get();
    /**
     * Sequence number from the last response, sent with every status report; 0 before any
     * response.
     */
    public int seq = 0;

    public static RemoteConfig getInstance() {
        // Checked once without the lock and again inside it, so a caller that waited on the lock
        // reuses the object built by the first.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public RemoteConfig() {
        // isExpired and buildRequest read and write the last fetch time here, so these preferences
        // must exist before any refresh.
        this.prefs = AppContext.getContext().getSharedPreferences(Settings.filePrefix + decodeKey(prefsSuffix), Context.MODE_PRIVATE);
        // Reading the cache here reapplies saved intervals to AppContext before any network fetch.
        loadCache();
    }

    public final String decodeKey(byte[] encoded) {
        return BytesCodec.decode(encoded);
    }

    public void loadCache() {
        // A null result, such as when no cache has been written yet, leaves the map empty.
        byte[] configData = new EncryptedFileStore().readFile(getCacheFilePath(), null, 1);
        if (configData != null) {
            restoreEntries(configData);
        }
    }

    public final void saveCache() {
        // An empty map yields an empty, non-null array, so the cache file is still rewritten.
        byte[] entriesBytes = serializeEntries();
        if (entriesBytes != null) {
            new EncryptedFileStore().writeFile(getCacheFilePath(), entriesBytes, null, 1);
        }
    }

    public final void restoreEntries(byte[] data) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            // Entries are stored as consecutive (key, value) int pairs
            while (dataInputStream.available() != 0) {
                // Each pair takes 8 bytes. With 20 bytes, two pairs load, then the third key is
                // read and the value read throws at the end of data; the catch keeps the two pairs
                // already loaded.
                int key = dataInputStream.readInt();
                int value = dataInputStream.readInt();
                // Cached values go through the same range checks as fresh ones, so restored
                // intervals reach AppContext before being stored.
                applyValue(key, value);
                this.values.put(key, value);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final byte[] serializeEntries() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // DataOutputStream writes each int as four big-endian bytes, so three entries give a
            // 24-byte array in map iteration order.
            for (Map.Entry<Integer, Integer> entry : this.values.entrySet()) {
                dataOutputStream.writeInt(entry.getKey().intValue());
                dataOutputStream.writeInt(entry.getValue().intValue());
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final String getCacheFilePath() {
        return StorageDirs.getCacheDir() + File.separator + decodeKey(fileName);
    }

    public final JSONObject buildRequest() {
        try {
            // The fetch time is stored before the request goes out, so a failed or unanswered
            // fetch still counts, and isExpired waits a full interval before the next one.
            SharedPreferences.Editor editor = this.prefs.edit().putLong(decodeKey(lastFetchTimeKey), System.currentTimeMillis());
            editor.commit();
            JSONObject request = new JSONObject();
            JSONObject payload = PayloadBuilder.buildPayload(1);
            // A null payload is only logged; JSONObject.put with a null value removes the key, so
            // the request then has no payload entry.
            if (payload == null) {
                EventLogger.logVerbose(decodeKey(logTag), 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            JSONObject meta = new JSONObject();
            meta.put(JsonKeys.get(20), 1);
            meta.put(JsonKeys.get(21), 512);
            request.put(JsonKeys.get(15), payload);
            request.put(JsonKeys.get(16), meta);
            return request;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void sendRequest() {
        try {
            // Event 1003 marks a fetch attempt and carries the seq from the previous response.
            reportStatus(1003, 0, this.seq);
            JSONObject request = buildRequest();
            String tag = decodeKey(logTag);
            EventLogger.logVerbose(tag, 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.toString());
            RequestSender.getInstance().send(1, AppContext.getAppId(), 1, request, new ResponseCallback() {
                @Override
                public void onResponse(int code, JSONObject response) {
                    // Only result code 161 with a body is handled; any other outcome is dropped
                    // without a report.
                    if (code != 161 || response == null) {
                        return;
                    }
                    RemoteConfig.this.handleResponse(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleResponse(JSONObject response) {
        try {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
            int status = -1;
            // All three fields must be present; if any is missing, event 1001 is reported with
            // status -1 and seq unchanged.
            if (response.isNull(decodeKey(responseKeys[0])) || response.isNull(decodeKey(responseKeys[1])) || response.isNull(decodeKey(responseKeys[2]))) {
                reportStatus(1001, -1, this.seq);
                return;
            }
            status = response.optInt(decodeKey(responseKeys[0]));
            // seq arrives as a string; a non-numeric value throws into the catch before any report
            // is sent.
            this.seq = Integer.valueOf(response.optString(decodeKey(responseKeys[1]))).intValue();
            String config = response.optString(decodeKey(responseKeys[2]));
            // Config is applied only for status 0 and a non-empty string, but event 1001 is
            // reported either way with the received status.
            if (status == 0 && config != null && !config.equals("")) {
                parseConfig(config);
            }
            reportStatus(1001, status, this.seq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the triple and passes it to Reporter as a LogBuilder string; failures are logged, not
     * rethrown, so callers inside catch blocks are not interrupted.
     */
    public final void reportStatus(int event, int status, int seq) {
        String tag = decodeKey(logTag);
        Object[] args = {Integer.valueOf(event), Integer.valueOf(status), Integer.valueOf(seq)};
        EventLogger.log(tag, 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), args));
        LogBuilder logBuilder = new LogBuilder();
        try {
            logBuilder.appendInt(event).appendInt(status).appendInt(seq);
            Reporter.report(logBuilder.toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logError(EventLogger.TAG, 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Example: with a 3,600,000 ms interval and the last fetch 1,000,000 ms ago, elapsed is below
     * the interval, intervalMs becomes 2,600,000 and false is returned. A stored 0 (never fetched)
     * gives a huge elapsed, so true.
     */
    public final boolean isExpired() {
        try {
            this.intervalMs = AppContext.getConfigInterval().get();
            long lastFetchTime = this.prefs.getLong(decodeKey(lastFetchTimeKey), 0L);
            long now = System.currentTimeMillis();
            long elapsed = 0;
            // If the clock was moved back before the stored time, elapsed stays 0 and the full
            // interval is waited.
            if (now - lastFetchTime >= 0) {
                elapsed = now - lastFetchTime;
            }
            // Not yet due: shorten the next delay by the time already elapsed
            if (elapsed < AppContext.getConfigInterval().get()) {
                this.intervalMs -= elapsed;
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as expired, so a fetch is attempted.
            return true;
        }
    }

    /**
     * Posts one refresh(false) on the worker handler; since refresh posts again from its finally
     * block, each external refresh call starts its own repeating chain.
     */
    public final void scheduleRefresh(long delayMs) {
        WorkerHandler.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfig.this.refresh(false);
            }
        }, delayMs);
    }

    /**
     * With skipFetch true, refresh only reschedules, using intervalMs as the last isExpired call
     * left it.
     */
    public void refresh(boolean skipFetch) {
        // Returning here skips the finally block, so no next run is posted and the chain stops
        // until refresh is called again.
        if (!AppContext.isReady()) {
            EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!skipFetch) {
                if (isExpired()) {
                    sendRequest();
                } else {
                    EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The finally block reschedules even when the fetch step threw.
            EventLogger.log(decodeKey(logTag), 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.intervalMs);
            scheduleRefresh(this.intervalMs);
        }
    }

    public final void parseConfig(String config) {
        List<Pair<Integer, Integer>> changed = new LinkedList<>();
        try {
            JSONObject json = new JSONObject(config);
            // Only a status value of 1 is applied; any other value returns early, skipping the
            // cache write and the listeners.
            if (json.getInt(decodeKey(statusKey)) != 1) {
                return;
            }
            JSONObject data = json.getJSONObject(decodeKey(dataKey));
            if (data != null) {
                Iterator<String> keys = data.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        // Keys that are not integers, or values that are not ints, yield null and
                        // are skipped.
                        Pair<Integer, Integer> pair = parsePair(keys.next(), data);
                        if (pair != null) {
                            applyPair(pair);
                            // The old value is read before the put, so a pair counts as changed
                            // when its key is new or its value differs; a stored 7000 followed by
                            // a new 7000 is not reported.
                            Integer current = this.values.get(pair.first);
                            if (current == null || current.intValue() != pair.second.intValue()) {
                                changed.add(pair);
                            }
                            this.values.put(pair.first, pair.second);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse error reports event 1002 but keeps any pairs stored before it, and the cache
            // is still saved below.
            reportStatus(1002, -1, this.seq);
            e.printStackTrace();
        }
        // Runs whenever the status check passed, even if nothing changed.
        saveCache();
        if (changed.isEmpty()) {
            return;
        }
        Iterator<ConfigListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onConfigChanged(changed);
        }
    }

    public final Pair<Integer, Integer> parsePair(String key, JSONObject json) {
        try {
            int id = Integer.parseInt(key);
            return new Pair<>(Integer.valueOf(id), Integer.valueOf(json.getInt(key)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 for a recognised key and -1 otherwise; the callers here ignore the result.
     */
    public final int applyValue(int key, int value) {
        return applyPair(new Pair<>(Integer.valueOf(key), Integer.valueOf(value)));
    }

    public final int applyPair(Pair<Integer, Integer> pair) {
        if (pair == null) {
            return -1;
        }
        switch (pair.first.intValue()) {
            case 10000:
                // The check interval changes only when the value differs and exceeds 5000; 4000,
                // for example, is ignored but still returns 0.
                if (AppContext.getCheckInterval().get() != pair.second.intValue() && pair.second.intValue() > 5000) {
                    AppContext.getCheckInterval().set(pair.second.intValue());
                    EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppContext.getCheckInterval().get());
                }
                return 0;
            case 10001:
                if (AppContext.getRetryInterval().get() != pair.second.intValue() && pair.second.intValue() > 5000) {
                    AppContext.getRetryInterval().set(pair.second.intValue());
                    EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppContext.getRetryInterval().get());
                }
                return 0;
            case 10002:
                // Config and report intervals need more than 3,600,000, so exactly 3,600,000 is
                // ignored.
                if (AppContext.getConfigInterval().get() != pair.second.intValue() && pair.second.intValue() > 3600000) {
                    AppContext.getConfigInterval().set(pair.second.intValue());
                    EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppContext.getConfigInterval().get());
                }
                return 0;
            case 10003:
                if (AppContext.getReportInterval().get() != pair.second.intValue() && pair.second.intValue() > 3600000) {
                    AppContext.getReportInterval().set(pair.second.intValue());
                    EventLogger.log(decodeKey(logTag), 1, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppContext.getReportInterval().get());
                }
                return 0;
            // Unknown keys change nothing here, but callers still store them in values.
            default:
                return -1;
        }
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    public int getValue(int key) {
        Integer value = this.values.get(Integer.valueOf(key));
        if (value != null) {
            return value.intValue();
        }
        return -1;
    }

    /**
     * Listeners are never removed; each gets every later non-empty change list from parseConfig.
     */
    public void addListener(ConfigListener configListener) {
        this.listeners.add(configListener);
    }

    /**
     * The next getInstance builds a new object, which reloads the cache; listeners on the old
     * object are not carried over.
     */
    public void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Receives only the pairs whose values changed in one parseConfig call, in the order the
     * response keys were iterated.
     */
    public interface ConfigListener {
        void onConfigChanged(List<Pair<Integer, Integer>> list);
    }
}
