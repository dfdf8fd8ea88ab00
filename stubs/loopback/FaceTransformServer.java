// Stand-in for the Tencent Cloud face-transform API (ft 2020-03-04), served over HTTPS on
// loopback (127.0.0.1, a free port) for the real tencentcloud-sdk-java-ft client, which always
// calls https://<endpoint>/. Its certificate (127.0.0.1) is made at run time with the JDK's
// keytool, once per JVM, and the run's default trust store is pointed at it, so it is trusted
// only in that run. Takes ChangeAgePic (AgeInfos[0].Age 10..80), SwapGenderPic
// (GenderInfos[0].Gender 0 or 1) and FaceCartoonPic; fetches Url, makes the result by mirroring
// the image left to right, and answers it as a URL of an object it puts into the given bucket
// (RspImgType "url") or as Base64 (RspImgType "base64"). Anything else gets the API's error form.
// The signature is not checked. Its worker threads are daemons; stop() ends it sooner.
package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads only the X-TC-Action header of a request and ignores its Authorization, X-TC-Timestamp,
 * X-TC-Version and X-TC-Region headers, so calls that the real Tencent Cloud API would refuse with
 * an AuthFailure or missing-parameter error succeed here.
 */
public final class FaceTransformServer {

    private static final char[] PASSWORD = "loopback".toCharArray();

    /** The X-TC-Action of each request, in order. */
    public final List<String> actions = new CopyOnWriteArrayList<>();
    private final CosBucketServer results;
    private final HttpsServer server;

    public FaceTransformServer(CosBucketServer results) throws Exception {
        this.results = results;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ft-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API's host and port, for the futureme.ft.endpoint setting. */
    public String endpoint() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The run's certificate store, made on first use; the JVM's default trust store from then on. */
    private static synchronized File keyStore() throws Exception {
        String made = System.getProperty("futureme.ft.keystore");
        if (made != null) {
            return new File(made);
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "ft-loopback-" + UUID.randomUUID() + ".p12");
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "ft", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("futureme.ft.keystore", file.getPath());
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("X-TC-Action");
        actions.add(String.valueOf(action));
        JsonObject params = new Gson().fromJson(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject response = new JsonObject();
        try {
            String rspImgType = string(params, "RspImgType");
            if (!"url".equals(rspImgType) && !"base64".equals(rspImgType)) {
                throw new ApiError("InvalidParameterValue", "RspImgType must be url or base64");
            }
            if ("ChangeAgePic".equals(action)) {
                long age = first(params, "AgeInfos").get("Age").getAsLong();
                if (age < 10 || age > 80) {
                    throw new ApiError("InvalidParameterValue", "Age must be 10..80");
                }
            } else if ("SwapGenderPic".equals(action)) {
                long gender = first(params, "GenderInfos").get("Gender").getAsLong();
                if (gender != 0 && gender != 1) {
                    throw new ApiError("InvalidParameterValue", "Gender must be 0 or 1");
                }
            } else if (!"FaceCartoonPic".equals(action)) {
                throw new ApiError("InvalidAction", "no action " + action);
            }
            // Only Url is read. The real API also takes the picture as Base64 in Image, and here
            // that form gets MissingParameter for Url. No face is looked for, so any image ImageIO
            // can decode comes back mirrored, while the real service fails pictures without a
            // detectable face.
            byte[] result = mirror(fetch(string(params, "Url")));
            if ("url".equals(rspImgType)) {
                String key = "ft-result/" + UUID.randomUUID() + ".png";
                results.objects.put(key, result);
                response.addProperty("ResultUrl", results.url() + "/" + key);
                response.addProperty("ResultImage", "");
            } else {
                response.addProperty("ResultImage", Base64.getEncoder().encodeToString(result));
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", e.code);
            error.addProperty("Message", e.getMessage());
            response.add("Error", error);
        }
        response.addProperty("RequestId", UUID.randomUUID().toString());
        JsonObject envelope = new JsonObject();
        envelope.add("Response", response);
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String string(JsonObject params, String name) throws ApiError {
        JsonElement value = params == null ? null : params.get(name);
        if (value == null || value.isJsonNull()) {
            throw new ApiError("MissingParameter", name);
        }
        return value.getAsString();
    }

    private static JsonObject first(JsonObject params, String name) throws ApiError {
        JsonElement list = params.get(name);
        if (list == null || !list.isJsonArray() || ((JsonArray) list).size() == 0) {
            throw new ApiError("MissingParameter", name);
        }
        return ((JsonArray) list).get(0).getAsJsonObject();
    }

    private static byte[] fetch(String url) throws ApiError {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new ApiError("FailedOperation.ImageDownloadError", "HTTP " + response.code());
            }
            return response.body().bytes();
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiError("FailedOperation.ImageDownloadError", String.valueOf(e));
        }
    }

    private static byte[] mirror(byte[] image) throws ApiError {
        try {
            BufferedImage input = ImageIO.read(new ByteArrayInputStream(image));
            if (input == null) {
                throw new ApiError("FailedOperation.ImageDecodeFailed", "not an image");
            }
            AffineTransform flip = new AffineTransform(-1, 0, 0, 1, input.getWidth(), 0);
            BufferedImage output = new AffineTransformOp(flip, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(input, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(output, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ApiError("FailedOperation.ImageDecodeFailed", String.valueOf(e));
        }
    }

    private static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
