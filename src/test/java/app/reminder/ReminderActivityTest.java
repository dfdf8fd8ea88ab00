/*
 * Checks the refund-reminder form under a forced premium session: start turns on BillingManager's
 * premium override and PremiumStatus before building the activity, and reset turns both off after
 * every test. Tests seed DailyCounter preferences before launch, then read the form's four state
 * views through assertState and the stored request through the decoded key HIDDEN. Clicks are
 * followed by virtual-time idles, since the form's changes appear only after the looper has run.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import app.binding.RejectReasonBinding;
import app.startup.PremiumStatus;
import decoder.StringDecoder;
import prefs.DailyCounter;

/**
 * The refund form keeps its request date and the order id under hidden preference keys, which
 * are one and the same key here, and reads and writes dates in a hidden pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    /**
     * The key the form stores its request under, decoded once for the class; the refusal toast is
     * expected to show this same text.
     */
    private static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Compared verbatim after it has passed through preferences and the order field.
     */
    private static final String ORDER = "GPA.3301-0000-1111-22222";

    @After
    public void reset() {
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
    }

    private static ReminderActivity start() {
        // Both flags are set before buildActivity, so the form sees a premium user when it is
        // created.
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
        return Robolectric.buildActivity(ReminderActivity.class).setup().get();
    }

    /**
     * Each argument is a View visibility constant, in the order reason, wait, confirm, reject.
     */
    private static void assertState(RejectReasonBinding b, int reason, int wait, int confirm, int reject) {
        assertEquals(reason, b.reasonEdit.getVisibility());
        assertEquals(wait, b.waitProcess.getVisibility());
        assertEquals(confirm, b.confirmProcess.getVisibility());
        assertEquals(reject, b.rejectProcess.getVisibility());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stored order id is shown, on a secure window. */
    @Test
    public void showsTheStoredOrderId() {
        // Stored under the last-order-id key before launch, so the form can fill orderEdit from it
        // when created.
        DailyCounter.putString(BillingManager.Companion.getLastOrderId(), ORDER);
        ReminderActivity form = start();
        assertEquals(ORDER, form.binding.orderEdit.getText().toString());
        // Masking the flags down to FLAG_SECURE keeps other window flags out of the comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The stored order reads as a stored request (the keys are one), so the form opens waiting; its
     * button ("remind again") deletes the request and shows the form. An empty reason is refused
     * with a toast and stores nothing; with a reason, submit stores the request and shows "wait".
     */
    @Test
    public void submitWithOrderAndReasonStoresTheRequestAndWaits() {
        DailyCounter.putString(BillingManager.Companion.getLastOrderId(), ORDER);
        ReminderActivity form = start();
        // Waiting state: only waitProcess is visible.
        assertState(form.binding, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        form.binding.btnContinue.performClick();
        // 700 ms of virtual time let the delayed switch back to the reason form run.
        idle(700);
        assertState(form.binding, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        // getString returns "" rather than the null default, so the request is deleted by writing
        // an empty value, not by removing the key.
        assertEquals("", DailyCounter.getString(HIDDEN, null));

        form.binding.btnContinue.performClick();
        // Idling for zero time runs only work already due, which is enough for the refusal toast.
        idle(0);
        assertEquals(HIDDEN, ShadowToast.getTextOfLatestToast());
        assertEquals("", DailyCounter.getString(HIDDEN, null));

        form.binding.reasonEdit.setText("charged twice");
        form.binding.btnContinue.performClick();
        idle(1000);
        assertState(form.binding, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // The request saved under the shared key is the order id the form holds.
        assertEquals(ORDER, DailyCounter.getString(HIDDEN, null));
    }

    /**
     * The days since the stored date decide the state. The form's own date pattern is hidden, so a
     * date it writes is that one literal and every date reads as the same instant: the days since
     * are 0 and a request of 12 days ago still waits (confirm and reject are not reached:
     * ReminderActivity:31, :69-70).
     */
    @Test
    public void storedDateDecidesTheStateUnderTheHiddenPattern() {
        // Built but not set up, so get() gives the activity before onCreate, and its dateFormat
        // can write the seed date first.
        ActivityController<ReminderActivity> form = Robolectric.buildActivity(ReminderActivity.class);
        long twelveDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(12);
        // Formatting with the form's own dateFormat means the seed reads back with the exact
        // pattern the form parses with.
        DailyCounter.putString(HIDDEN, form.get().dateFormat.format(new Date(twelveDaysAgo)));
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
        // setup runs onCreate only now, after the seed date and both premium flags are in place.
        assertState(form.setup().get().binding, View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }
}
