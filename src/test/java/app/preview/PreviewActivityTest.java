/*
 * Drives PreviewActivity under Robolectric with native graphics: it opens the screen from
 * MainActivity's banner pages or directly, renders the before/after slider into an offscreen
 * bitmap and compares pixels with the activity's sample bitmaps. It also sets the static
 * StartupGate.facade.safetyLevel, which restoreGate puts back to 0 after every test, and sets the
 * activity's state field to check how the back arrow behaves.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.purchase.NSBA;
import app.startup.StartupGate;
import app.ui2.MainActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /** What the slider shows once the screen's posted layout has run, drawn at 100 x 100. */
    static Bitmap drawnSlider(PreviewActivity preview) {
        // Runs main-looper work due within 500 ms of virtual time, so the slider's posted setup
        // has run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Forces a 100 x 100 layout so the pixels the tests read, at x 5 and x 95 on row 50, fall
        // on opposite sides of the split.
        preview.binding.sliderPreview.layout(0, 0, 100, 100);
        preview.binding.sliderPreview.draw(new Canvas(shown));
        return shown;
    }

    /** Each of MainActivity's four pages opens PreviewActivity in its mode, showing that mode's sample before/after. */
    @Test
    public void pageChoiceOpensPreviewWithTheSliderOfItsMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Modes 0 to 3 match the banner children's indices: clicking child i must start a
        // PreviewActivity whose mode field is i.
        for (int mode = 0; mode < 4; mode++) {
            main.binding.bannerView.getChildAt(mode).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
            // Built from the exact intent MainActivity started, so the mode reaches the screen
            // through that intent's extras.
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
            Bitmap shown = drawnSlider(preview);
            assertEquals(mode, preview.mode);
            assertEquals(View.VISIBLE, preview.binding.sliderPreview.getVisibility());
            // the 'after' sample left of the split, the 'before' sample right of it
            assertEquals(preview.afterBitmap.getPixel(0, 0), shown.getPixel(5, 50));
            assertEquals(preview.beforeBitmap.getPixel(0, 0), shown.getPixel(95, 50));
        }
    }

    /** The year buttons of the old mode switch the sample: the 80 label sends 70 and shows the 80 sample. */
    @Test
    public void yearButtonSwitchesTheSample() {
        // Opened without an intent, the screen uses its default mode, and the left side must show
        // the colour compared here.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertEquals(0xFFA1887F, drawnSlider(preview).getPixel(5, 50)); // preview_old_60
        preview.binding.yearRight.performClick();
        assertEquals(70, preview.ageValue);
        assertTrue(preview.binding.yearRight.isSelected());
        // drawnSlider idles the looper again before drawing, so the slider has taken the new
        // sample before the same pixel is read.
        assertEquals(0xFF4E342E, drawnSlider(preview).getPixel(5, 50)); // preview_old_80
    }

    @After
    public void restoreGate() {
        // StartupGate.facade is shared static state, so a level set by one test would otherwise
        // reach the tests that follow.
        StartupGate.facade.safetyLevel = 0;
    }

    /** At safety level 3 an unpaid user's continue opens the paywall instead of the camera. */
    @Test
    public void continueAtSafetyThreeOpensThePaywall() {
        // Set before the activity is built, so the level is in place whenever the screen reads it;
        // no premium override is set, so the user is unpaid.
        StartupGate.facade.safetyLevel = 3;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.binding.btnContinue.performClick();
        assertEquals(NSBA.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The title bar's back arrow does what back does: while busy it asks first; with nothing going
     * on it leaves. (The busy state is set here: the camera's result never reaches processImage,
     * see CATest.)
     */
    @Test
    public void backArrowWhileBusyAsksWithConfirmDialog() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The field is set directly to 1 for busy and 0 for idle, since no real processing reaches
        // the screen in this test.
        preview.state = 1;
        preview.binding.xIcBack.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While busy, the click only shows the dialog; finishing happens only after state is back
        // to 0.
        assertFalse(preview.isFinishing());

        preview.state = 0;
        preview.binding.xIcBack.performClick();
        assertTrue(preview.isFinishing());
    }
}
