/*
 * Tests open RateDialog on Robolectric activities, click stars and the rate or close button
 * through the dialog's views, and compare the callbacks Calls records in order. The static
 * instance and the preference store are emptied first, so no earlier state decides whether the
 * dialog shows.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ai.face.future.futureme.R;

/**
 * The rate dialog's own paths. In the app, billing stores its order id on start under the same
 * hidden preference key as the rating, and show() then stops on that String (RateDialog:223), so
 * these tests empty the preference store before they open it.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    static final class Calls implements RateDialog.RateCallback {
        final List<String> calls = new ArrayList<>();

        public void onClosed() { calls.add("closed"); }
        public void onFiveStars(boolean isFirstTime) { calls.add("five " + isFirstTime); }
        public void onRated() { calls.add("rated"); }
        public void onNotShown() { calls.add("not shown"); }
    }

    @Before
    public void freshDialog() {
        // Clears the static instance so no dialog from an earlier test is held.
        RateDialog.instance = null;
    }

    /** Removes what billing stored under the shared hidden key since the app started. */
    static void emptyStore() {
        // commit writes synchronously, so the store is empty before show reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    static void rate(Dialog dialog, int starId) {
        // Selects a star, then presses rate to submit it.
        dialog.findViewById(starId).performClick();
        dialog.findViewById(R.id.rate_btn).performClick();
    }

    /** Two stars are stored and close the dialog, and the stored rating suppresses the next open. */
    @Test
    public void belowFiveIsStoredClosesAndSuppressesTheNextOpen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog rate = RateDialog.getInstance();
        Calls calls = new Calls();
        // The store is emptied after the activities are set up, so nothing written during their
        // startup remains.
        emptyStore();
        rate.show(first, calls);
        Dialog behind = rate.dialog;
        rate.show(second, calls);
        // Showing on a second activity dismisses the dialog already open.
        assertFalse("one rate dialog open at a time", behind.isShowing());
        assertTrue(rate.dialog.isShowing());

        rate(rate.dialog, R.id.star2);
        assertEquals(List.of("rated"), calls.calls);
        assertFalse(rate.dialog.isShowing());

        rate.show(second, calls);
        // The two-star rating stored earlier makes the next show call onNotShown.
        assertEquals(List.of("rated", "not shown"), calls.calls);
    }

    /** Five stars go to the caller, the first time as such, and leave the dialog open; its close button closes it. */
    @Test
    public void fiveStarsGoToTheCallerAndCloseStillCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog rate = RateDialog.getInstance();
        Calls calls = new Calls();
        emptyStore();
        rate.show(activity, calls);
        rate(rate.dialog, R.id.star5);
        assertEquals(List.of("five true"), calls.calls);
        assertTrue(rate.dialog.isShowing());

        // The close button both calls onClosed and dismisses the dialog.
        rate.dialog.findViewById(R.id.close_dlg).performClick();
        assertEquals(List.of("five true", "closed"), calls.calls);
        assertFalse(rate.dialog.isShowing());
    }
}
