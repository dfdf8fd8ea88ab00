/*
 * Static holder for the SDK's runtime state. init stores the application context and app id and
 * marks the SDK ready; release clears that flag and drops the update manager. setMainProcess must
 * be called before init, because init reads the flag to decide whether to refresh remote config
 * and start a DownloadManager update check. Downloader fetches that manager through getUpdater, so
 * results are dropped after release or when init ran outside the main process. The four intervals
 * are shared AtomicIntegers that callers read and update in place.
 */
package r4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import app.update.DownloadManager;
import com.tencent.qmsp.sdk.cache.RemoteConfig;

/** The qmsp SDK's state: context, app id, the intervals that remote config keys 10000-10003 set, and the jobs init starts. */
public final class AppContext {
    private static Context context;
    private static String appId = "";
    private static boolean ready;
    private static boolean mainProcess;
    private static DownloadManager updater;
    /**
     * 24 * 3600000 ms is one day; the retry interval of 60000 ms is one minute.
     */
    private static final AtomicInteger checkInterval = new AtomicInteger(24 * 3600000);
    private static final AtomicInteger retryInterval = new AtomicInteger(60000);
    private static final AtomicInteger configInterval = new AtomicInteger(24 * 3600000);
    private static final AtomicInteger reportInterval = new AtomicInteger(24 * 3600000);

    private AppContext() {
    }

    /** Keeps the host's values and, in the main process, starts the config refresh and the patch update check; 0 = ok. */
    public static int init(Context ctx, String model, String maker, String id, String processName) {
        // A null context is rejected with -1 and leaves all state unchanged.
        if (ctx == null) {
            return -1;
        }
        // Prefers the application context, so the static field does not keep a passed Activity; it
        // falls back to ctx when that is null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A null id is stored as the empty literal, so getAppId never returns null.
        appId = id == null ? "" : id;
        ready = true;
        if (mainProcess) {
            RemoteConfig.getInstance().refresh(false);
            updater = new DownloadManager(context);
            updater.checkUpdate();
        }
        return 0;
    }

    public static void release() {
        ready = false;
        updater = null;
    }

    public static void setMainProcess(boolean main) {
        mainProcess = main;
    }

    public static boolean isReady() {
        return ready;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    /** The patch update manager that init started, which the download engine reports to. */
    public static DownloadManager getUpdater() {
        return updater;
    }

    public static boolean isOnline() {
        // Throws NullPointerException if init has not yet stored a context.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The update check interval (ms). */
    public static AtomicInteger getCheckInterval() {
        return checkInterval;
    }

    public static AtomicInteger getRetryInterval() {
        return retryInterval;
    }

    public static AtomicInteger getConfigInterval() {
        return configInterval;
    }

    public static AtomicInteger getReportInterval() {
        return reportInterval;
    }
}
