/*
 * Everything is static: CURRENT, facade and INSTANCE are shared objects created when the class
 * loads. Their getters return either a public field a caller may overwrite or a constant. Only
 * openStore, getDeviceId and startSession touch anything outside the class.
 */
package app.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.settings.SettingsHolder;
import q.ae.c.b.FAPC;

/**
 * The app's start-up gate: the decision the splash polls and the settings the screens branch on.
 * Its remote config is not reachable here, so it holds the local defaults: ready at once, not
 * suspicious, safety level 0, nothing blocked or unlocked, no store token, and no config or flag
 * published. The remote values are fields, so a test can set what the config would have said.
 */
public final class StartupGate {

    public static final Decision CURRENT = new Decision();
    public static final Facade facade = new Facade();
    public static final Counter INSTANCE = new Counter();

    private StartupGate() {
    }

    public static boolean isRealProcessingEnabled() {
        return true;
    }

    public static boolean isDailyTrialEnabled() {
        return false;
    }

    public static final class Decision {
        public boolean suspicious;
        /**
         * Starts true, so a poller sees ready on its first check.
         */
        public boolean ready = true;
        public int maxTicks = 5;

        public boolean isSuspicious() {
            return suspicious;
        }

        public int getMaxTicks() {
            return maxTicks;
        }

        public boolean isReady() {
            return ready;
        }
    }

    public static final class Counter {
        public int count;

        public int getCount() {
            return count;
        }
    }

    public static final class ConfigRepository {
        public static final ConfigRepository instance = new ConfigRepository();

        public String getDeviceId() {
            // Reads the ANDROID_ID secure setting through FAPC's content resolver on every call;
            // nothing is cached.
            return Settings.Secure.getString(FAPC.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static final class Facade {
        public int safetyLevel;
        public int mode = 3;
        public int defaultCode = 1;
        public boolean blocked;
        public boolean proceed = true;
        /**
         * An empty string rather than null, so obtainDeviceToken never returns null until a caller
         * writes null here.
         */
        public String deviceToken = "";
        /**
         * Created without a value, so getValue returns null and observers receive nothing until a
         * value is set or posted.
         */
        public final MutableLiveData<SettingsHolder> configLiveData = new MutableLiveData<>();
        public final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();

        public int getSafetyLevel() {
            return safetyLevel;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean canProceed() {
            return proceed;
        }

        /**
         * From here to isOpen, the methods return constants and read no field, so setting a field
         * cannot change them.
         */
        public boolean isUnlocked() {
            return false;
        }

        public boolean isBypassEnabled() {
            return false;
        }

        public boolean isAllowed() {
            return true;
        }

        public boolean hasCache() {
            return false;
        }

        public boolean hasDelayConfig() {
            return false;
        }

        public boolean isFlagged() {
            return false;
        }

        public boolean isOpen() {
            return true;
        }

        /**
         * resolveMode and getDefaultCode, by contrast, read fields, so writing mode or defaultCode
         * changes what they return.
         */
        public int resolveMode() {
            return mode;
        }

        public int getDefaultCode() {
            return defaultCode;
        }

        public int getRegionLevel() {
            return 0;
        }

        public int retryLevel() {
            return 0;
        }

        /**
         * The activity argument is not used; the stored token comes back as is.
         */
        public String obtainDeviceToken(Activity activity) {
            return deviceToken;
        }

        public String purchaseEvent() {
            return "purchase";
        }

        public void startSession() {
            // Sets the shared PremiumStatus flag; nothing in this class clears it.
            PremiumStatus.getInstance().active = true;
        }

        public LiveData<SettingsHolder> getConfigLiveData() {
            // Returned as read-only LiveData, so callers can observe the value but not set it.
            return configLiveData;
        }

        public LiveData<Boolean> getFlagLiveData() {
            return flagLiveData;
        }

        /** Opens the store page of the given package in whatever app handles it. */
        public void openStore(Activity activity, String packageName) {
            try {
                // If no app can open market links, the exception is printed and the call returns
                // without leaving the activity.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
