/*
 * Decides whether a download that is not forced may run.
 */
package app.zip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** A download that is not forced runs only on a connected, unmetered network. */
public final class NetworkChecker {
    private NetworkChecker() {
    }

    public static boolean isAllowed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network gives false, as does any metered one, such as
        // mobile data.
        return info != null && info.isConnected() && !manager.isActiveNetworkMetered();
    }
}
