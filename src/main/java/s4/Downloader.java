/*
 * Queues each download on a single daemon thread, so downloads run one at a time in submission
 * order. The worker streams the response body to the request's path. It then reports a
 * DownloadResult to the update manager held by AppContext: code 0 after HTTP 200 and a full copy,
 * otherwise 1. Any exception is printed and reported as a failure instead of reaching the caller.
 */
package s4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.update.DownloadManager;
import r4.AppContext;

/** The download engine: GETs a source's url into its path on a worker thread, then hands the result to the patch update. */
public final class Downloader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qmsp-download");
        thread.setDaemon(true);
        return thread;
    });

    private Downloader() {
    }

    public static void download(DownloadRequest source) {
        executor.execute(() -> {
            // Starts as failure, so a non-200 status or any exception reports 1.
            int code = 1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source.url).openConnection();
                if (connection.getResponseCode() == 200) {
                    // Creates missing parent directories. A path with no parent makes
                    // getParentFile null, and the resulting exception is caught as a failure.
                    new File(source.path).getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(source.path)) {
                        byte[] buffer = new byte[4096];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                    code = 0;
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read when the download finishes, not when it is submitted, so a release in between
            // drops the result.
            DownloadManager receiver = AppContext.getUpdater();
            if (receiver != null) {
                receiver.enqueueResult(new DownloadResult(code, source));
            }
        });
    }
}
