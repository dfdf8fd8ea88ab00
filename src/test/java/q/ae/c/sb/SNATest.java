/*
 * Robolectric tests of SNA's clicks. Each test opens the screen through SSATest.open and, where
 * work is posted, advances the looper with SSATest.idle before asserting. They check that the
 * month and year containers swap selection and hint views, that cardContainer leads to a toast
 * without finishing, and that each link starts an activity while closeBtn finishes.
 */
package q.ae.c.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SNA opened as in SSATest (window not attached, for the same hidden-key stop in its slider hint). */
@RunWith(RobolectricTestRunner.class)
public class SNATest {

    @Test
    public void monthAndYearChoiceSwapSelectionAndHint() {
        // Year is selected from the start. The month click moves the selection and shows
        // hintContent1 in place of hintContent, and a year click moves both back.
        SNA screen = SSATest.open(SNA.class);
        assertTrue(screen.binding.yearContainer.isSelected());
        screen.binding.monthContainer.performClick();
        assertTrue(screen.binding.monthContainer.isSelected());
        assertFalse(screen.binding.yearContainer.isSelected());
        assertEquals(View.VISIBLE, screen.binding.hintContent1.getVisibility());
        assertEquals(View.GONE, screen.binding.hintContent.getVisibility());
        screen.binding.yearContainer.performClick();
        assertTrue(screen.binding.yearContainer.isSelected());
        assertEquals(View.VISIBLE, screen.binding.hintContent.getVisibility());
    }

    @Test
    public void buyEndsUnpaidOnTheFailureToast() {
        SNA screen = SSATest.open(SNA.class);
        screen.binding.cardContainer.performClick();
        // Two seconds let the posted purchase work reach its toast. The screen must stay open,
        // since the purchase is not completed.
        SSATest.idle(Duration.ofSeconds(2));
        assertEquals("\uFFFD", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndCloseLeaves() {
        SNA screen = SSATest.open(SNA.class);
        // Each link click must start exactly one activity, and its data string is checked.
        // nextPage removes that intent, so each link is checked against its own page.
        for (View link : new View[]{screen.binding.termsText, screen.binding.privacyText, screen.binding.centerText}) {
            link.performClick();
            assertEquals("\uFFFD", SSATest.nextPage());
        }
        screen.binding.closeBtn.performClick();
        assertTrue(screen.isFinishing());
    }
}
