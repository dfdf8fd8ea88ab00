// Stand-in for the Qimei id server, on loopback (127.0.0.1, a free port). It takes the SDK's id
// request (a JSON body; see com.tencent.qimei.fetch.RequestBuilder) at any path and answers
// {"qimei16": ..., "qimei36": ...}: the ids the request already carries, or else a new pair
// (16 random hex digits, and a random UUID's 36 characters). Its threads are daemons; stop() ends it.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class QimeiIdServer {
    /** The body of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public QimeiIdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "qimei-id");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address for the qimei.id.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qimei";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(body);
        int status = 200;
        String answer;
        try {
            JSONObject request = new JSONObject(body);
            String q16 = request.optString("qimei16");
            String q36 = request.optString("qimei36");
            if (q16.isEmpty() || q36.isEmpty()) {
                q16 = String.format("%016x", random.nextLong());
                q36 = UUID.randomUUID().toString();
            }
            answer = new JSONObject().put("qimei16", q16).put("qimei36", q36).toString();
        } catch (Exception e) {
            status = 400;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
