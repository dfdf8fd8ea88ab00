/*
 * Application subclass that stores itself as a static instance in onCreate, hands the analytics
 * client to Analytics and starts billing with the SKU tables. Other classes reach the context
 * through getInstance, so they must run after onCreate; before that it returns null. The static
 * initializer fills every table with non-null entries before any code can read them. productIds
 * index 9 is passed to billing as the one in-app product, and every other entry is passed as a
 * subscription.
 */
package q.ae.c.b;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import app.analytics.Analytics;
import app.billing.BillingManager;

/**
 * The Application class: starts analytics and billing, and holds the app's SKU tables.
 * The SKU ids and prices are not in the source, so every entry is empty.
 */
public class FAPC extends Application {

    public static final String[] productIds = new String[16];
    public static final String[] defaultPrices = new String[16];
    public static final String[] planIds = new String[4];
    public static final String[] trialPlanIds = new String[4];
    public static final String[] planPrices = new String[4];
    public static int promptCount = 0;
    public static int promptLimit = 3;

    private static FAPC instance;

    static {
        for (String[] table : new String[][]{productIds, defaultPrices, planIds, trialPlanIds, planPrices}) {
            java.util.Arrays.fill(table, "");
        }
    }

    public static FAPC getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code triggered by the analytics and billing setup can already read
        // getInstance.
        instance = this;
        Analytics.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));
        // Passes productIds[9] as the only one-time product and the other fifteen entries as
        // subscriptions.
        BillingManager.Companion.initialize(this, subscriptionIds(), new String[]{productIds[9]}, 5000L);
    }

    /** Every product but the one in-app product (ad removal, productIds[9]) is a subscription. */
    private static String[] subscriptionIds() {
        // The result is one slot shorter than productIds (15 for 16) because index 9 is skipped. j
        // advances only when an entry is copied, so order is kept: productIds[10] lands in ids[9].
        String[] ids = new String[productIds.length - 1];
        for (int i = 0, j = 0; i < productIds.length; i++) {
            if (i != 9) {
                ids[j++] = productIds[i];
            }
        }
        return ids;
    }

    /** Where captured photos are saved. */
    public static String getSaveDir() {
        // Reads instance directly, so it throws NullPointerException if called before onCreate.
        // The trailing separator lets callers append a file name.
        return instance.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** Where processed results are written. */
    public static String outputDir() {
        // Same precondition as getSaveDir, but it points into the app's private files directory
        // instead of the cache.
        return instance.getFilesDir().getAbsolutePath() + File.separator;
    }
}
