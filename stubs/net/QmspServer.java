// Stand-in for the qmsp SDK's backend, a loopback HTTP server on 127.0.0.1 (port 0):
//   POST /1  config:       answers the values that putConfig set, as {status, version, config}
//   POST /2  update check: answers the published patch as {status, version, fileVer, hash, url, flag}
//   POST /3  report sink:  keeps each report line
//   GET  /files/NAME      serves a published file's bytes (404 when there is none)
// Every request is recorded as "METHOD PATH BODY". Field names are its own: the SDK's are hidden.
// Point the SDK at it with System.setProperty("qmsp.server", server.url()); stop() ends it.
package net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class QmspServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> config = new ConcurrentHashMap<>();
    private final HttpServer server;
    private int configVersion;
    private JSONObject patch = new JSONObject();

    public QmspServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void putConfig(int key, int value) {
        config.put(key, value);
        configVersion++;
    }

    public String publish(String name, byte[] bytes) {
        files.put(name, bytes);
        return url() + "/files/" + name;
    }

    /** Publishes a patch config file under name, as version fileVer with the given hash. */
    public void publishPatch(String name, byte[] bytes, int fileVer, String hash) throws Exception {
        patch = new JSONObject().put("status", 0).put("version", String.valueOf(fileVer)).put("fileVer", fileVer)
                .put("hash", hash).put("url", publish(name, bytes)).put("flag", 1);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        byte[] reply;
        try {
            if (path.startsWith("/files/")) {
                reply = files.get(path.substring(7));
            } else if (path.equals("/1")) {
                reply = new JSONObject().put("status", 0).put("version", String.valueOf(configVersion))
                        .put("config", new JSONObject().put("status", 1).put("data", new JSONObject(configAsStrings())).toString())
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/2")) {
                reply = patch.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                reply = "{}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = null;
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) {
                out.write(reply);
            }
        }
    }

    private Map<String, Integer> configAsStrings() {
        Map<String, Integer> data = new ConcurrentHashMap<>();
        config.forEach((k, v) -> data.put(String.valueOf(k), v));
        return data;
    }
}
