/*
 * Sends object uploads and deletes to COS as HTTP requests on a two-thread worker pool. Each
 * public call builds the request body and an empty result. submit then queues a task that builds
 * the URL from the config, signs the request with a token fetched from the provider at send time,
 * and reports through the listener. Callbacks always run on a worker thread, not the caller's.
 * cancelAll swaps the pool, so tasks queued before it are dropped and later calls go to the new
 * pool.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.auth.CosSigner;
import app.auth.TokenProvider;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A COS bucket client: uploads and deletes objects on a worker thread, signing each request. */
public class CosXmlSimpleService {

    public final CosXmlServiceConfig config;
    public final TokenProvider credentials;
    public final OkHttpClient client;
    /**
     * Not final because cancelAll replaces it; submit reads it at the moment of each call.
     */
    public ExecutorService executor = newExecutor();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, TokenProvider credentials) {
        this.config = config;
        this.credentials = credentials;
        // connectionTimeout covers connecting, and socketTimeout covers both reading and writing.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        // The file at srcPath is streamed when the request is sent, not when this method is
        // called, so it must still exist at that point.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(request.srcPath));
        submit(request, "PUT", body, new PutObjectResult(), listener);
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        submit(request, "DELETE", null, new CosXmlResult(), listener);
    }

    /** Stops the queued and running requests; later requests go to a fresh worker pool. */
    public void cancelAll() {
        // shutdownNow interrupts running tasks and discards queued ones, so the listeners of the
        // discarded tasks are never called.
        executor.shutdownNow();
        executor = newExecutor();
    }

    private static ExecutorService newExecutor() {
        return Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "cos-xml");
            // Daemon threads do not keep the process alive when they are the only threads left.
            t.setDaemon(true);
            return t;
        });
    }

    private void submit(CosXmlRequest request, String method, RequestBody body, CosXmlResult result,
                        CosXmlResultListener listener) {
        executor.execute(() -> {
            String url = config.objectUrl(request.bucket, request.cosPath);
            Request.Builder http = new Request.Builder().url(url).method(method, body);
            try {
                // Signing uses the key with a leading slash, the same path objectUrl appends after
                // the endpoint. Any failure here, including one from the token provider, is
                // reported as a client error with code -1, and no request is sent.
                http.header("Authorization", CosSigner.authorization(credentials.getToken(), method, "/" + request.cosPath));
            } catch (Exception e) {
                listener.onFail(request, new CosXmlClientException(-1, e), null);
                return;
            }
            // try-with-resources closes the response on every path, which releases its connection.
            try (Response response = client.newCall(http.build()).execute()) {
                if (response.isSuccessful()) {
                    // The result is filled before onSuccess, so the listener sees the status code
                    // and the URL that was used.
                    result.httpCode = response.code();
                    result.accessUrl = url;
                    listener.onSuccess(request, result);
                } else {
                    // A non-2xx reply becomes a service error carrying the status code and the
                    // body text, which is empty when there is no body; the client-error argument
                    // is null here.
                    listener.onFail(request, null, new CosXmlServiceException(response.code(),
                            response.body() != null ? response.body().string() : ""));
                }
            } catch (IOException e) {
                listener.onFail(request, new CosXmlClientException(-1, e), null);
            }
        });
    }
}
