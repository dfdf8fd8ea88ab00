/*
 * Checks the home screen's routing: banner pages and continue open PreviewActivity or the NSBA
 * paywall depending on the gate's safety level and premium state, and a counted store prompt
 * appears from the fourth open. Further tests cover the settings and pro buttons, the one-time ad,
 * the update prompt and back. Every switch is static state (the billing override, PremiumStatus,
 * StartupGate.facade's fields and config LiveData, UsageCounter.count), which reset restores after
 * each test. next takes the latest activity start off the application's queue, so each call sees a
 * new intent or null.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ai.face.future.futureme.R;
import app.billing.BillingManager;
import app.face.core.common.UsageCounter;
import app.preview.PreviewActivity;
import app.purchase.NSBA;
import app.settings.SettingsHolder;
import app.startup.PremiumStatus;
import app.startup.StartupGate;
import decoder.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
        StartupGate.facade.safetyLevel = 0;
        StartupGate.facade.blocked = false;
        StartupGate.facade.proceed = true;
        StartupGate.facade.deviceToken = "";
        // Posting a fresh SettingsHolder drops any update config a test pushed, so later tests are
        // offered no newer version.
        StartupGate.facade.configLiveData.setValue(new SettingsHolder());
        // Set back to 0 so the count of opened effects, which decides when the store prompt
        // appears, starts over in each test.
        UsageCounter.count = 0;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String modeKey() {
        // The extra name under which the home screen passes the chosen mode to PreviewActivity.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private static int resId(Drawable drawable) {
        // Which drawable resource Robolectric created the drawable from, so images are compared by
        // resource id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The banner has four pages; the shown page sets the continue button and the background. */
    @Test
    public void bannerPageSetsContinueButtonAndBackground() {
        MainActivity main = start();
        assertEquals(4, main.binding.bannerView.getChildCount());
        assertEquals(R.drawable.btn_continue_old, resId(main.binding.continueBtn.getDrawable()));
        assertEquals(R.drawable.bg_home_nav_old, resId(main.binding.mainBavBg.getDrawable()));
        // Seven virtual seconds let the banner's automatic scroll move to position 1, which
        // switches both images to the young set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(1, main.bannerPosition);
        assertEquals(R.drawable.btn_continue_young, resId(main.binding.continueBtn.getDrawable()));
        assertEquals(R.drawable.bg_home_nav_young, resId(main.binding.mainBavBg.getDrawable()));
    }

    /**
     * Continue or a page click: an unpaid user gets the effect at safety level 0 and the paywall
     * at 3; a subscriber (the test's own premium override) gets the clicked page's effect at 3.
     */
    @Test
    public void continueGoesToTheEffectOrThePaywallByGateAndBilling() {
        MainActivity main = start();
        main.binding.continueBtn.performClick();
        Intent intent = next();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // A default of -1 makes a missing extra fail clearly; continue opens the page shown, here
        // still page 0.
        assertEquals(0, intent.getIntExtra(modeKey(), -1));

        // The level is read when continue is clicked: the same activity, not rebuilt, now sends
        // the same click to the paywall.
        StartupGate.facade.safetyLevel = 3;
        main.binding.continueBtn.performClick();
        assertEquals(NSBA.class.getName(), next().getComponent().getClassName());

        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
        // A page click passes that page's index, here 2, as the mode, and with premium active the
        // level of 3 no longer leads to the paywall.
        main.binding.bannerView.getChildAt(2).performClick();
        intent = next();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(modeKey(), -1));
    }

    /**
     * From the third effect opened on, an unpaid user with a store token is shown the counted
     * store prompt; its button opens the store and the prompt closes after its one counted click.
     */
    @Test
    public void thirdEffectShowsTheCountedStorePrompt() {
        StartupGate.facade.deviceToken = "other.app";
        MainActivity main = start();
        // The first three continues still open the effect; the fourth starts nothing and shows the
        // prompt instead.
        for (int i = 0; i < 3; i++) {
            main.binding.continueBtn.performClick();
            assertEquals(PreviewActivity.class.getName(), next().getComponent().getClassName());
        }
        main.binding.continueBtn.performClick();
        assertNull(next());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_center).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=other.app", store.getDataString());
        // The check waits 500 virtual ms so any delayed dismissal has run before the prompt is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(prompt.isShowing());
    }

    /** Settings opens SettingsActivity; the pro button opens the paywall, for a subscriber too. */
    @Test
    public void settingsAndProButtonsOpenTheirScreens() {
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
        MainActivity main = start();
        main.binding.homeSetting.performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        // Each click must start exactly its own activity, read off in order by next.
        main.binding.homePro.performClick();
        assertEquals(NSBA.class.getName(), next().getComponent().getClassName());
    }

    /** A blocked user is shown an ad on the first resume only; the ad stand-in shows none. */
    @Test
    public void blockedUserIsShownAnAdOnce() {
        StartupGate.facade.blocked = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pause then resume gives a second onResume; the log must still hold exactly one "no ad
        // shown", so the ad runs on the first resume only.
        main.pause().resume();
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.equals("no ad shown")).count());
    }

    /**
     * A newer version in the remote config brings the update prompt, whose button opens the store
     * at the config's label; when the gate does not let the user proceed, a forced update opens
     * the store at once and closes home.
     */
    @Test
    public void newerVersionPromptsOrForcesTheStore() {
        SettingsHolder update = new SettingsHolder();
        // The test relies on 193 being newer than the app's own version code, so the prompt
        // appears.
        update.versionCode = 193;
        update.label = "ai.face.future.futureme";
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // setValue on the main thread delivers to the resumed activity's observer at once, so the
        // prompt is showing right after this line.
        StartupGate.facade.configLiveData.setValue(update);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_right).performClick();
        assertEquals("market://details?id=" + update.label, next().getDataString());
        // The first activity is torn down so its observer and dialog cannot act on the second
        // launch.
        first.pause().stop().destroy();

        StartupGate.facade.proceed = false;
        // enabled marks the update as forced; update is still the LiveData's current value, so the
        // new activity receives it when it starts observing.
        update.enabled = true;
        MainActivity main = start();
        assertEquals("market://details?id=" + update.label, next().getDataString());
        assertTrue(main.isFinishing());
    }

    /** Back from home goes to the launcher's home screen. */
    @Test
    public void backGoesToTheLauncherHome() {
        start().onBackPressed();
        // Back must start an intent in the home category, which sends the user to the launcher.
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }
}
