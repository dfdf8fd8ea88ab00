/*
 * Shared Robolectric helpers and tests for SSA; SNATest reuses open, idle and nextPage. open
 * builds an activity from an explicit intent, takes it through create, start and resume only, and
 * then runs 100 ms of looper time. The tests click controls, advance the looper, and assert on
 * toasts, the plan fields, the loading dialog, started pages and whether the screen finishes.
 */
package q.ae.c.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import app.startup.StartupGate;

/**
 * SSA opened by intent and resumed. Its window is not attached: once attached, the one-time slider
 * hint (posted on attach) stops 200 ms later in SSA.showSliderHint on a ClassCastException, as the
 * hidden guide key is the same hidden key under which billing stores a String. The other jobs run.
 */
@RunWith(RobolectricTestRunner.class)
public class SSATest {

    static <T extends Activity> T open(Class<T> screen) {
        // setup() would add postCreate and visible(). visible() attaches the window, which the
        // class comment explains is avoided, so the screen stops at resume.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                .create().start().resume().get();
        // 100 ms run the work the start-up posted before a test clicks anything.
        idle(Duration.ofMillis(100));
        return activity;
    }

    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static String nextPage() {
        // Reads the application's started-activity queue, which also records starts made by
        // activities, and removes the intent it returns. Gives null when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    /** The card and each of the banner's four pages buy; the purchase ends unpaid. */
    @Test
    public void buyFromCardOrBannerEndsUnpaidOnTheFailureToast() {
        SSA screen = open(SSA.class);
        screen.binding.cardContainer.performClick();
        idle(Duration.ofSeconds(2));
        assertEquals("\uFFFD", ShadowToast.getTextOfLatestToast());
        // The banner must have built its four pages before the first one is clicked.
        assertEquals(4, screen.binding.bannerView.getChildCount());
        screen.binding.bannerView.getChildAt(0).performClick();
        idle(Duration.ofSeconds(2));
        // shownToastCount counts every toast shown in this test, so 2 means the banner click added
        // exactly one toast after the card's.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void trialSwitchSwapsThePlan() {
        SSA screen = open(SSA.class);
        // The first switch click gives showLoadingFlag false and planIndex getDefaultCode(); the
        // second gives true and resolveMode(). Expected values are read from StartupGate.facade
        // when asserting, so the test follows whatever the facade returns.
        screen.binding.weekTrialSwitch.performClick();
        assertFalse(screen.showLoadingFlag);
        assertEquals(StartupGate.facade.getDefaultCode(), screen.planIndex);
        screen.binding.weekTrialSwitch.performClick();
        assertTrue(screen.showLoadingFlag);
        assertEquals(StartupGate.facade.resolveMode(), screen.planIndex);
    }

    @Test
    public void restoreWaitsThenKeepsAnUnpaidUserHere() {
        SSA screen = open(SSA.class);
        screen.binding.restoreText.performClick();
        // The loading dialog shows at once. After 4 seconds the field must be null, not merely
        // hidden, and the unpaid user stays on the screen.
        assertTrue(screen.loadingDialog.isShowing());
        idle(Duration.ofSeconds(4));
        assertNull(screen.loadingDialog);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closeLeaves() {
        SSA screen = open(SSA.class);
        screen.binding.closeBtn.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksOpenTheirPages() {
        SSA screen = open(SSA.class);
        // Each link must start one activity. nextPage removes it, so every assertion reads the
        // page of its own click.
        for (View link : new View[]{screen.binding.termsText, screen.binding.privacyText, screen.binding.centerText}) {
            link.performClick();
            assertEquals("\uFFFD", nextPage());
        }
    }
}
