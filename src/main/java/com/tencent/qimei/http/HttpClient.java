/*
 * Sends a string body over HttpURLConnection and reports the outcome through a callback. post
 * works on the caller's thread, while postAsync hands a ConnectTask to the shared task executor.
 * doPost tracks a failure flag, an error code, the response code and a text through the try block.
 * After closing the writer it calls exactly one of onSuccess or onFailure. readResponse reads a
 * successful body into a string.
 */
package com.tencent.qimei.http;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.util.CryptoUtil;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    public static void post(String url, String body, HttpCallback callback) {
        doPost(url, body, callback);
    }

    public static void postAsync(String url, String body, HttpCallback callback) {
        TaskExecutor.getInstance().execute(new ConnectTask(url, body, callback));
    }

    public static void doPost(String url, String body, HttpCallback callback) {
        boolean failure = false;
        String errorCode = StringDecoder.decode(new byte[]{}, new byte[]{});
        String responseBody = null;
        // Stays -1 when no response code was read, for example when the connection is refused, and
        // onFailure then receives -1.
        int responseCode = -1;
        HttpURLConnection connection = null;
        OutputStreamWriter writer = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Allows 30 seconds to connect and 10 seconds for each read. A timeout throws
            // SocketTimeoutException, which falls through to the Throwable branch.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Redirects are not followed, so a 3xx answer is handled as a non-200 failure.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // getOutputStream already opens the connection, so the later connect() call does
            // nothing more.
            OutputStream outputStream = connection.getOutputStream();
            writer = new OutputStreamWriter(outputStream, StringDecoder.decode(new byte[]{}, new byte[]{}));
            writer.write(body);
            writer.flush();
            connection.connect();

            responseCode = connection.getResponseCode();
            // Any code other than 200 fails, including other 2xx codes such as 204, and the
            // server's response message is appended to the failure text.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                failure = true;
                errorCode = StringDecoder.decode(new byte[]{}, new byte[]{});
                responseBody = StringDecoder.decode(new byte[]{}, new byte[]{}) + connection.getResponseMessage();
            } else {
                responseBody = readResponse(connection);
            }
        } catch (ConnectException e) {
            failure = true;
            errorCode = StringDecoder.decode(new byte[]{}, new byte[]{});
            responseBody = StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            failure = true;
            errorCode = StringDecoder.decode(new byte[]{}, new byte[]{});
            responseBody = StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
        } catch (Throwable t) {
            failure = true;
            responseBody = StringDecoder.decode(new byte[]{}, new byte[]{}) + t.getMessage();
            errorCode = StringDecoder.decode(new byte[]{}, new byte[]{});
        } finally {
            // Closing the writer also closes the connection's output stream beneath it.
            CryptoUtil.closeAll(writer);
        }

        // The callback runs outside the try block, so an exception thrown from it reaches the
        // caller rather than onFailure. A null callback throws at this point.
        if (!failure) {
            callback.onSuccess(responseBody);
        } else {
            callback.onFailure(errorCode, responseCode, responseBody);
        }
    }

    public static String readResponse(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 1 KB chunks until read returns -1, then decodes the whole buffer at once. A
        // multi-byte character split between two chunks is therefore still decoded correctly.
        byte[] buffer = new byte[1024];
        InputStream inputStream = connection.getInputStream();
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } finally {
            CryptoUtil.closeAll(out);
            CryptoUtil.closeAll(inputStream);
        }
    }
}
