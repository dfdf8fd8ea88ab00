/*
 * Runs a periodic check-and-patch cycle: it asks a server whether a newer patch configuration
 * exists, downloads it, and then for each listed item downloads an archive, unpacks it and
 * replaces local files whose digest differs from the expected one. checkUpdate reschedules itself
 * and, once the interval has passed, starts the request through changeState(2). Server replies
 * come back through handleResponse, and download results come back through enqueueResult on the
 * ThreadHub looper. changeState is a recursive step machine that works on one currentItem at a
 * time, with the state field holding that item's failure code. Items that finish with state 0 are
 * appended to fileNames and fileHashes, which step 16 persists before step 17 ends the cycle.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qmsp.sdk.cache.PatchHost;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.stats.EventCounter;
import app.stats.LogBuilder;
import app.stats.PayloadBuilder;
import app.stats.Reporter;
import app.stats.StorageDirs;
import r4.AppContext;
import r4.ThreadHub;
import s4.DownloadRequest;
import s4.Downloader;
import s4.DownloadResult;
import decoder.StringDecoder;
import app.storage.Settings;
import app.zip.BufferPool;
import app.zip.BytesCodec;
import app.zip.EventLogger;
import app.zip.FileUtils;
import app.zip.NetworkChecker;
import app.zip.ZipExtractHelper;
import common.JsonKeys;
import net.RequestSender;
import net.ResponseCallback;

public class DownloadManager implements Handler.Callback
{
    /**
     * Task type for the downloaded configuration. onDownloaded renames this file into the cache
     * file and loads the item list from it.
     */
    private static final int TYPE_PATCH = 1;
    /**
     * Task type for a per-item archive. A finished download of this type moves the machine to step
     * 7, which checks the archive hash.
     */
    private static final int TYPE_FILE = 2;
    /**
     * Tasks currently being downloaded, keyed by lower-cased md5. addTask uses this map to refuse
     * a second task with the same digest, and handleResult removes the entry before it reports or
     * retries.
     */
    public ConcurrentHashMap<String, DownloadRequest> tasks = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /**
     * Failure code of the current item. hasPendingItem resets it to 0, and dispatchStep or steps
     * 10 and 11 overwrite it. markFailed records the item as applied only while it is still 0.
     */
    public int state = 0;
    /**
     * Item the step machine is working on. Many steps do nothing useful while it is null, and
     * steps 15 and 17 clear it.
     */
    public PatchConfig.PatchItem currentItem = null;
    /**
     * Ids of items that ended with state 0. They are joined by the decoded format in markFailed
     * and written to prefs by flushPending.
     */
    public String fileNames = "";
    public String fileHashes = "";
    public SharedPreferences prefs = null;
    public UpdateManager updateManager = null;
    /**
     * Version number parsed from the last server reply. It is attached to every logEvent report.
     */
    public int version = 0;
    /**
     * Download results are posted to this handler so that handleResult and every step after it run
     * on the ThreadHub looper thread.
     */
    public Handler handler = new Handler(ThreadHub.getInstance().getLooper(), this);

    public DownloadManager(Context context)
    {
        // The prefs file name is Settings.filePrefix followed by the decoded
        // PatchConfig.PREFS_NAME. The same prefs hold the last-check time, the config version, the
        // recorded file lists and the fallback-path mappings.
        prefs = context.getSharedPreferences(Settings.filePrefix + decodeKey(PatchConfig.PREFS_NAME), Context.MODE_PRIVATE);
        updateManager = new UpdateManager();
    }

    public final boolean isIdle()
    {
        return 0 == state;
    }

    /**
     * Turns a PatchConfig byte key into the string used for prefs keys and file names, by passing
     * it to BytesCodec.decode.
     */
    public final String decodeKey(byte[] raw)
    {
        return BytesCodec.decode(raw);
    }

    /**
     * Entry point of the periodic cycle. Each call ends by posting the next call on the PatchHost
     * handler, so the check keeps repeating until that handler stops.
     */
    public void checkUpdate()
    {
        // When the device is offline, the check is only pushed back by one full interval.
        if (!AppContext.isOnline())
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            scheduleCheck(AppContext.getCheckInterval().get());
            return;
        }
        // Feature switch 1001 on PatchHost gates the whole update. While it is off, the check is
        // rescheduled and nothing else runs.
        if (!PatchHost.getInstance().isEnabled(1001))
        {
            scheduleCheck(AppContext.getCheckInterval().get());
            return;
        }
        long last = prefs.getLong(decodeKey(PatchConfig.KEY_LAST_CHECK), 0L);
        // Clamped to 0 so that a clock set back before the stored time counts as no time passed,
        // instead of giving a negative delay.
        long elapsed = System.currentTimeMillis() - last;
        if (elapsed < 0) {
            elapsed = 0;
        }
        long next = AppContext.getCheckInterval().get();
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 2, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), last, elapsed));
        // Once a full interval has passed, the cycle starts and the next check is a full interval
        // away. Otherwise only the rest is waited: with an interval of 3600000 ms and 1000000 ms
        // elapsed, next is 2600000 ms.
        if (elapsed >= AppContext.getCheckInterval().get())
        {
            updateTimestamp();
        } else {
            next = AppContext.getCheckInterval().get() - elapsed;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + next);
        }
        scheduleCheck(next);
    }

    /**
     * Stores the current time as the last check before starting step 2. A cycle that fails later
     * still waits a full interval before the next one.
     */
    public final void updateTimestamp()
    {
        try
        {
            prefs.edit().putLong(decodeKey(PatchConfig.KEY_LAST_CHECK), System.currentTimeMillis()).commit();
            changeState(2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setStateCode(int step)
    {
        state = step;
    }

    /**
     * Path of the cached configuration file inside the update directory. verifyFile compares it
     * against the server digest, and onDownloaded renames the downloaded configuration onto it.
     */
    public final String getCacheFile()
    {
        return getBaseDir() + decodeKey(PatchConfig.CONFIG_FILE);
    }

    /**
     * Returns StorageDirs.getUpdateDir() and creates that directory if it is missing. Every path
     * built in this class starts here.
     */
    public final String getBaseDir()
    {
        String path = StorageDirs.getUpdateDir();
        File directory = new File(path);
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        return path;
    }

    /**
     * Per-item directory named after item.name. The archive is downloaded into it, and unzipItem
     * extracts the archive there, so the new file contents sit in it named by their md5.
     */
    public final String getItemDir(PatchConfig.PatchItem item)
    {
        String path = getBaseDir() + item.name + File.separator;
        File directory = new File(path);
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        return path;
    }

    public final String getItemFile(PatchConfig.PatchItem item)
    {
        return getItemDir(item) + item.archiveName;
    }

    /**
     * Subdirectory of the item directory that holds backups of changed files, each named by the
     * digest of the file's old content. copyCachedFiles writes these backups and applyPatches
     * reads them.
     */
    public final String getTempDir(PatchConfig.PatchItem item)
    {
        String path = getItemDir(item) + StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator;
        File directory = new File(path);
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        return path;
    }

    /**
     * Overwrites dst with the bytes of src and returns true only after the whole stream is copied.
     * An existing dst is deleted first and a missing parent is created; if either step fails, it
     * returns false without opening any stream.
     */
    public final boolean copyFile(File src, File dst)
    {
        BufferedInputStream is = null;
        FileOutputStream os = null;
        try
        {
            if (dst.exists())
            {
                if (!dst.delete())
                {
                    return false;
                }
            } else
            {
                File parent = new File(dst.getParent());
                if (!parent.exists())
                {
                    if (!parent.mkdirs())
                    {
                        return false;
                    }
                }
            }
            os = new FileOutputStream(dst);
            is = new BufferedInputStream(new FileInputStream(src));
            // A pooled 4096-byte buffer is used for the copy and returned to the pool after the
            // loop.
            byte[] bs = BufferPool.getInstance().obtain(4096);
            int count = is.read(bs);
            while (count != -1)
            {
                os.write(bs, 0, count);
                os.flush();
                count = is.read(bs);
            }
            BufferPool.getInstance().release(bs);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != os)
            {
                try
                {
                    os.close();
                }
                catch (IOException ignore) { }
            }
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException ignore) { }
            }
        }
        return false;
    }

    /**
     * Last step of every cycle. It reports the end and drops currentItem while holding lock.
     */
    public final void finishAll()
    {
        synchronized (lock)
        {
            logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
            currentItem = null;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Records why an item's processing stopped, then re-enters the machine at step 1. Code 1 also
     * deletes the cached configuration so the next cycle downloads it again. Codes 3 to 8 and 10
     * become the state, while 0 and 9 leave it unchanged.
     */
    public void dispatchStep(int step)
    {
        EventLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), 2, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), step));
        switch (step)
        {
            case 1:
                File cacheFile = new File(getCacheFile());
                if (cacheFile.exists())
                {
                    cacheFile.delete();
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                setStateCode(step);
                break;
            default:
                break;
        }
        // Step 1 ends the cycle if the state is 1. Otherwise it clears the current item's
        // directory and moves to the next item, through steps 14 and 15.
        changeState(1);
    }

    // Runs one step of the update flow and moves on to the next one.
    public final void changeState(int step)
    {
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 2, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), step));
        int nextStep = 0;
        try
        {
            switch (step)
            {
                case 1:
                    // Only when the state already equals 1 does the cycle end at once. For any
                    // other value, the current item is cleaned up and the loop continues through
                    // 14 and 15.
                    if (state == 1)
                    {
                        nextStep = 17;
                    } else
                    {
                        nextStep = 14;
                    }
                    changeState(nextStep);
                    return;
                case 2:
                    restoreProgress();
                    return;
                case 5:
                    // Step 5 picks the next item. If none is left, it goes to 16 to persist
                    // results. An item with no file needing change goes straight to 15, where it
                    // is marked done, and an item with pending files goes to 6 to download its
                    // archive.
                    if (hasPendingItem() && currentItem != null)
                    {
                        if (!collectFiles(currentItem))
                        {
                            nextStep = 15;
                        } else
                        {
                            nextStep = 6;
                        }
                    } else
                    {
                        nextStep = 16;
                    }
                    changeState(nextStep);
                    return;
                case 6:
                    // A successful addItemTask returns here without a next step. The chain goes on
                    // from handleResult once the download reports back.
                    if (currentItem != null && addItemTask(currentItem))
                    {
                        return;
                    }
                    dispatchStep(3);
                    return;
                // Steps 7, 8 and 9 run in order: check the archive digest, unzip it, then back up
                // the changed local files. Any failure reports and dispatches its own code (4, 5,
                // 6) and does not go on to the next step.
                case 7:
                    if (currentItem != null && verifyItemHash(currentItem))
                    {
                        changeState(8);
                        return;
                    }
                    logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
                    dispatchStep(4);
                    return;
                case 8:
                    if (currentItem != null && unzipItem(currentItem))
                    {
                        changeState(9);
                        return;
                    }
                    logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
                    dispatchStep(5);
                    return;
                case 9:
                    if (currentItem != null && copyCachedFiles(currentItem))
                    {
                        changeState(10);
                        return;
                    }
                    logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
                    dispatchStep(6);
                    return;
                // Step 10 writes the new files. If it fails, state becomes 7 and step 13 rolls the
                // written files back; no error is dispatched at this point.
                case 10:
                    if (currentItem != null && copyPendingFiles(currentItem))
                    {
                        changeState(11);
                        return;
                    }
                    setStateCode(7);
                    changeState(13);
                    return;
                // Step 11 re-hashes every written file. A mismatch sets state 8 and also rolls
                // back through step 13.
                case 11:
                    if (currentItem != null && verifyFiles(currentItem))
                    {
                        changeState(12);
                        return;
                    }
                    setStateCode(8);
                    changeState(13);
                    return;
                case 12:
                    if (currentItem != null && isReady(currentItem))
                    {
                        dispatchStep(0);
                        return;
                    }
                    dispatchStep(9);
                    return;
                // Step 13 undoes what copyPendingFiles wrote. Whether or not it succeeds, the item
                // ends with a non-zero state (7 or 8, or 10 on failure), so markFailed does not
                // record it as applied.
                case 13:
                    if (currentItem != null && applyPatches(currentItem))
                    {
                        dispatchStep(0);
                        return;
                    }
                    logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
                    dispatchStep(10);
                    return;
                // Step 14 empties the item directory (archive, extracted files, backups) before
                // the item is closed in step 15.
                case 14:
                    if (currentItem != null)
                    {
                        clearItemDir(currentItem);
                    }
                    changeState(15);
                    return;
                case 15:
                    // Step 15 closes the current item and loops back to 5 while any item is not
                    // yet done.
                    markFailed(currentItem);
                    currentItem = null;
                    if (allItemsDone())
                    {
                        nextStep = 16;
                    }
                    else
                    {
                        nextStep = 5;
                    }
                    changeState(nextStep);
                    return;
                // Step 16 persists the recorded ids and names, then ends the cycle.
                case 16:
                    flushPending();
                    changeState(17);
                    return;
                case 17:
                    finishAll();
                    return;
                default:
                    return;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Scans the loaded items in order and selects the first one that is not done. Items that are
     * disabled, not allowed or not compatible are marked done on the way, so later scans skip
     * them. The state is reset to 0 for the selected item. With no such item, currentItem stays
     * null and it returns false.
     */
    public final boolean hasPendingItem()
    {
        currentItem = null;
        boolean hasItem = false;
        List<? extends PatchConfig.PatchItem> items = updateManager.getItems();
        for (int i = 0; i < items.size(); i++)
        {
            PatchConfig.PatchItem item = items.get(i);
            if (item.isDone())
            {
                continue;
            }
            if ((!item.enabled) || (!item.allowed) || (!item.compatible))
            {
                EventLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name, item.enabled, item.allowed, item.compatible));
                item.markDone();
                continue;
            }
            currentItem = item;
            setStateCode(0);
            hasItem = true;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), currentItem.name));
            break;
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), hasItem));
        return hasItem;
    }

    /**
     * Queues the item's archive as a TYPE_FILE download into the item directory, keyed by
     * item.md5. The retry count starts at 0 and item.flag is passed on to addTask.
     */
    public final boolean addItemTask(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            result = addTask(new TaskInfo(TYPE_FILE, 0, getItemDir(item), item.archiveName, item.url, item.md5, 0, true, 0, System.currentTimeMillis(), item.flag));
        }
        return result;
    }

    /**
     * Starts one download and registers it in tasks. It returns false for a null task. It also
     * returns false for a TYPE_FILE task without flag 1 when NetworkChecker disallows the network,
     * and for a digest already in flight while retries is below 3.
     */
    public final boolean addTask(TaskInfo task)
    {
        if (null == task)
        {
            return false;
        }
        if (task.type == TYPE_FILE && task.flag != 1)
        {
            if (!NetworkChecker.isAllowed(AppContext.getContext()))
            {
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                EventCounter.record(3, 3);
                return false;
            }
        }
        // The lower-cased md5 is the key, so two tasks with the same digest in any letter case
        // count as duplicates.
        if (task.retries < 3 && tasks.containsKey(task.md5.toLowerCase()))
        {
            return false;
        }
        DownloadRequest source = new DownloadRequest();
        source.url = task.url;
        source.path = task.dir + task.name;
        source.name = task.name;
        source.dir = task.dir;
        // The count goes up before the download starts. A task made with 0 retries is therefore
        // attempt 1, and handleResult stops retrying after the attempt that brings it to 3.
        ++task.retries;
        // The TaskInfo travels with the request, and handleResult and onDownloaded read it back
        // through getInfo.
        source.bindInfo(task);
        tasks.put(task.md5.toLowerCase(), source);
        Downloader.download(source);
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), task.url));
        return true;
    }

    /**
     * Runs only at step 16. When at least one item was recorded as applied, it asks PatchHost to
     * save its config, stores the id and name lists in prefs and reports them. With empty
     * fileNames, nothing is written.
     */
    public final void flushPending()
    {
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try
        {
            if (!TextUtils.isEmpty(fileNames))
            {
                PatchHost.getInstance().saveConfig();
                prefs.edit().putString(decodeKey(PatchConfig.KEY_FILE_NAMES), fileNames).putString(decodeKey(PatchConfig.KEY_FILE_HASHES), fileHashes).commit();
                logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, fileNames, fileHashes);
            }
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), fileNames));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Step 2: reports the stored configuration version to the server and removes the stored
     * file-name list. The server reply continues the cycle in handleResponse.
     */
    public final void restoreProgress()
    {
        // 0 is sent when no configuration has been stored yet.
        int code = prefs.getInt(decodeKey(PatchConfig.KEY_VERSION), 0);
        reportProgress(1, code);
        prefs.edit().remove(decodeKey(PatchConfig.KEY_FILE_NAMES)).commit();
    }

    /**
     * Sends a request whose body holds PayloadBuilder's payload plus an object with code and
     * progress. If PayloadBuilder returns null, nothing is sent and no reply arrives.
     */
    public final void reportProgress(int code, int progress)
    {
        try
        {
            JSONObject payload = PayloadBuilder.buildPayload(2);
            if (payload == null) return;
            JSONObject info = new JSONObject();
            info.put(JsonKeys.get(20), code);
            info.put(JsonKeys.get(21), progress);
            JSONObject msg = new JSONObject();
            msg.put(JsonKeys.get(15), payload);
            msg.put(JsonKeys.get(16), info);

            EventLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg.toString());
            // Only reply code 161 with a non-null body is passed on to handleResponse. Any other
            // reply is dropped here.
            RequestSender.getInstance().send(2, AppContext.getAppId(), 2, msg, new ResponseCallback()
            {
                @Override
                public void onResponse(int code, JSONObject msg)
                {
                    if (code == 161 && msg != null)
                    {
                        handleResponse(code, msg);
                    }
                }
            });
            logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), code, version, "", "");
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), code, progress));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Reads the server's answer about the configuration. A reply with status 0 and a usable
     * version either starts a configuration download or reuses the cached file. Every other
     * outcome, including an exception, ends the cycle at step 17.
     */
    public void handleResponse(int code, Object msg)
    {
        try
        {
            JSONObject resp = (JSONObject) msg;
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            boolean scheduled = false;
            if (resp != null)
            {
                int status = resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // org.json's optString gives an empty string for a missing key. Integer.valueOf
                // then throws, and the catch below finishes the cycle.
                version = Integer.valueOf(resp.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), status, version, "", "");
                if (status == 0)
                {
                    int fileId = resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int fileSize = resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int fileVer = resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String md5 = (String) resp.opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String url = (String) resp.opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int flag = resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Flag 1 marks the configuration task as forced. The task itself always gets
                    // flag 1 below, so addTask does not apply the network check to it.
                    boolean forced = flag == 1;
                    // The result picks the branch: 0 downloads the configuration, 1 uses the
                    // cached file as it is, and -1 ends the cycle.
                    int check = verifyFile(fileVer, md5);
                    EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), fileId, status, fileSize, fileVer, md5, url, flag));
                    switch (check)
                    {
                        case 0:
                            logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), fileSize, version, "", "");
                            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), fileSize));
                            scheduled = addTask(new TaskInfo(TYPE_PATCH, fileSize, getBaseDir(), decodeKey(PatchConfig.CONFIG_FILE), url, md5, fileVer, forced, 0, System.currentTimeMillis(), 1));
                            break;
                        case 1:
                            File cacheFile = new File(getCacheFile());
                            // The cached configuration already matches. It is loaded and the item
                            // loop starts at step 5, or step 16 when the list is empty. If loading
                            // fails, scheduled stays false and the cycle ends.
                            if (updateManager.loadFromFile(cacheFile.toString()))
                            {
                                int nextStep = 16;
                                if (!updateManager.getItems().isEmpty())
                                {
                                    nextStep = 5;
                                }
                                changeState(nextStep);
                                scheduled = true;
                            }
                            break;
                        default:
                            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                    }
                } else
                {
                    EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), status));
                }
            }
            if (!scheduled)
            {
                changeState(17);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            changeState(17);
        }
    }

    /**
     * Decides whether the cached configuration can be reused. A target version of 0 gives -1. A
     * stored version below the target, a missing cache file, or a digest that is not equal to
     * targetMd5 (ignoring case) gives 0. Otherwise it gives 1, and -1 is also returned when an
     * exception is thrown. For example, stored version 5 with target 6 gives 0 without hashing the
     * file.
     */
    public final int verifyFile(int targetVersion, String targetMd5)
    {
        try
        {
            if (targetVersion == 0)
            {
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return -1;
            }
            int current = prefs.getInt(decodeKey(PatchConfig.KEY_VERSION), 0);
            if (current < targetVersion)
            {
                return 0;
            }
            String path = getCacheFile();
            File file = new File(path);
            if (!file.exists())
            {
                return 0;
            }
            String localMd5 = FileHasher.fileDigest(path);
            if (localMd5 == null || !localMd5.equalsIgnoreCase(targetMd5))
            {
                return 0;
            }
            return localMd5.equalsIgnoreCase(targetMd5) ? 1 : -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Posts the next checkUpdate on the PatchHost handler. That is the only way the periodic loop
     * continues.
     */
    public void scheduleCheck(long delayMs)
    {
        PatchHost.getInstance().getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                checkUpdate();
            }
        }, delayMs);
    }

    /**
     * Reports one event to Reporter, together with the current item's id and formatted name (0 and
     * empty without an item), the state and the given version. If LogBuilder throws, nothing is
     * reported.
     */
    public final void logEvent(String eventName, int fileId, int version, String filePath, String fileHash)
    {
        String codeStr = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), fileId);
        String path = "";
        int id = 0;
        PatchConfig.PatchItem item = currentItem;
        if (item != null)
        {
            id = (int) item.id;
            path = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name);
        }

        String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName, eventName, id, state, path, codeStr, "", "");
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, msg);
        LogBuilder builder = new LogBuilder();
        try
        {
            builder.appendString(eventName).appendString(codeStr).appendString(path).appendInt(state).appendInt(version).appendString(filePath).appendString(fileHash);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            EventLogger.logError(EventLogger.TAG, 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Reporter.report(builder.toString(), 2);
    }

    /**
     * Sorts the item's files into pendingFiles. A file that exists but whose digest differs gets
     * state 1, keeps its old digest in localMd5 and raises changedCount. A missing file gets state
     * 2. Files whose digest already matches are left out. It returns true only when at least one
     * file needs changing.
     */
    public final boolean collectFiles(PatchConfig.PatchItem item)
    {
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            List<PatchConfig.PatchFile> files = item.files;
            for (int i = 0; i < files.size(); ++i)
            {
                PatchConfig.PatchFile file = files.get(i);
                if ((new File(file.path).exists()))
                {
                    String md5 = FileHasher.fileDigest(file.path);
                    if (null == md5 || !md5.equalsIgnoreCase(file.md5))
                    {
                        file.state = 1;
                        // A file that could not be hashed is still treated as changed. Its
                        // localMd5 becomes empty, so its backup in copyCachedFiles is named by an
                        // empty string.
                        if (null == md5)
                        {
                            md5 = "";
                        }
                        file.localMd5 = md5;
                        item.pendingFiles.add(file);
                        item.changedCount += 1L;
                    }
                } else
                {
                    file.state = 2;
                    item.pendingFiles.add(file);
                }
            }
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.pendingFiles.size(), item.files.size()));
            return !item.pendingFiles.isEmpty();
        } else
        {
            return false;
        }
    }

    /**
     * Backs up every state-1 file into the temp directory under its old digest before anything is
     * overwritten, so applyPatches can restore it. An item that only adds missing files passes at
     * once. Otherwise it passes only when the number of copies equals changedCount.
     */
    public final boolean copyCachedFiles(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            if (item.changedCount == 0)
            {
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                result = true;
            } else if (item.changedCount > 0)
            {
                long count = 0;
                String path = getTempDir(item);
                for (int i = 0; i < item.pendingFiles.size(); ++i)
                {
                    PatchConfig.PatchFile file = item.pendingFiles.get(i);
                    if (1 == file.state)
                    {
                        if (copyFile(new File(file.path), new File(path + file.localMd5)))
                        {
                            ++count;
                        }
                    }
                }
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), count, item.pendingFiles.size()));
                result = item.changedCount == count;
            }
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    /**
     * Writes each pending file from the extracted archive (named by its expected md5 in the item
     * directory) to its target path. A write that fails is retried to the path plus a decoded
     * suffix, and the file is then marked state 3. The first file that cannot be written at all
     * stops the loop. A missing extracted file is only logged. It passes only when every pending
     * file was written.
     */
    public final boolean copyPendingFiles(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null && !item.pendingFiles.isEmpty())
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            String tempDir = getItemDir(item);
            for (int i = 0; i < item.pendingFiles.size(); ++i)
            {
                PatchConfig.PatchFile file = item.pendingFiles.get(i);
                File mergedFile = new File(tempDir, file.md5);
                File targetFile = new File(file.path);
                if ((mergedFile.exists() && mergedFile.canRead()))
                {
                    boolean ok = copyFile(mergedFile, targetFile);
                    if (!ok)
                    {
                        String bakPath = file.path + StringDecoder.decode(new byte[]{}, new byte[]{});
                        File bakFile = new File(bakPath);
                        file.state = 3;
                        file.altPath = bakPath;
                        ok = copyFile(mergedFile, bakFile);
                        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), file.altPath));
                        if (ok)
                        {
                            // The target-to-fallback mapping is kept in prefs, keyed by the target
                            // path, so the fallback copy can be found outside this object.
                            prefs.edit().putString(file.path, file.altPath).commit();
                        }
                    }

                    if (!ok)
                    {
                        logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), (int) file.id, version, file.name, file.md5);
                        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), file.path));
                        break;
                    }

                    EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), file.path));
                    // Only files written here are listed in appliedFiles, which is exactly the set
                    // that applyPatches undoes.
                    item.appliedFiles.add(file);
                    ++item.copiedCount;
                } else
                {
                    EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), mergedFile.toString()));
                }
            }
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.copiedCount, item.pendingFiles.size()));
            result = item.copiedCount == item.pendingFiles.size();
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    /**
     * Rolls back the files in appliedFiles. It deletes any fallback copy, deletes files that did
     * not exist before (state 2), and copies each old version back from the temp directory when
     * both the backup and the target are usable. Each of these actions adds one to count, and the
     * result is whether count equals the list size. An empty list counts as success.
     */
    public final boolean applyPatches(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            if (item.appliedFiles.isEmpty())
            {
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                result = true;
            } else
            {
                String srcDir = getTempDir(item);
                long count = 0;
                for (int i = 0; i < item.appliedFiles.size(); ++i)
                {
                    PatchConfig.PatchFile file = item.appliedFiles.get(i);
                    File sourceFile = new File(file.path);
                    // Without a fallback path, an empty path is used; the exists() check right
                    // after then guards the delete.
                    File bakFile = new File(file.altPath == null ? "" : file.altPath);
                    if (bakFile.exists())
                    {
                        if (!bakFile.delete())
                        {
                            // When a delete fails right away, the file is left to be deleted when
                            // the JVM exits.
                            bakFile.deleteOnExit();
                        }
                        ++count;
                    }
                    if (2 == file.state && sourceFile.exists())
                    {
                        if (!sourceFile.delete())
                        {
                            sourceFile.deleteOnExit();
                        }
                        ++count;
                    }

                    File mergedFile = new File(srcDir, file.localMd5 == null ? "" : file.localMd5);
                    if ((mergedFile.exists() && mergedFile.canRead()) && (sourceFile.exists() && sourceFile.canWrite()))
                    {
                        if (copyFile(mergedFile, sourceFile))
                        {
                            ++count;
                        }
                    }
                }
                result = count == item.appliedFiles.size();
            }
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    /**
     * Extracts the downloaded archive into the item directory. ZipExtractHelper returning 0 is the
     * only success.
     */
    public final boolean unzipItem(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            String dstDir = getItemDir(item);
            File dstDirFile = new File(dstDir);
            if (!dstDirFile.exists())
            {
                dstDirFile.mkdir();
            }
            result = 0 == ZipExtractHelper.extractZip(getItemFile(item), dstDir);
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    /**
     * Re-hashes every pending file after writing, using the fallback path when one was set, and
     * stops at the first digest that is not equal to the expected md5 (ignoring case). With no
     * pending files, it passes.
     */
    public final boolean verifyFiles(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            if (!item.pendingFiles.isEmpty())
            {
                result = true;
                for (int i = 0; i < item.pendingFiles.size(); ++i)
                {
                    PatchConfig.PatchFile file = item.pendingFiles.get(i);
                    String digest = FileHasher.fileDigest(TextUtils.isEmpty(file.altPath) ? file.path : file.altPath);
                    if (null == digest || !digest.equalsIgnoreCase(file.md5))
                    {
                        result = false;
                        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), digest, file.md5, item.name));
                        break;
                    }
                }

            } else
            {
                result = true;
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            }
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    public final boolean isReady(PatchConfig.PatchItem item)
    {
        return true;
    }

    /**
     * Compares the downloaded archive's digest with item.md5, ignoring case. An archive that
     * cannot be hashed fails.
     */
    public final boolean verifyItemHash(PatchConfig.PatchItem item)
    {
        boolean result = false;
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            String digest = FileHasher.fileDigest(getItemFile(item));
            if (digest == null)
            {
                return false;
            }
            result = digest.equalsIgnoreCase(item.md5);
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result));
        return result;
    }

    /**
     * Empties the item directory through FileUtils.clearDir with false as its second argument.
     */
    public final void clearItemDir(PatchConfig.PatchItem item)
    {
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            FileUtils.clearDir(getItemDir(item), false);
        }
    }

    /**
     * Marks the item done so the scans skip it. Its id and name are appended to the recorded lists
     * only if the state is still 0, which means no step failed for it.
     */
    public final void markFailed(PatchConfig.PatchItem item)
    {
        if (item != null)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name));
            item.markDone();
            if (isIdle())
            {
                fileNames = fileNames + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.id);
                fileHashes = fileHashes + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item.name);
            }
            logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, version, "", "");
        }
    }

    /**
     * True when every loaded item is done, and also for an empty list. Step 15 uses it to choose
     * between the next item and the end.
     */
    public final boolean allItemsDone()
    {
        boolean allDone = true;
        List<? extends PatchConfig.PatchItem> items = updateManager.getItems();
        for (int i = 0; i < items.size(); ++i)
        {
            if (!items.get(i).isDone())
            {
                allDone = false;
                break;
            }
        }
        EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), allDone ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})));
        return allDone;
    }

    /**
     * Hands a download result to the ThreadHub looper as message 1052688, so result handling never
     * runs on the caller's thread.
     */
    public void enqueueResult(DownloadResult result)
    {
        if (handler != null) handler.obtainMessage(1052688, result).sendToTarget();
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1052688:
                handleResult((DownloadResult) msg.obj);
                break;
        }
        return false;
    }

    /**
     * Handles one download result. Code 2 is only logged. Code 0 removes the task and continues in
     * onDownloaded. A failure after the third attempt deletes the partial file and reports
     * failure. Any other failure removes the task and queues it again with the same TaskInfo.
     */
    public final void handleResult(DownloadResult result)
    {
        if (null == result)
        {
            return;
        }
        if (result.code == 2)
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result.code));
            return;
        }
        TaskInfo info = (TaskInfo) result.source.getInfo();
        if (null == info)
        {
            return;
        }
        boolean ok = result.code == 0;
        try
        {
            if (ok)
            {
                tasks.remove(info.md5.toLowerCase());
                onDownloaded(ok, result.source);
                return;
            }
            // retries was raised in addTask before each attempt, so a value of 3 here means three
            // attempts have failed.
            if (info.retries >= 3)
            {
                File file = new File(result.source.path);
                if (file.exists())
                {
                    file.delete();
                }
                tasks.remove(info.md5.toLowerCase());
                onDownloaded(ok, result.source);
                return;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return;
        }
        try
        {
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), info.retries, ok, info.url));
            // The entry is removed first. Otherwise addTask would see the digest as in flight and
            // refuse the retry.
            tasks.remove(info.md5.toLowerCase());
            addTask(info);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Continues the step machine after a download finishes. A successful configuration becomes the
     * cache file and starts the item loop. A successful archive moves on to hash checking at step
     * 7. A failure, or a file missing on disk, dispatches code 3.
     */
    public final void onDownloaded(boolean success, DownloadRequest source)
    {
        if (success && source != null)
        {
            File file = new File(source.path);
            TaskInfo info = (TaskInfo) source.getInfo();
            if (file.exists() && null != info)
            {
                EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), source.path, info.url));
                switch (info.type)
                {
                    case TYPE_PATCH:
                        File cacheFile = new File(getCacheFile());
                        new File(source.path).renameTo(cacheFile);
                        logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), info.fileVersion, version, "", "");
                        // A configuration that cannot be loaded dispatches code 1, which also
                        // deletes the cache file so the next cycle downloads it again.
                        if (!updateManager.loadFromFile(cacheFile.toString()))
                        {
                            logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), info.fileVersion, version, info.name, info.url);
                            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            dispatchStep(1);
                            return;
                        }
                        // The version is stored only after the file loads, so verifyFile compares
                        // against a configuration that is known to be usable.
                        prefs.edit().putInt(decodeKey(PatchConfig.KEY_VERSION), info.fileVersion).commit();
                        int nextStep;
                        if (updateManager.getItems().isEmpty())
                        {
                            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            nextStep = 16;
                        } else
                        {
                            nextStep = 5;
                        }
                        changeState(nextStep);
                        return;
                    case TYPE_FILE:
                        logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), info.fileVersion, version, "", "");
                        changeState(7);
                        return;
                }

                return;
            }
            dispatchStep(3);
            return;
        }
        dispatchStep(3);
    }

    /**
     * Describes one download task. addTask copies dir, name and url into the request and keys the
     * task by md5. handleResult reuses the same object for retries, so retries counts the attempts
     * made.
     */
    public static class TaskInfo
    {
        public int type;
        public int id;
        public String dir;
        public String name;
        public String url;
        public String md5;
        public int fileVersion;
        public boolean force;
        public int retries;
        public long timestamp;
        /**
         * Flag 1 exempts a TYPE_FILE task from the network check in addTask.
         */
        public int flag;

        public TaskInfo(int type, int id, String dir, String name, String url, String md5, int fileVersion, boolean force, int retries, long timestamp, int flag)
        {
            this.type = type;
            this.id = id;
            this.dir = dir;
            this.name = name;
            this.url = url;
            this.md5 = md5;
            this.fileVersion = fileVersion;
            this.force = force;
            this.retries = retries;
            this.timestamp = timestamp;
            this.flag = flag;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(dir).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(name).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(id);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(url);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(md5);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(fileVersion);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(force);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(timestamp);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(retries);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(flag);
            return sb.toString();
        }
    }
}
