/*
 * Sends one request as an HTTP POST on the task scheduler and routes the outcome to a callback. A
 * packed request's reply goes through ResponseHandler, while a plain request's reply or error goes
 * straight to the caller's callback. Both paths share resolve, which turns relative paths into
 * host URLs, and post, which does the exchange and records the send time.
 */
package com.tencent.beacon.base.net.request;

import android.text.TextUtils;

import com.tencent.beacon.base.net.BodyType;
import com.tencent.beacon.base.net.HttpResponse;
import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.NetException;
import com.tencent.beacon.base.net.connectivity.NetUtils;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.report.TaskScheduler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP exchange, run on the scheduler. A packed request is posted to its URL (or to
 * http://host:port/) and its reply is read by {@link ResponseHandler}; a plain request hands the
 * reply to its callback. A URL that is no absolute http(s) URL (the hidden report paths) is taken
 * relative to the host that {@link HostConfig} holds.
 */
public final class NetCall {
    private final NetRequest request;
    private final HttpRequest httpRequest;
    /**
     * Written in post just before the body goes out and read after the reply; it stays 0 if the
     * call fails before sending.
     */
    private long sentAt;

    public NetCall(NetRequest request, HttpRequest httpRequest) {
        this.request = request;
        this.httpRequest = httpRequest;
    }

    public NetRequest getRequest() {
        return request;
    }

    /** The client time at which the request went out, for the server-clock offset. */
    public long getSentAt() {
        return sentAt;
    }

    /**
     * execute runs later on a scheduler thread, so callbacks never run on the caller's thread.
     */
    public void enqueue(final ResponseCallback callback) {
        TaskScheduler.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                execute(callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void execute(ResponseCallback callback) {
        if (request != null) {
            ResponseHandler handler = new ResponseHandler(this, callback);
            try {
                String url = TextUtils.isEmpty(request.getUrl())
                        ? "http://" + request.getHost() + ":" + request.getPort() + "/" : request.getUrl();
                if (request.getBody() == null) {
                    throw new NetException("request has no body");
                }
                HttpResponse response = post(url, request.getHeaders(), request.getBody(), null);
                // The reply headers are passed on before the status check, so they are handled for
                // error replies too.
                NetUtils.handleResponseHeaders(response.headers);
                // Only status 200 counts as success, and any other code reaches onError with that
                // code.
                if (response.code != 200) {
                    handler.onError(new NetError(response.code, "HTTP " + response.code, null));
                    return;
                }
                handler.onResponse(response.body);
            } catch (Exception e) {
                // Any exception, including one thrown inside handler.onResponse, is reported as
                // code -1 with its text.
                handler.onError(new NetError(-1, e.toString(), e));
            }
            return;
        }
        try {
            byte[] body;
            String contentType = null;
            // FORM and JSON bodies get a matching Content-Type; DATA sends the raw bytes with no
            // type, unless a header sets one.
            if (httpRequest.getBodyType() == BodyType.FORM) {
                body = formBody(httpRequest.getFormParams());
                contentType = "application/x-www-form-urlencoded";
            } else if (httpRequest.getBodyType() == BodyType.JSON) {
                body = httpRequest.getJsonBody().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json";
            } else {
                body = httpRequest.getData();
            }
            HttpResponse response = post(httpRequest.getUrl(), httpRequest.getHeaders(), body, contentType);
            if (response.code == 200) {
                // An exception thrown by onResponse is caught below and reported through onError
                // as well.
                callback.onResponse(response);
            } else {
                callback.onError(new NetError(response.code, "HTTP " + response.code, null));
            }
        } catch (Exception e) {
            callback.onError(new NetError(-1, e.toString(), e));
        }
    }

    private static byte[] formBody(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs are joined with '&' and both sides are URL-encoded, so {a:"1 2", b:"x&y"}
            // gives "a=1+2&b=x%26y"; a null value becomes "null".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static URL resolve(String url) throws Exception {
        // Only absolute http or https URLs are used as they are; anything else needs the
        // configured host.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return new URL(url);
        }
        String host = HostConfig.getInstance().getHost();
        if (TextUtils.isEmpty(host)) {
            throw new MalformedURLException("no host for " + url);
        }
        return new URL("http://" + host + "/" + URLEncoder.encode(String.valueOf(url), "UTF-8"));
    }

    private HttpResponse post(String url, Map<String, String> headers, byte[] body, String contentType)
            throws Exception {
        HttpURLConnection conn = (HttpURLConnection) resolve(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Content-Type is set before the caller's headers, so a header with that name replaces
            // it.
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // The time is taken right before the body is written, so it marks the moment the
            // request went out.
            sentAt = System.currentTimeMillis();
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Codes 400 and above are read from the error stream, which can be null and then gives
            // an empty body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, conn.getHeaderFields(), bytes.toByteArray());
        } finally {
            // The connection is disconnected even when writing or reading throws.
            conn.disconnect();
        }
    }
}
