/*
 * Checks the trial paywall for an unpaid user: opening and closing with one analytics event,
 * purchases from both cards ending on the failure toast, restore's timed loading dialog, the legal
 * links, and the trial switch that changes planIndex. Logged events and shown toasts are counted
 * across the whole run, so each check compares with a count taken just before the click rather
 * than with a fixed number. Every click that starts delayed work is followed by an idle of the
 * main looper in virtual time.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ai.face.future.futureme.R;

/** The trial paywall, opened by intent as the host does, for a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {

    private static TrialActivity open() {
        return Robolectric.buildActivity(TrialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrialActivity.class)).setup().get();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Opens on a_s_t with its close button shown; close reports the exit and leaves. */
    @Test
    public void opensAndCloses() {
        TrialActivity screen = open();
        assertEquals(View.VISIBLE, screen.binding.closeBtn.getVisibility());
        // Counted just before the click, so the close must add exactly one event, whatever opening
        // the screen logged.
        int logged = FirebaseAnalytics.loggedEvents().size();
        screen.binding.closeBtn.performClick();
        assertEquals(logged + 1, FirebaseAnalytics.loggedEvents().size());
        assertTrue(screen.isFinishing());
    }

    /** The card and the month card each try a purchase, which ends unpaid on the failure toast. */
    @Test
    public void eachCardTriesAPurchaseThatEndsUnpaid() {
        TrialActivity screen = open();
        // Both cards run the same purchase path; the toast count is taken again for each card, so
        // each click must add exactly one toast.
        for (View card : new View[]{screen.binding.cardContainer, screen.binding.monthContainer}) {
            int toasts = ShadowToast.shownToastCount();
            card.performClick();
            // Two virtual seconds let the failed purchase show its toast.
            idle(Duration.ofSeconds(2));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("\uFFFD", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void restoreWaitsThenKeepsAnUnpaidUserHere() {
        TrialActivity screen = open();
        screen.binding.restoreText.performClick();
        assertTrue(screen.loadingDialog.isShowing());
        // Four virtual seconds cover the restore wait; afterwards the field is null rather than
        // only dismissed.
        idle(Duration.ofSeconds(4));
        assertNull(screen.loadingDialog);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void linksOpenTheirPages() {
        TrialActivity screen = open();
        for (View link : new View[]{screen.binding.termsText, screen.binding.privacyText, screen.binding.centerText}) {
            link.performClick();
            assertEquals("\uFFFD", AdRemovalActivityTest.nextPage());
        }
    }

    /** The trial switch turns the trial off and on, and with it the plan: the default plan, then the trial one. */
    @Test
    public void trialSwitchChangesThePlan() {
        TrialActivity screen = open();
        // From the opened state the first click turns the trial off, giving planIndex 1 and the
        // closed icon; the second turns it on again, giving 3 and the open icon.
        screen.binding.weekTrialSwitch.performClick();
        assertEquals(1, screen.planIndex);
        // getCreatedFromResId gives the drawable resource the switch now shows, so the icon is
        // checked by resource id rather than by pixels.
        assertEquals(R.drawable.ic_switch_trial_close, shadowOf(screen.binding.weekTrialSwitch.getDrawable()).getCreatedFromResId());
        screen.binding.weekTrialSwitch.performClick();
        assertEquals(3, screen.planIndex);
        assertEquals(R.drawable.ic_switch_trial_open, shadowOf(screen.binding.weekTrialSwitch.getDrawable()).getCreatedFromResId());
    }
}
