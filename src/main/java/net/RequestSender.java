/*
 * Queues every send on one daemon thread, so requests go out one at a time in the order they were
 * submitted. The callback runs on that thread once per request and gets either the HTTP status,
 * 161 for a parsed 200 reply, or -1.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts the qmsp SDK's JSON requests on a worker thread. The server's address is hidden in the
 * code; the setting {@code qmsp.server} (for example http://127.0.0.1:PORT) points it at a
 * server. A request on channel C goes to {@code <server>/C?app=<appId>&type=<type>}.
 */
public final class RequestSender {
    private static final RequestSender instance = new RequestSender();
    /**
     * A single-thread executor runs requests one after another. The daemon flag lets the JVM exit
     * with work still queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qmsp-net");
        thread.setDaemon(true);
        return thread;
    });

    public static RequestSender getInstance() {
        return instance;
    }

    public void send(int channel, String appId, int type, JSONObject body, ResponseCallback callback) {
        executor.execute(() -> {
            // -1 stays the code when no server is set or something throws before a response code
            // is read.
            int code = -1;
            JSONObject reply = null;
            try {
                String server = System.getProperty("qmsp.server");
                // Without the setting no connection is made, and the callback gets -1 with a null
                // reply.
                if (server != null) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + channel + "?app=" + appId + "&type=" + type).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        // String.valueOf sends the text "null" when body is null.
                        out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Only a 200 reply is parsed and passed on as 161. Any other status reaches
                    // the callback unchanged, with a null reply.
                    if (code == 200) {
                        reply = new JSONObject(readAll(connection.getInputStream()));
                        code = 161;
                    }
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after an exception as well, so a non-null callback hears about every request.
            if (callback != null) {
                callback.onResponse(code, reply);
            }
        });
    }

    /**
     * Closes the stream with try-with-resources. The collected bytes are decoded as UTF-8 in one
     * go, so a multibyte character split across reads stays intact.
     */
    static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
