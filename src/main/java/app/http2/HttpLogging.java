/*
 * Writes an HTTP request or response to a logger as separate lines, with detail chosen by level.
 * The start line is always logged, header lines appear at HEADERS or BODY, and body text appears
 * only at BODY. A body is printed only if isLargeBody rejects its length, isBodySkipped allows its
 * content type, and isPlaintext judges its first bytes to be text. Otherwise a single summary line
 * stands in for the body. The text is decoded with the charset named in the media type, or with
 * defaultCharset when none is named.
 */
package app.http2;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import decoder.StringDecoder;

public class HttpLogging {

    /**
     * Resolved once when the class loads, and used as the fallback whenever a body's media type
     * names no charset.
     */
    public static final Charset defaultCharset = Charset.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Returns true if the header is present with a value other than the expected one; such bodies are not logged.
     */
    public static boolean isBodySkipped(Headers headers) {
        String contentType = headers.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return contentType != null && !contentType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Works on a copy of at most the first 64 bytes, so the caller's buffer is left unread. An
     * empty buffer counts as plain text.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Takes the smaller of the size and 64. A 1000-byte body copies 64 bytes, and a
            // 10-byte body copies all 10.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Whitespace controls such as tab or newline are allowed. Any other ISO control
                // code point marks the buffer as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * 打印请求
     */
    public static void logRequest(Request request, Protocol protocol, HttpLoggingInterceptor.LogLevel level,HttpLoggingInterceptor.Logger logger) throws IOException {

        boolean logBody = level == HttpLoggingInterceptor.LogLevel.BODY;
        // BODY implies HEADERS, so the levels nest.
        boolean logHeaders = logBody || level == HttpLoggingInterceptor.LogLevel.HEADERS;
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestStartMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method() + ' ' + request.url() + ' ' + protocol;
        // The body length goes on the start line only when headers are not logged. Otherwise it
        // appears among the header lines below.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += StringDecoder.decode(new byte[]{}, new byte[]{}) + requestBody.contentLength() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        logger.log(requestStartMessage);

        if (logHeaders) {

            if (hasRequestBody) {

                if (requestBody.contentType() != null) {
                    logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + requestBody.contentType());
                }

                // Okio and OkHttp use -1 for an unknown length, and then this line is left out.
                if (requestBody.contentLength() != -1) {
                    logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {

                String name = headers.name(i);

                // Two header names, compared without regard to case, are left out of this loop.
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(name) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(name)) {
                    logger.log(name + StringDecoder.decode(new byte[]{}, new byte[]{}) + headers.value(i));
                }
            }

            // An unknown length of -1 is not over 2048, so isLargeBody lets bodies of unknown
            // length be written out.
            if (!logBody || !hasRequestBody || isLargeBody(requestBody.contentLength())) {
                logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
            } else if (isBodySkipped(request.headers())) {
                logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                try {
                    Buffer buffer = new Buffer();
                    // Serializes the body into a local buffer so its text can be logged. Any
                    // failure here or while decoding is caught below and logged as one line with
                    // the method.
                    requestBody.writeTo(buffer);

                    Charset charset = defaultCharset;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // Returns the charset the media type declares, or the fallback passed in.
                        charset = contentType.charset(charset);
                    }
                    logger.log("");

                    if (isPlaintext(buffer)) {
                        logger.log(buffer.readString(charset));
                        logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method() + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestBody.contentLength() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method() + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestBody.contentLength() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
                }
            }
        }
    }
    /**
     * Logs the status line, then header lines and the body under the same rules as requests. The
     * body is peeked through the source's buffer instead of being consumed.
     */
    public static void logResponse(Response response, long tookMs, HttpLoggingInterceptor.LogLevel level, HttpLoggingInterceptor.Logger logger) {
        boolean logBody = level == HttpLoggingInterceptor.LogLevel.BODY;
        boolean logHeaders = logBody || level == HttpLoggingInterceptor.LogLevel.HEADERS;

        ResponseBody responseBody = response.body();
        boolean hasResponseBody = responseBody != null;
        // A missing body counts as length 0. In bodySize, -1 gets its own label instead of a
        // number.
        long contentLength = hasResponseBody ? responseBody.contentLength() : 0;
        String bodySize = contentLength != -1 ? contentLength + StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});

        logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}) + response.code() + ' ' + response.message() + ' ' + response.request().url() + StringDecoder.decode(new byte[]{}, new byte[]{}) + tookMs + StringDecoder.decode(new byte[]{}, new byte[]{}) + (!logHeaders ? StringDecoder.decode(new byte[]{}, new byte[]{}) + bodySize + StringDecoder.decode(new byte[]{}, new byte[]{}) : "") + ')');

        if (logHeaders) {

            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                logger.log(response, headers.name(i) + StringDecoder.decode(new byte[]{}, new byte[]{}) + headers.value(i));
            }

            // HttpHeaders.hasBody is false when the request method and status code mean the
            // response carries no body.
            if (!logBody || !HttpHeaders.hasBody(response) || !hasResponseBody || isLargeBody(contentLength)) {
                logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (isBodySkipped(response.headers())) {
                logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                try {
                    BufferedSource source = responseBody.source();
                    // Loads the whole body into the source's buffer without consuming it. Bodies
                    // of unknown length pass isLargeBody, so they are buffered in full.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();

                    Charset charset = defaultCharset;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        try {
                            charset = contentType.charset(charset);
                        } catch (UnsupportedCharsetException e) {
                            logger.log(response, "");
                            logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            return;
                        }
                    }
                    // For binary content only the buffered byte count is logged.
                    if (!isPlaintext(buffer)) {
                        logger.log(response, "");
                        logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}) + buffer.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }

                    // A declared length of 0 skips the blank line and the text, but the size line
                    // below is still written.
                    if (contentLength != 0) {
                        logger.log(response, "");
                        // Reads from a clone so the source buffer keeps every byte for the code
                        // that later consumes the body.
                        logger.log(response, buffer.clone().readString(charset));
                    }

                    logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}) + buffer.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } catch (Exception e) {
                    logger.log(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Returns true if the body is longer than 2048 bytes and therefore not logged.
     */
    public static boolean isLargeBody(long contentLength) {
        // A length of exactly 2048 is not large, and the unknown length of -1 never is.
        return contentLength > 2048L;
    }
}
