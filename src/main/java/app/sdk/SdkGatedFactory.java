/*
 * Chooses the platform random source by Android API level. Level 34 or newer, or a level that
 * cannot be detected, selects PlatformThreadLocalRandom; otherwise the superclass default is used.
 */
package app.sdk;

import util.random.RandomSource;

public class SdkGatedFactory extends b6.PlatformImplementations {
    private boolean isSdkAtLeast(int sdkInt) {
        Integer currentSdk = SdkVersion.sdkInt;
        // An unknown level counts as new enough.
        return currentSdk == null || currentSdk >= sdkInt;
    }

    @Override
    public RandomSource defaultPlatformRandom() {
        return isSdkAtLeast(34) ? new j6.PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    public static final class SdkVersion {
        /**
         * Computed once when the class is initialized.
         */
        public static final Integer sdkInt = detectSdkInt();

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        private static Integer detectSdkInt() {
            Integer detected = null;
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Object value = versionClass.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    detected = (Integer) value;
                }
            } catch (Throwable ignored) {
            }
            // A missing, non-Integer, zero or negative value becomes null.
            return detected != null && detected > 0 ? detected : null;
        }
    }
}
