// Stand-in for the ad network behind app.image.AdManager: it shows nothing and says so. Each
// show call logs that no ad was shown and calls the callback at once with NO_AD (-1); its callers
// do not branch on the value.
package app.image;

import android.app.Activity;
import android.util.Log;

public final class AdManager {
    private static final String TAG = "AdManager";
    private static final int NO_AD = -1;
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onResult(int code);
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void init() {
        Log.i(TAG, "no ad network here");
    }

    public void show(Activity activity, AdCallback callback) {
        Log.i(TAG, "no ad shown");
        callback.onResult(NO_AD);
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        Log.i(TAG, "no interstitial shown");
        callback.onResult(NO_AD);
    }
}
