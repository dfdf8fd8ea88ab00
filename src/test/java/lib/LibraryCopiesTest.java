/*
 * Checks the library classes bundled with the app one call at a time under Robolectric: tasks, the
 * random source, metering rects, a view model factory, a full-screen quad and camera capabilities.
 * Each test builds its inputs, often seeding Robolectric shadows first, and compares the results
 * against values worked out from those inputs.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.ViewModel;
import app.camera.Camera2Capabilities;
import app.camera.LegacyCameraCapabilities;
import app.render.FullScreenQuad;
import app.viewmodel.InitializerViewModelFactory;
import app.viewmodel.MutableCreationExtras;
import app.viewmodel.ViewModelInitializer;
import controls.CameraFacing;
import controls.FlashMode;
import controls.Hdr;
import controls.WhiteBalance;
import geometry.RectConverter;
import geometry.ScoredRects;
import size.AspectRatio;
import size.Dimensions;
import source.FrameSize;
import tasks.CallableTasks;
import tasks.Task;
import util.random.RandomSource;

/** The library copies the app bundles: each offers its public calls and they work. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void backgroundTaskCompletesWithItsResultOrItsException() throws Exception {
        CountDownLatch called = new CountDownLatch(1);
        List<Integer> seen = new ArrayList<>();
        // callBackground runs the callable off the test thread, so the latch waits for the success
        // listener before the result 42 is checked.
        Task<Integer> task = CallableTasks.callBackground(() -> 6 * 7);
        task.addOnSuccessListener(result -> {
            seen.add(result);
            called.countDown();
        });
        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(42), seen);
        assertTrue(task.isComplete());

        // callDirect has finished by the time it returns, so the task is already complete and
        // holds the thrown exception as its failure.
        Task<Integer> failed = CallableTasks.callDirect(() -> {
            throw new IllegalStateException("boom");
        });
        assertTrue(failed.isComplete());
        assertEquals("boom", failed.getException().getMessage());
    }

    @Test
    public void theRandomIsThePlatformOneOnThisSdk() {
        // Both the RandomSource instance and the platform's default random must be of class
        // j6.PlatformThreadLocalRandom at this SDK level; DEFAULT is called once to show that it
        // works.
        assertSame(j6.PlatformThreadLocalRandom.class, RandomSource.getInstance().getClass());
        assertSame(j6.PlatformThreadLocalRandom.class, platform.Implementations.CURRENT.defaultRandom().getClass());
        RandomSource.DEFAULT.nextInt();
    }

    @Test
    public void meteringRectsAreClippedToTheFrameAndRankedByScore() {
        // The point (990, 400) lies 10 px from the right edge of a 1000 by 800 frame, so both
        // rects around it reach past that edge and are clipped to a right edge of 1000.
        ScoredRects rects = ScoredRects.fromCenter(new FrameSize(1000, 800), new PointF(990, 400));
        // The converter leaves points as they are and renders each rect as its score and right
        // edge, so the result shows both the ranking and the clipping.
        List<String> top = rects.topRects(2, new RectConverter<String>() {
            @Override
            public PointF mapPoint(PointF point) {
                return point;
            }

            @Override
            public String toResult(RectF rect, int score) {
                return score + ":" + rect.right;
            }
        });
        // the point's own rect, then the 1.5x wider one at a tenth of the score; both end at the frame's edge
        assertEquals(Arrays.asList("1000:1000.0", "100:1000.0"), top);
    }

    /**
     * Counter has an initializer in the factory; Other has none and is used to test the refusal.
     */
    public static final class Counter extends ViewModel {
    }

    public static final class Other extends ViewModel {
    }

    @Test
    public void factoryCreatesItsViewModelAndRefusesAnUnknownClass() {
        InitializerViewModelFactory factory = new InitializerViewModelFactory(
                new ViewModelInitializer<>(Counter.class, extras -> new Counter()));
        assertTrue(factory.create(Counter.class, new MutableCreationExtras()) instanceof Counter);
        try {
            factory.create(Other.class, new MutableCreationExtras());
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().endsWith(Other.class.getName()));
        }
    }

    @Test
    public void fullScreenQuadHoldsTheQuadInANativeBuffer() {
        FullScreenQuad quad = new FullScreenQuad();
        assertTrue(quad.getBuffer().isDirect());
        assertEquals(4, quad.getVertexCount());
        // A stride of 8 bytes is two 4-byte floats, an x and a y for each of the four vertices.
        assertEquals(8, quad.getByteStride());
        RectF bounds = new RectF();
        quad.fillBounds(bounds);
        // The bounds span -1 to 1 with top 1 and bottom -1, y pointing up, so this RectF's top is
        // larger than its bottom.
        assertEquals(new RectF(-1, 1, 1, -1), bounds);
    }

    @Test
    public void capabilitiesListWhatTheCamerasReport() throws Exception {
        // Registers a 720p profile for camera 0 with a 1280 by 720 frame; the video sizes are
        // limited by it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 0, 0, 0, 0, 1280, 720, 0, 0, 0, 0));

        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // AWB OFF is offered here, yet only AUTO shows up in whiteBalances.
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES,
                new int[]{CameraCharacteristics.CONTROL_AWB_MODE_AUTO, CameraCharacteristics.CONTROL_AWB_MODE_OFF});
        // Only the HDR scene mode is reported, yet sceneModes holds both Hdr.OFF and Hdr.ON.
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[]{CameraCharacteristics.CONTROL_SCENE_MODE_HDR});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* the HAL format behind JPEG */, new Size(4000, 3000))
                .addOutputSize(0x22 /* implementation-defined: MediaRecorder */, new Size(1920, 1080))
                .addOutputSize(0x22, new Size(640, 480)).build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);

        // Capabilities for camera "0" with JPEG as the picture format; pictureSizes come from the
        // 4000 by 3000 output, whose ratio reduces to 4:3.
        Camera2Capabilities camera2 = new Camera2Capabilities(manager, "0", false, ImageFormat.JPEG);
        assertEquals(EnumSet.of(CameraFacing.FRONT), camera2.facings);
        assertEquals(EnumSet.of(WhiteBalance.AUTO), camera2.whiteBalances);
        assertEquals(EnumSet.of(Hdr.OFF, Hdr.ON), camera2.sceneModes);
        assertEquals(new HashSet<>(Arrays.asList(new Dimensions(4000, 3000))), camera2.pictureSizes);
        assertEquals(new HashSet<>(Arrays.asList(AspectRatio.of(4, 3))), camera2.pictureAspectRatios);
        // the 1080p size is above the 720p profile's bounds
        assertEquals(new HashSet<>(Arrays.asList(new Dimensions(640, 480))), camera2.videoSizes);

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Flash modes outside the enum, such as "red-eye", are left out; OFF appears even though
        // only AUTO is listed.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO, "red-eye");
        // Built for camera 0 with true; the first supported picture size is then expected with its
        // sides swapped.
        LegacyCameraCapabilities legacy = new LegacyCameraCapabilities(parameters, 0, true);
        assertEquals(EnumSet.of(CameraFacing.BACK), legacy.facings);
        assertEquals(EnumSet.of(FlashMode.OFF, FlashMode.AUTO), legacy.flashModes);
        Camera.Size picture = parameters.getSupportedPictureSizes().get(0);
        assertTrue("portrait capture swaps width and height",
                legacy.pictureSizes.contains(new Dimensions(picture.height, picture.width)));
    }
}
