/*
 * Classifies an IOException by its class alone; a null argument returns false.
 */
package app.http2;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Tells errors of the network (timeouts, refused or lost connections, unknown hosts) from other I/O errors. */
public final class NetworkErrors {

    private NetworkErrors() {
    }

    public static boolean isNetworkError(IOException e) {
        // SocketTimeoutException is not a SocketException subclass, so it needs its own test;
        // ConnectException is one and counts as a network error.
        return e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException;
    }
}
