package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ai.face.future.futureme.R;
import app.billing.BillingManager;
import app.face.core.common.UsageCounter;
import app.settings.SettingsHolder;
import app.startup.PremiumStatus;
import app.startup.StartupGate;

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
        StartupGate.facade.configLiveData.setValue(new SettingsHolder());
        UsageCounter.count = 0;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The banner has four pages; the shown page sets the continue button and the background. */
    @Test
    public void bannerPageSetsContinueButtonAndBackground() {
        MainActivity main = start();
        assertEquals(4, main.binding.bannerView.getChildCount());
        assertEquals(R.drawable.btn_continue_old, resId(main.binding.continueBtn.getDrawable()));
        assertEquals(R.drawable.bg_home_nav_old, resId(main.binding.mainBavBg.getDrawable()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(1, main.bannerPosition);
        assertEquals(R.drawable.btn_continue_young, resId(main.binding.continueBtn.getDrawable()));
        assertEquals(R.drawable.bg_home_nav_young, resId(main.binding.mainBavBg.getDrawable()));
    }
}
