/*
 * Launches the app from its splash screen and checks where startup leads: the paywall for an
 * unpaid user, MainActivity for a premium one, a wait up to the tick limit when the gate is not
 * ready, and a blocking dialog when it is suspicious. The gate and billing flags are static, so
 * restoreGate puts them back after every test: not premium, not suspicious, ready, five ticks.
 * AppHost.launch runs the launcher activity and whatever it starts for a span of virtual time and
 * returns the screens in the order they opened.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.billing.BillingManager;
import app.purchase.NSBA;
import app.startup.PremiumStatus;
import app.startup.StartupGate;
import app.ui2.MainActivity;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void restoreGate() {
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
        StartupGate.CURRENT.suspicious = false;
        StartupGate.CURRENT.ready = true;
        StartupGate.CURRENT.maxTicks = 5;
    }

    /**
     * The launcher is the splash; once the gate is ready it opens the next screen and finishes.
     * A user with nothing stored is not subscribed: the next screen is the paywall NSBA.
     */
    @Test
    public void launcherSplashSendsAnUnpaidUserToThePaywall() {
        // Three virtual seconds let a ready gate move past the splash; screen 0 is the splash and
        // screen 1 whatever it started.
        List<AppHost.Screen> screens = new AppHost().launch(Duration.ofSeconds(3));
        assertEquals(SplashActivity.class.getName(), screens.get(0).name);
        assertTrue(screens.get(0).activity.isFinishing());
        assertEquals(NSBA.class.getName(), screens.get(1).name);
        // Launch must have logged at least one analytics event through the app's Application.
        assertFalse("the Application hands Analytics its Firebase", FirebaseAnalytics.loggedEvents().isEmpty());
    }

    /** A subscriber by the code's own premium override with an active session reaches MainActivity. */
    @Test
    public void subscriberReachesMainActivity() {
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
        List<AppHost.Screen> screens = new AppHost().launch(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), screens.get(1).name);
        // A null error means MainActivity came up without a recorded error.
        assertNull(screens.get(1).error);
    }

    @Test
    public void notReadyGateWaitsUntilTheTickLimit() {
        StartupGate.CURRENT.ready = false;
        // With maxTicks at 3 the splash waits three ticks for the gate and then opens the paywall
        // anyway.
        StartupGate.CURRENT.maxTicks = 3;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles in 10 ms steps until two ticks have passed, a point at which no screen may have
        // been started yet.
        while (splash.tickCount < 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // About one more second of virtual time reaches the third tick, after which the paywall is
        // started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1020));
        assertEquals(NSBA.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void suspiciousGateBlocksWithADialogAndOpensNothing() {
        StartupGate.CURRENT.suspicious = true;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Ten virtual seconds is far past any tick limit, so opening nothing here is not just a
        // matter of timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());
    }
}
