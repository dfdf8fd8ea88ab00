/*
 * Okio async timeout bound to one socket. When the watchdog fires, timedOut closes the socket so a
 * blocked read or write on it fails. newTimeoutException then builds the SocketTimeoutException
 * handed to the caller, chaining the original cause when there is one.
 */
package io.stream;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeout extends okio.AsyncTimeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        super();
        this.socket = socket;
    }

    @Override public IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        if(cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override public void timedOut() {
        try {
            this.socket.close();
        } catch(Exception e) {
            Platform.get().log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch(AssertionError e) {
            if(Errors.isIgnorableAssertion(e)) {
                Platform.get().log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            } else {
                throw e;
            }
        }
    }
}
