/*
 * Exercises the ad-removal paywall for an unpaid user: each test opens the screen by explicit
 * intent, clicks one control and advances the main looper by virtual time so delayed steps run.
 * Purchase and restore never succeed here, so the checks are that the screen stays open, that the
 * failure toast or loading dialog appears, and that each link starts an activity. nextPage is
 * shared with the other paywall tests in this package.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ad-removal paywall, opened by intent as the host does; the looper runs by time. */
@RunWith(RobolectricTestRunner.class)
public class AdRemovalActivityTest {

    private static AdRemovalActivity open() {
        // Built through setup, so create, start and resume have run and the binding exists before
        // any click.
        return Robolectric.buildActivity(AdRemovalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdRemovalActivity.class)).setup().get();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The page the next started intent opens: its data, hidden like every link of the code. */
    static String nextPage() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call takes the next intent off Robolectric's queue, so links are checked one by
        // one; null when nothing was started, which makes the comparison fail instead of throwing.
        return next == null ? null : next.getDataString();
    }

    @Test
    public void buyEndsUnpaidOnTheFailureToast() {
        AdRemovalActivity screen = open();
        screen.binding.cardContainer.performClick();
        // Two virtual seconds let the purchase attempt run to its toast.
        idle(Duration.ofSeconds(2));
        assertEquals("\uFFFD", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void restoreWaitsThenKeepsAnUnpaidUserHere() {
        AdRemovalActivity screen = open();
        screen.binding.restoreText.performClick();
        // The dialog shows at once on the click; after four virtual seconds it has been dismissed
        // and the field cleared to null, not just hidden.
        assertTrue(screen.loadingDialog.isShowing());
        idle(Duration.ofSeconds(4));
        assertNull(screen.loadingDialog);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closeLeavesWithoutMainForAnotherSource() {
        AdRemovalActivity screen = open();
        screen.binding.closeBtn.performClick();
        assertTrue(screen.isFinishing());
        // Close only finishes: no activity is started for a screen opened by this plain intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirPages() {
        AdRemovalActivity screen = open();
        for (View link : new View[]{screen.binding.termsText, screen.binding.privacyText, screen.binding.centerText}) {
            link.performClick();
            assertEquals("\uFFFD", nextPage());
        }
    }
}
