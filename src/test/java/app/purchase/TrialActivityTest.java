package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {

    /** Opens on a_s_t with its close button shown; close reports the exit and leaves. */
    @Test
    public void opensAndCloses() {
        TrialActivity screen = Robolectric.buildActivity(TrialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrialActivity.class)).setup().get();
        assertEquals(View.VISIBLE, screen.binding.closeBtn.getVisibility());
        int logged = FirebaseAnalytics.loggedEvents().size();
        screen.binding.closeBtn.performClick();
        assertEquals(logged + 1, FirebaseAnalytics.loggedEvents().size());
        assertTrue(screen.isFinishing());
    }
}
