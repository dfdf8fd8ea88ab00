/*
 * Robolectric tests that open CA the way the app does and check what it hands on. Most tests build
 * CA from an intent taken off a real launch, either PreviewActivity's continue button or
 * MediaHelper.requestCamera, after granting the permission request. They put a bitmap drawn by
 * facePicture or handPicture into binding.camera, click takePicture twice, and run the main looper
 * forward with idle so posted work completes. Assertions then read CA's state, points, result and
 * started intents, and for the face flow the PNG written under FAPC.getSaveDir().
 */
package q.ae.c.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.otaliastudios.cameraview.controls.Facing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ai.face.future.futureme.R;
import app.image.MediaHelper;
import app.preview.ImagePreviewActivity;
import app.preview.PreviewActivity;
import app.ui2.MainActivity;

/**
 * Native graphics give Bitmap and Canvas real pixel storage, which the drawn pictures, getPixel
 * and the PNG decode all rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CATest {

    /**
     * Runs every main-looper task due within the next millis of Robolectric's clock; the fixed
     * waits below let CA's posted steps finish before the assertions.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user allows what the activity's last permission request asked for. */
    static void grantLastRequest(Activity activity) {
        // Must follow a permission request on this activity. A new int array is all zeros, and 0
        // is PackageManager.PERMISSION_GRANTED, so every permission reads as allowed. Calling
        // onRequestPermissionsResult directly lets ComponentActivity route the request code to the
        // launcher that asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** A grey picture with the face stand-in's mark: a pure green box, its centre red 0x80. */
    static Bitmap facePicture() {
        // The picture is 200 by 300 pixels, and ARGB_8888 keeps the exact colours.
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // Right and bottom edges are exclusive, so the green box spans x 40-160 and y 60-240, 121
        // pixels each way, centred on (100, 150). The 11-pixel inner box at 95-105 by 145-155
        // shares that centre.
        canvas.drawRect(40, 60, 161, 241, paint);
        paint.setColor(0xFF80FF00);
        canvas.drawRect(95, 145, 106, 156, paint);
        return picture;
    }

    /**
     * PreviewActivity's continue opens CA for a result; a picture taken and confirmed there is
     * analysed, saved as a PNG and handed back with its key points and sex probability.
     */
    @Test
    public void pictureTakenAndConfirmedComesBackAsAPngWithItsPoints() throws Exception {
        // setup() runs the whole start-up through visible(), so the binding is ready to click.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.binding.btnContinue.performClick();
        // The continue click asks for a permission, and the started intent is read only after that
        // request is granted.
        grantLastRequest(preview);
        // Taking the intent off the for-result queue keeps it for two uses: building CA here, and
        // handing CA's result back to PreviewActivity at the end.
        Intent camera = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(CA.class.getName(), camera.getComponent().getClassName());

        CA ca = Robolectric.buildActivity(CA.class, camera).setup().get();
        // The first switch click must give BACK. The second switches once more before the picture
        // is taken.
        ca.binding.btnSwitch.performClick();
        assertEquals(Facing.BACK, ca.binding.camera.getFacing());
        ca.binding.btnSwitch.performClick();

        ca.binding.camera.setScene(facePicture());
        // After the first click and 100 ms, CA waits in state 1. The second click confirms, and 5
        // seconds let analysis, saving and finishing run.
        ca.binding.takePicture.performClick();
        idle(100);
        assertEquals(1, ca.state);
        ca.binding.takePicture.performClick();
        idle(5000);

        assertTrue(ca.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ca).getResultCode());
        assertEquals(32, ca.points.size());
        // 0x80 / 255 is about 0.50196, the inner box's red channel as a fraction, and it must
        // match within 1e-4.
        assertEquals(0x80 / 255f, ca.sexProbability, 1e-4);
        List<byte[]> pngs = new ArrayList<>();
        // Only files whose bytes 1-3 spell PNG count, and exactly one must be there. If the
        // directory does not exist, listFiles gives null and the loop throws.
        for (File file : new File(q.ae.c.b.FAPC.getSaveDir()).listFiles(File::isFile)) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // The length check guarantees at least 9 bytes, so reading bytes 1-3 cannot run past
            // the end.
            if (bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') pngs.add(bytes);
        }
        assertEquals(1, pngs.size());
        Bitmap png = BitmapFactory.decodeByteArray(pngs.get(0), 0, pngs.get(0).length);
        // Width 200 matches the drawn picture, and (50, 70) lies inside the green box, so the
        // saved image keeps the picture's content at those coordinates.
        assertEquals(200, png.getWidth());
        assertEquals(Color.GREEN, png.getPixel(50, 70));

        // The three result keys (CA:397-400, PreviewActivity:107-109) are hidden, so one key: only
        // the sex probability, put last, comes back, and PreviewActivity finds no image path.
        shadowOf(preview).receiveResult(camera, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        assertNull(preview.imagePath);
        assertEquals(0, preview.state);
    }

    /** The example photo (a plain placeholder, no face) is analysed and takes the no-face path. */
    @Test
    public void examplePhotoWithoutAFaceTakesTheNoFacePath() {
        // Built with no intent at all.
        CA ca = Robolectric.buildActivity(CA.class).setup().get();
        ca.binding.btnPhoto.performClick();
        // btnPhoto must show CA's dialog before select_example can be clicked in it.
        assertTrue(ca.dialog.isShowing());
        ca.dialog.findViewById(R.id.select_example).performClick();
        // State 2 is read right after the click, before the looper runs. After 2 seconds CA must
        // be back in state 0 and still open.
        assertEquals(2, ca.state);
        idle(2000);
        assertEquals(0, ca.state);
        assertNull(ca.sourceBitmap);
        assertEquals(View.GONE, ca.binding.previewImage.getVisibility());
        assertFalse(ca.isFinishing());
    }

    /** A grey picture with the gesture stand-in's mark of the given category and, for a hand, 21 red key points. */
    static Bitmap handPicture(int category) {
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Paint paint = new Paint();
        // The category rides in the box's green channel. For example, handPicture(4) fills x
        // 50-149 and y 100-249 with rgb(0, 4, 255).
        paint.setColor(Color.rgb(0, category, 255));
        new Canvas(picture).drawRect(50, 100, 150, 250, paint);
        for (int i = 0; i < 21; i++) {
            // Point i sits at (60 + 4i, 80 + i), running from (60, 80) to (140, 100). The last
            // point lies on the box's top row and is drawn over it.
            picture.setPixel(60 + 4 * i, 80 + i, Color.RED);
        }
        return picture;
    }

    /** Takes the picture and confirms it, as the user does, and lets the analysis and drawing run. */
    static void takeAndConfirm(CA ca, Bitmap scene) {
        // Same timing as the first test: 100 ms between the two clicks and 5 seconds after the
        // confirm.
        ca.binding.camera.setScene(scene);
        ca.binding.takePicture.performClick();
        idle(100);
        ca.binding.takePicture.performClick();
        idle(5000);
    }

    /** CA in mode 1, as MediaHelper.requestCamera starts it once the user allows the camera. */
    static CA palmCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaHelper.requestCamera(main);
        grantLastRequest(main);
        return Robolectric.buildActivity(CA.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** CA in mode 1 finds the palm and opens its result screen. */
    @Test
    public void palmPictureReachesThePalmResultScreen() {
        CA ca = palmCamera();
        assertEquals(1, ca.mode);
        // The camera faces BACK here without any btnSwitch click; the first test needed one click
        // to reach BACK.
        assertEquals(Facing.BACK, ca.binding.camera.getFacing());

        // Category 4 reaches the palm result. The first of the 21 points has x 60, the column of
        // the first red pixel.
        takeAndConfirm(ca, handPicture(4));
        assertTrue(ca.isFinishing());
        assertEquals(21, ca.points.size());
        assertEquals(60f, ca.points.get(0).getX(), 0f);
        // The palm result screen is started rather than a result being returned.
        Intent result = shadowOf(ca).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), result.getComponent().getClassName());

        // The picture's path and the points go under one hidden key (CA:391-393, PA1:54-56): only
        // the points arrive, and the palm result screen, finding no path, closes.
        ImagePreviewActivity palm = Robolectric.buildActivity(ImagePreviewActivity.class, result).setup().get();
        assertNull(palm.imagePath);
        assertTrue(palm.isFinishing());
    }

    /** A gesture other than the palm takes the no-palm path: back to the camera, nothing opened. */
    @Test
    public void otherGestureTakesTheNoPalmPath() {
        CA ca = palmCamera();
        takeAndConfirm(ca, handPicture(1));
        // Back in state 0 with points null, CA waits for another picture instead of finishing.
        assertEquals(0, ca.state);
        assertNull(ca.points);
        assertFalse(ca.isFinishing());
        // Drains every intent CA started. Any intent with a component would be a screen opened, so
        // only component-less ones may appear; the message names the permission request.
        for (Intent next; (next = shadowOf(ca).getNextStartedActivity()) != null; ) {
            assertNull("nothing but the permission request", next.getComponent());
        }
    }
}
