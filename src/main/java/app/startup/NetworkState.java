/*
 * Snapshots connectivity on each call: getInstance asks ConnectivityManager, through the context
 * from FAPC.getInstance(), for the active network. It then builds a new immutable NetworkState.
 */
package app.startup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import q.ae.c.b.FAPC;

/** Whether the device has a connected network now. */
public final class NetworkState {

    public final boolean available;

    private NetworkState(boolean available) {
        this.available = available;
    }

    public static NetworkState getInstance() {
        ConnectivityManager cm = (ConnectivityManager) FAPC.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager and no active network both count as unavailable.
        return new NetworkState(info != null && info.isConnected());
    }
}
