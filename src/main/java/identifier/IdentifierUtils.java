/*
 * Gives the calling app's identity to vendor id services.
 */
package identifier;

import android.content.Context;

public final class IdentifierUtils {
    private IdentifierUtils() {
    }

    /** The caller's identifier for the vendor service: its package name. */
    public static String getIdentifier(Context context) {
        // A null context gives an empty string instead of throwing.
        return context == null ? "" : context.getPackageName();
    }
}
