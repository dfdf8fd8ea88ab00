/*
 * Robolectric tests of BillingManager over the billing library's test client. Each test
 * initializes with two subscription ids and one in-app id, then idles the main looper so
 * connection and product lookup finish. Premium override, PremiumStatus and the client are static,
 * so reset() puts them back after every test. The listener records each callback as a short
 * string, so tests assert on the order of calls.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.startup.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String WEEK = "test.week";
    private static final String TRIAL = "test.trial";
    private static final String NO_ADS = "test.noads";

    private final List<String> calls = new ArrayList<>();
    private final BillingManager.PurchaseListener listener = new BillingManager.PurchaseListener() {
        @Override
        public void onPurchaseFailed(String message, String reason, boolean flag) {
            // Records only whether a message came, as "failed true" or "failed false".
            calls.add("failed " + (message != null));
        }

        @Override
        public void onPurchased(Purchase purchase, String productId, String currencyCode, double price) {
            calls.add("purchased");
        }

        @Override
        public void onPurchaseStarted() {
            calls.add("started");
        }

        @Override
        public void showLoading() {
            calls.add("loading");
        }
    };

    @Before
    public void initialize() {
        BillingManager.Companion.initialize(RuntimeEnvironment.getApplication(), new String[]{WEEK, TRIAL}, new String[]{NO_ADS}, 5000L);
        // The 100 ms idle lets the connection and product query callbacks run before a test reads
        // the lists.
        idle(Duration.ofMillis(100));
    }

    @After
    public void reset() {
        // Static state would otherwise carry premium status into the next test.
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
        BillingClient.resetForTest();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static List<String> ids(List<SkuItem> items) {
        List<String> ids = new ArrayList<>();
        for (SkuItem item : items) {
            ids.add(item.getProductId());
        }
        return ids;
    }

    @Test
    public void initializeConnectsAndListsTheProductsAsked() {
        List<SkuItem> subscriptions = BillingManager.Companion.getSubscriptionPurchases();
        assertTrue(ids(subscriptions).containsAll(List.of(WEEK, TRIAL)));
        assertTrue(ids(BillingManager.instance.inAppPurchases).contains(NO_ADS));
        // The live data holds the same list the subscription getter returns.
        assertEquals(subscriptions, BillingManager.Companion.getPurchasesLiveData().getValue());
    }

    @Test
    public void purchaseFlowEndsUnpaidOnTheFailureCall() {
        BillingManager.Companion.purchase(WEEK, Robolectric.buildActivity(Activity.class).get(), listener);
        idle(Duration.ofSeconds(1));
        // Only the failure call arrives, with a message, and neither subscription nor premium is
        // set.
        assertEquals(List.of("failed true"), calls);
        assertFalse(BillingManager.Companion.isSubscribed());
        assertFalse(BillingManager.Companion.isPremium());
    }

    /**
     * An id the app did not list is refused at once; an in-app id is taken, and the hidden product
     * types (equal) send it to the subscription list, so it ends on the retry path's failure.
     */
    @Test
    public void inAppProductIsLaunchedUnknownIdRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BillingManager.instance.launchPurchase("test.unknown", activity, listener);
        // The unknown id is refused synchronously, before any idling, and without a message.
        assertEquals(List.of("failed false"), calls);
        calls.clear();
        BillingManager.instance.launchPurchase(NO_ADS, activity, listener);
        idle(Duration.ofSeconds(6));
        assertEquals(List.of("loading", "started", "failed true"), calls);
    }

    @Test
    public void ownedPurchaseIsRefusedByTheSignatureCheck() {
        // WEEK is made an owned purchase in the client, so restore finds it but rejects it at
        // signature verification. The result is no purchase, no subscription and an empty last
        // purchase date.
        BillingClient.ownForTest(WEEK);
        BillingManager.Companion.restorePurchases();
        idle(Duration.ofMillis(100));
        assertFalse(BillingManager.instance.hasPurchase);
        assertFalse(BillingManager.Companion.isSubscribed());
        assertFalse(BillingManager.Companion.isPremium());
        assertEquals("", BillingManager.Companion.getLastPurchaseDate());
    }

    @Test
    public void restoreFindsNothingForAnUnpaidUser() {
        BillingManager.instance.restorePurchases();
        idle(Duration.ofMillis(100));
        // With nothing owned, both subscription checks stay false.
        assertFalse(BillingManager.instance.isSubscribed());
        assertFalse(BillingManager.instance.isSubscriptionValid());
    }

    @Test
    public void premiumOverrideCountsOnlyWithAnActiveSession() {
        BillingManager.Companion.setPremiumOverride(true);
        // The override alone is not enough; it counts once PremiumStatus is active, and then
        // isPremium follows.
        assertFalse(BillingManager.Companion.isSubscribed());
        PremiumStatus.getInstance().active = true;
        assertTrue(BillingManager.Companion.isSubscribed());
        assertTrue(BillingManager.Companion.isPremium());
    }

    @Test
    public void signatureVerifierChecksTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        // Signs the payload with SHA1withRSA. The signature and the X.509-encoded public keys are
        // Base64 text without line breaks.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        String otherKey = Base64.encodeToString(other.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.INSTANCE.verify(publicKey, "{\"orderId\":\"1\"}", signature));
        // A different key or a changed payload gives false.
        assertFalse(SignatureVerifier.INSTANCE.verify(otherKey, "{\"orderId\":\"1\"}", signature));
        assertFalse(SignatureVerifier.INSTANCE.verify(publicKey, "{\"orderId\":\"2\"}", signature));
        IOException hiddenKey = null;
        try {
            // The app's own key fails at decoding, which verify reports by throwing IOException
            // rather than returning false.
            SignatureVerifier.INSTANCE.verify(BillingManager.Companion.getPublicKey(), "{}", signature);
        } catch (IOException e) {
            hiddenKey = e;
        }
        assertNotNull("the app's hidden key is no key", hiddenKey);
    }
}
