/*
 * Only a holder: it cannot be instantiated and carries the log level enum and the sink interface.
 */
package app.http2;

import okhttp3.Response;

/** The level and the sink of {@link HttpLogging}. */
public final class HttpLoggingInterceptor {

    private HttpLoggingInterceptor() {
    }

    /** BASIC logs the request and response lines, HEADERS their headers too, BODY their bodies too. */
    public enum LogLevel {
        BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);

        /**
         * This overload also receives the response the message is about.
         */
        void log(Response response, String message);
    }
}
