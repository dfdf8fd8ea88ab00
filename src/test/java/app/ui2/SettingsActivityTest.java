/*
 * Drives SettingsActivity under Robolectric: each test sets the safety level and the subscriber
 * flags, builds the screen through start, clicks one binding view and checks the intent the
 * application recorded. Clicks and checks come in pairs, since next pops one recorded launch per
 * call and nextScreen reduces it to the target class name. The safety level and both subscriber
 * flags are shared across tests, so reset restores them after each one.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.billing.BillingManager;
import app.purchase.NSBA;
import app.reminder.ReminderActivity;
import app.startup.PremiumStatus;
import app.startup.StartupGate;
import decoder.StringDecoder;
import prefs.DailyCounter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Every hidden string, as the decoder gives it: an action, a URL or a key that equals no real text. */
    private static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Runs even after a failed test, so a subscription or safety level set by one test cannot leak
     * into the next.
     */
    @After
    public void reset() {
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
        StartupGate.facade.safetyLevel = 0;
    }

    /**
     * The level is written before setup() runs the activity through create, start and resume, so
     * the screen is built with it in place.
     */
    private static SettingsActivity start(int safetyLevel) {
        StartupGate.facade.safetyLevel = safetyLevel;
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static void subscribe() {
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
    }

    /**
     * Pops the oldest started intent, or null when none is left, so each call moves on to the next
     * launch.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String nextScreen() {
        return next().getComponent().getClassName();
    }

    @Test
    public void subscriptionsOpenThePaywall() {
        start(0).binding.settingSubs.performClick();
        assertEquals(NSBA.class.getName(), nextScreen());
    }

    /** Its URL at safety level 0; at 1 the URL for a subscriber, else the paywall; at 3 always the paywall. */
    @Test
    public void manageSubscriptionsOpensItsUrlOrThePaywall() {
        // Each start builds a fresh activity; every click here starts one intent, which the
        // following line consumes.
        start(0).binding.manageSubs.performClick();
        assertEquals(HIDDEN, next().getDataString());
        start(1).binding.manageSubs.performClick();
        assertEquals(NSBA.class.getName(), nextScreen());
        // The subscription stays on for the level 3 case below, so that case shows the paywall
        // even for a subscriber.
        subscribe();
        start(1).binding.manageSubs.performClick();
        assertEquals(HIDDEN, next().getDataString());
        start(3).binding.manageSubs.performClick();
        assertEquals(NSBA.class.getName(), nextScreen());
    }

    /** Shown from safety level 2; opens the refund form only for a subscriber with a stored order id. */
    @Test
    public void requestRefundOpensTheFormWhenAnOrderIsStored() {
        // Subscribing only after this check means the level 2 screen below is built for a
        // subscriber.
        assertEquals(View.GONE, start(1).binding.requestRefund.getVisibility());
        subscribe();
        SettingsActivity settings = start(2);
        settings.binding.requestRefund.performClick();
        // Runs what the click posted to the main thread, so the toast has been shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        assertEquals(HIDDEN, ShadowToast.getTextOfLatestToast());
        // With an order id stored under the key BillingManager gives, the same click on the same
        // activity opens ReminderActivity.
        DailyCounter.putString(BillingManager.Companion.getLastOrderId(), "GPA.3301-0000-1111-22222");
        settings.binding.requestRefund.performClick();
        assertEquals(ReminderActivity.class.getName(), nextScreen());
    }

    @Test
    public void rateAndAboutOpenTheStore() {
        SettingsActivity settings = start(0);
        settings.binding.rateReview.performClick();
        // Both entries build the store URL from the activity's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), next().getDataString());
        settings.binding.aboutUs.performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), next().getDataString());
    }

    @Test
    public void privacyAndTermsOpenTheirUrls() {
        SettingsActivity settings = start(0);
        settings.binding.privacyPolicy.performClick();
        assertEquals(HIDDEN, next().getDataString());
        settings.binding.termsUse.performClick();
        assertEquals(HIDDEN, next().getDataString());
    }

    @Test
    public void contactOpensAShareChooser() {
        start(0).binding.contactUs.performClick();
        Intent chooser = next();
        // Only the wrapped intent's action is compared, read back from the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(HIDDEN, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void closeFinishesTheScreen() {
        SettingsActivity settings = start(0);
        settings.binding.closeBtn.performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Eleven logo taps, then eleven taps on the right close button at safety level -1, reach the
     * copy of the device id; the clipboard service's name is hidden, so no service is found and
     * the copy stops there (SettingsActivity:102-109) with nothing copied.
     */
    @Test
    public void hiddenTapSequenceStopsOnTheHiddenClipboardName() {
        SettingsActivity settings = start(-1);
        for (int i = 0; i < 11; i++) {
            settings.binding.settingLogo.performClick();
        }
        // Only ten taps run in this loop; the eleventh is the one inside assertThrows, which
        // reaches the copy and fails there.
        for (int i = 0; i < 10; i++) {
            settings.binding.closeBtnRight.performClick();
        }
        // Confirms that no service exists under the hidden name before that last tap.
        assertNull(settings.getSystemService(HIDDEN));
        assertThrows(NullPointerException.class, settings.binding.closeBtnRight::performClick);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }
}
