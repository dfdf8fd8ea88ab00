/*
 * Holds the last address passed in; volatile lets other threads read it after the connect.
 */
package app.http2;

import java.net.InetAddress;

/** Keeps the remote address that a request's connection went to. */
public class AddressRecorder {

    public volatile InetAddress connectAddress;

    public void recordConnectAddress(InetAddress address) {
        this.connectAddress = address;
    }
}
