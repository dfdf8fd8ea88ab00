// Stand-in for a Tencent COS bucket, served on loopback (127.0.0.1, a free port) for runs and
// tests: PUT stores an object under its path, GET hands it back, DELETE removes it (204 whether
// or not it was there). The bucket is public-read: PUT and DELETE must carry the bucket owner's
// q-signature (sha1), checked against the secret id and key the bucket is made with, or get
// 403 SignatureDoesNotMatch; GET needs none.
// Its worker threads are daemons, so it stops with the run; stop() ends it sooner.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CosBucketServer {

    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Each request as "METHOD key", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final String secretId;
    private final String secretKey;
    private final HttpServer server;

    public CosBucketServer(String secretId, String secretKey) throws IOException {
        this.secretId = secretId;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cos-bucket");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The bucket's address, for the futureme.cos.endpoint setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        requests.add(method + " " + path.substring(1));
        if (!method.equals("GET") && !signedByOwner(exchange.getRequestHeaders().getFirst("Authorization"), method, path)) {
            reply(exchange, 403, error("SignatureDoesNotMatch"));
            return;
        }
        String key = path.substring(1);
        switch (method) {
            case "PUT":
                objects.put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + hex(digest("MD5", body)) + "\"");
                reply(exchange, 200, null);
                break;
            case "GET":
                byte[] object = objects.get(key);
                reply(exchange, object != null ? 200 : 404, object != null ? object : error("NoSuchKey"));
                break;
            case "DELETE":
                objects.remove(key);
                reply(exchange, 204, null);
                break;
            default:
                reply(exchange, 405, error("MethodNotAllowed"));
        }
    }

    private boolean signedByOwner(String authorization, String method, String path) {
        if (authorization == null) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        for (String field : authorization.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        String keyTime = fields.get("q-key-time");
        if (!secretId.equals(fields.get("q-ak")) || keyTime == null) {
            return false;
        }
        // Signs only the method and path, with empty parameter and header lists, and never checks
        // whether q-sign-time has passed; COS also signs the headers and URL parameters named in
        // q-header-list and q-url-param-list, and refuses expired signatures.
        String httpString = method.toLowerCase() + "\n" + path + "\n\n\n";
        String stringToSign = "sha1\n" + fields.get("q-sign-time") + "\n" + hex(digest("SHA-1", httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        return hex(hmacSha1(stringToSign, hex(hmacSha1(keyTime, secretKey)))).equals(fields.get("q-signature"));
    }

    private static byte[] hmacSha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Error bodies hold only Code, while COS also sends Message, RequestId and other fields.
     */
    private static byte[] error(String code) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code></Error>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("x-cos-request-id", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
