/*
 * Runs the premium paywall through the same checks as the ad-removal screen: buy fails with the
 * toast and keeps the screen open, close finishes it, and each link starts an activity whose data
 * is compared. It differs in restore, which opens no loading dialog at all. Links are read through
 * AdRemovalActivityTest.nextPage, which takes the next started intent from the application.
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

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseActivityTest {

    private static PremiumPurchaseActivity open() {
        // Opened through setup with an explicit intent, so the binding exists before any click.
        return Robolectric.buildActivity(PremiumPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PremiumPurchaseActivity.class)).setup().get();
    }

    @Test
    public void buyEndsUnpaidOnTheFailureToast() {
        PremiumPurchaseActivity screen = open();
        screen.binding.cardContainer.performClick();
        // Advances two seconds of virtual time on the main looper so the purchase attempt reaches
        // its failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("\uFFFD", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Restore is a no-op click as written: nothing is shown and the screen stays. */
    @Test
    public void restoreDoesNothing() {
        PremiumPurchaseActivity screen = open();
        screen.binding.restoreText.performClick();
        // The field stays null after the click, whereas on the ad-removal screen restore shows the
        // dialog and clears the field only later.
        assertNull(screen.loadingDialog);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closeGoesBack() {
        PremiumPurchaseActivity screen = open();
        screen.binding.closeBtn.performClick();
        // Closing has to finish this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksOpenTheirPages() {
        PremiumPurchaseActivity screen = open();
        for (View link : new View[]{screen.binding.termsText, screen.binding.privacyText, screen.binding.centerText}) {
            link.performClick();
            assertEquals("\uFFFD", AdRemovalActivityTest.nextPage());
        }
    }
}
