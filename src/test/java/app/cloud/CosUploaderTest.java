/*
 * Each test starts the loopback bucket and face-transform servers and points the app at them
 * through four system properties. Afterwards the screen is destroyed, the servers are stopped, and
 * the properties and premium state are cleared. takePhoto builds PreviewActivity for a mode,
 * writes a small PNG, fills 32 face points and calls processImage. Uploads run off the main thread
 * while the screen's state changes post to the main looper, so runUntil alternates real sleeps
 * with looper time. Tests read preview.state and the servers' recorded requests, stored objects
 * and transform actions.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.blankj.utilcode.util.ImageUtils;
import com.huawei.hms.mlsdk.common.MLPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.BillingManager;
import app.face.capture.KeyPoint;
import app.preview.PreviewActivity;
import app.startup.PremiumStatus;
import decoder.StringDecoder;
import loopback.CosBucketServer;
import loopback.FaceTransformServer;

/**
 * PreviewActivity hands a taken photo to CosUploader, which talks to the loopback bucket and
 * face-transform API through the settings that point the COS client and NativeBridge at them.
 */
@RunWith(RobolectricTestRunner.class)
public class CosUploaderTest {

    /**
     * Listed once so stopServers clears every property a test may have set.
     */
    private static final List<String> SETTINGS = Arrays.asList(
            "futureme.cos.endpoint", "futureme.ft.endpoint", "futureme.secret.id", "futureme.secret.key");

    private CosBucketServer bucket;
    private FaceTransformServer faceTransform;
    private ActivityController<PreviewActivity> controller;

    @Before
    public void startServers() throws Exception {
        bucket = new CosBucketServer("AKIDloopback", "bucket-owner-key");
        faceTransform = new FaceTransformServer(bucket);
        System.setProperty("futureme.cos.endpoint", bucket.url());
        System.setProperty("futureme.ft.endpoint", faceTransform.endpoint());
        // These are the same id and key the bucket was built with, so the client's signatures
        // pass. bucketRefusalGivesTheErrorState changes the key to break this.
        System.setProperty("futureme.secret.id", "AKIDloopback");
        System.setProperty("futureme.secret.key", "bucket-owner-key");
    }

    @After
    public void stopServers() {
        // The mode loop destroys each screen itself, so a second destroy is skipped.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
        bucket.stop();
        faceTransform.stop();
        SETTINGS.forEach(System::clearProperty);
        BillingManager.Companion.setPremiumOverride(false);
        PremiumStatus.getInstance().active = false;
    }

    /**
     * A subscriber's photo is uploaded and handed to ChangeAgePic by its URL; the API refuses the
     * request, because the code's RspImgType is hidden, so the upload is deleted and the screen
     * shows its error state (4).
     */
    @Test
    public void subscriberPhotoIsUploadedSentToChangeAgePicAndDeleted() throws Exception {
        subscribe();
        PreviewActivity preview = takePhoto();
        // State 1 is what processImage leaves while the work is pending; the loop stops once the
        // state changes.
        runUntil(() -> preview.state != 1, Duration.ofSeconds(20));
        // The delete may land after the state change, so its request is awaited separately.
        runUntil(() -> bucket.requests.size() >= 2, Duration.ofSeconds(5));

        String put = bucket.requests.get(0);
        assertTrue(put, put.startsWith("PUT "));
        // Dropping "PUT " keeps the object path: for "PUT /x.png" the second request must be
        // "DELETE /x.png".
        assertEquals("DELETE " + put.substring(4), bucket.requests.get(1));
        assertEquals(Collections.singletonList("ChangeAgePic"), faceTransform.actions);
        assertTrue(bucket.objects.isEmpty());
        assertEquals(4, preview.state);
    }

    /** The cartoon (2) and gender (3) modes from MainActivity's intent call their own transforms. */
    @Test
    public void cartoonAndGenderModesCallTheirTransforms() throws Exception {
        subscribe();
        for (int mode = 2; mode <= 3; mode++) {
            PreviewActivity preview = takePhoto(mode);
            runUntil(() -> preview.state != 1, Duration.ofSeconds(20));
            // Each screen is destroyed before the next is built, so controller ends holding the
            // last screen, already destroyed.
            controller.destroy();
        }
        assertEquals(Arrays.asList("FaceCartoonPic", "SwapGenderPic"), faceTransform.actions);
    }

    /** Leaving the screen cancels the upload: an unpaid user's timed stage never arrives. */
    @Test
    public void leavingTheScreenCancelsTheWait() throws Exception {
        PreviewActivity preview = takePhoto();
        controller.pause().stop().destroy();
        // Ten seconds of looper time pass after destruction without moving the state off 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(1, preview.state);
    }

    /** A user who has not paid gets no upload: after the code's wait, stage 1's blurred, locked preview. */
    @Test
    public void unpaidUserGetsTheBlurredLockedStage() throws Exception {
        PreviewActivity preview = takePhoto();
        // Without subscribe(), ten seconds of looper time bring stage 3. That stage has a new
        // bitmap distinct from the source and makes no bucket request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(3, preview.state);
        assertNotNull(preview.selectedBitmap);
        assertNotSame(preview.sourceBitmap, preview.selectedBitmap);
        assertTrue(bucket.requests.isEmpty());
    }

    /** The bucket refuses a signature made with another key: the error state, and no transform. */
    @Test
    public void bucketRefusalGivesTheErrorState() throws Exception {
        subscribe();
        // This is set after subscribe and before the photo, so the client signs with a key the
        // bucket does not hold. The refused PUT is its only request.
        System.setProperty("futureme.secret.key", "some-other-key");
        PreviewActivity preview = takePhoto();
        runUntil(() -> preview.state != 1, Duration.ofSeconds(20));

        assertEquals(4, preview.state);
        assertEquals(1, bucket.requests.size());
        assertTrue(bucket.objects.isEmpty());
        assertTrue(faceTransform.actions.isEmpty());
    }

    /** A result URL that answers an error status: nothing is saved as the result and the listener hears of the failure. */
    @Test
    public void resultUrlErrorIsReportedNotSavedAsTheResult() throws Exception {
        // The mode 0 screen only supplies the context and files directory CosUploader works with.
        controller = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0)).setup();
        // Callbacks can come from upload threads while the test thread reads, hence a thread-safe
        // list.
        List<String> heard = new CopyOnWriteArrayList<>();
        CosUploader uploader = new CosUploader(controller.get());
        uploader.listener = new CosUploader.TransferListener() {
            @Override
            public void onStage(int stage) {
                heard.add("stage");
            }

            @Override
            public void onFile(String path) {
                heard.add("file");
            }

            @Override
            public void onStatus(String status) {
                heard.add("status");
            }
        };
        File result = new File(controller.get().getFilesDir(), "out/result.png");
        // The bucket has no object at that path and answers with an error status. The only call
        // must then be onStatus, and no file appears.
        uploader.downloadFile(0, bucket.url() + "/no-such-result.png", result.getPath());
        runUntil(() -> !heard.isEmpty(), Duration.ofSeconds(10));

        assertEquals(Collections.singletonList("status"), heard);
        assertFalse(result.exists());
    }

    private static void subscribe() {
        BillingManager.Companion.setPremiumOverride(true);
        PremiumStatus.getInstance().active = true;
    }

    /** What the camera screen hands back: a photo file and 32 face points; then the screen processes it. */
    private PreviewActivity takePhoto() throws Exception {
        return takePhoto(0);
    }

    private PreviewActivity takePhoto(int mode) throws Exception {
        controller = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), mode)).setup();
        PreviewActivity preview = controller.get();
        // A 40 by 60 solid-colour PNG saved in the screen's files directory is the photo.
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(preview.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        preview.imagePath = file.getAbsolutePath();
        preview.strokePoints = new ArrayList<>();
        // Thirty-two distinct points at (i, 2i), for example (3, 6) when i is 3.
        for (int i = 0; i < 32; i++) {
            preview.strokePoints.add(new KeyPoint(new MLPosition(i, 2 * i, 0)));
        }
        // The bitmap is decoded from the saved file before processImage runs.
        preview.sourceBitmap = ImageUtils.getBitmap(preview.imagePath);
        preview.processImage();
        return preview;
    }

    /** Runs the main looper, in steps of its clock and of real time, until the condition holds. */
    private static void runUntil(java.util.function.BooleanSupplier condition, Duration limit) throws InterruptedException {
        long end = System.nanoTime() + limit.toNanos();
        // The condition is tested first. Each round sleeps 20 ms of real time for background
        // threads and advances the looper 100 ms. Reaching the limit just returns, so the caller's
        // assertions report a timeout.
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
