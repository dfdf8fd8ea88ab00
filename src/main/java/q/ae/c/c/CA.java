/*
 * Takes or picks a photo, runs on-device face or hand analysis on it, animates the detected key
 * points onto an overlay, then saves the photo and hands its path on. The mode value picks the
 * route: mode 0 sends the bitmap to the face analyzer, and mode 1 sends it to the gesture analyzer
 * and then, if the gesture check passes, to the hand-keypoint analyzer. The state field (camera,
 * preview, processing) changes only through setState, which also swaps button icons and frees the
 * bitmaps when going back to the camera. Drawing runs as a chain of delayed handler posts that
 * share sourceBitmap, overlayBitmap, overlayCanvas and points. The chain ends in saveResultImage
 * and returnResult.
 */
package q.ae.c.c;

import app.binding.AlbumPickerBinding;
import app.binding.CameraBinding;

import ai.face.future.futureme.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.analytics.Analytics;
import base.BaseActivity;
import app.billing.BillingManager;
import app.image.MediaHelper;
import app.startup.StartupGate;
import decoder.StringDecoder;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.hms.mlsdk.gesture.MLGesture;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzer;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerFactory;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerSetting;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypoint;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzer;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzerFactory;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzerSetting;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypoints;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import q.ae.c.b.FAPC;
import app.preview.ImagePreviewActivity;
import app.face.capture.KeyPoint;

public class CA extends BaseActivity<CameraBinding> {

    /**
     * Read by every click handler and by onBackPressed: value 2 blocks the buttons and back, and
     * value 1 turns the capture button into "analyze" and the gallery button into "retake".
     */
    public int state = 0; // 0: 相机, 1: 预览, 2: 处理中
    /**
     * Set once in setupCamera from the launching intent, with 0 as the default. It picks the
     * analyzer in analyzeImage, the drawing style, and whether returnResult opens a preview or
     * returns a result to the caller.
     */
    public int mode;      // 0: 人脸画像, 1: 手绘手像
    
    // 分析器
    public final MLFaceAnalyzerSetting faceSetting = new MLFaceAnalyzerSetting.Factory()
            .setKeyPointType(1)
            .setFeatureType(1)
            .setShapeType(3)
            .setTracingAllowed(false, 1)
            .setPerformanceType(1)
            .setPoseDisabled(false)
            .setMaxSizeFaceOnly(true)
            .create();
    /**
     * Created when the activity object is constructed, from faceSetting; onDestroy stops it and
     * sets it to null.
     */
    public MLFaceAnalyzer faceAnalyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(faceSetting);

    public final Paint paint = new Paint();
    /**
     * The photo under analysis, taken from the camera snapshot, the gallery or the bundled
     * example. It is the bitmap written to disk, and setState(0) recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * A mutable copy of sourceBitmap that the dots, lines and circles are painted onto; it is what
     * the preview shows during the animation.
     */
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;
    /**
     * For a face, a list of 32 points in a fixed order that the index pairs in runLinesStep rely
     * on. For a hand, the points in whatever number and order the analyzer returns.
     */
    public ArrayList<KeyPoint> points;
    /**
     * Stays at -1 until a face is found. It is sent back only in the mode-0 result.
     */
    public float sexProbability = -1.0f;
    
    public final MLHandKeypointAnalyzerSetting handSetting = new MLHandKeypointAnalyzerSetting.Factory()
            .setSceneType(0)
            .setMaxHandResults(1)
            .create();
    /**
     * Its setting asks for at most one hand, and onHandDetected reads only the first entry anyway.
     */
    public MLHandKeypointAnalyzer handAnalyzer = MLHandKeypointAnalyzerFactory.getInstance().getHandKeypointAnalyzer(handSetting);

    public AlertDialog dialog;
    public final MLGestureAnalyzerSetting gestureSetting = new MLGestureAnalyzerSetting.Factory().create();
    public MLGestureAnalyzer gestureAnalyzer = MLGestureAnalyzerFactory.getInstance().getGestureAnalyzer(gestureSetting);
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Picker results arrive in onPickResult.
     */
    public final ActivityResultLauncher<Intent> imageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPickResult
    );
    /**
     * Logs an analytics event, shows a toast and returns to camera state, which also recycles the
     * bitmaps.
     */
    private void onFaceError(Exception e) {
        Analytics.logResumeEvent();
        ToastUtils.showShort(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        setState(0);
    }

    /**
     * Builds the 32 face points, scales the dot size to the face height, and puts a plain copy of
     * the photo on screen. After 200 ms it starts drawing the dots.
     */
    public final void drawFaceResult(MLFace face) {
        points = buildFacePoints(face);
        if (points == null) return;

        // 点的粗细随人脸高度缩放
        float size = Math.abs(points.get(31).getY() - points.get(0).getY());
        // Point 31 comes from p.get(0) and point 0 from p.get(200), so size is their vertical gap.
        // Example: a gap of 740 px with dp2px(6) = 18 gives 740 * 18 / 740 = 18 px, and a smaller
        // face gets thinner dots and lines.
        float pointRadius = size * ConvertUtils.dp2px(6.0f) / 740;
        
        if (sourceBitmap == null) return;
        // The copy is needed because a Canvas can only draw into a mutable bitmap. The photo is
        // drawn onto it first, so the points land on top of the picture.
        overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        overlayCanvas = new Canvas(overlayBitmap);
        overlayCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        binding.previewImage.setImageBitmap(overlayBitmap);

        if (handler == null) return;
        // pointRadius is captured by the lambda, so drawPoints uses the size measured here.
        handler.postDelayed(() -> drawPoints(pointRadius), 200);
    }
    /**
     * Picks fixed entries from the face's full point list plus a few numbered key points, in the
     * order that runLinesStep indexes. getAllPoints must hold more than 848 entries, or get throws
     * IndexOutOfBoundsException.
     */
    public final ArrayList<KeyPoint> buildFacePoints(MLFace face) {
        ArrayList<KeyPoint> result = new ArrayList<>();
        List<MLPosition> p = face.getAllPoints();
        result.add(new KeyPoint(p.get(200)));
        result.add(new KeyPoint(p.get(170)));
        result.add(new KeyPoint(p.get(230)));
        result.add(new KeyPoint(p.get(410)));
        result.add(new KeyPoint(face.getFaceKeyPoint(10).getPoint()));
        result.add(new KeyPoint(face.getFaceKeyPoint(4).getPoint()));
        result.add(new KeyPoint(p.get(654)));
        result.add(new KeyPoint(p.get(590)));
        result.add(new KeyPoint(p.get(664)));
        result.add(new KeyPoint(p.get(600)));
        result.add(new KeyPoint(p.get(686)));
        result.add(new KeyPoint(p.get(622)));
        result.add(new KeyPoint(p.get(847)));
        result.add(new KeyPoint(p.get(846)));
        result.add(new KeyPoint(p.get(796)));
        result.add(new KeyPoint(p.get(732)));
        // 以 p.get(828)、p.get(796) 和 p.get(762)、p.get(732) 为基准
        float y1 = p.get(828).getY() + (p.get(828).getY() - p.get(796).getY()) * 2 / 3;
        // Each point is pushed past its base point by two thirds of the gap to its reference
        // point. Example: y 500 at 828 and 470 at 796 give 500 + 30 * 2 / 3 = 520. Only y changes;
        // x and z are kept.
        float y2 = p.get(762).getY() + (p.get(762).getY() - p.get(732).getY()) * 2 / 3;
        MLPosition p828 = new MLPosition(p.get(828).getX(), y1, p.get(828).getZ());
        MLPosition p762 = new MLPosition(p.get(762).getX(), y2, p.get(762).getZ());
        result.add(new KeyPoint(p828));
        result.add(new KeyPoint(p762));
        // Example: x 300 at 845 and 340 at 846 give 300 - 40 / 4 = 290. x2 mirrors this outward,
        // using 847 and 848.
        float x1 = p.get(845).getX() - (p.get(846).getX() - p.get(845).getX()) / 4; // X轴向左微调
        float x2 = p.get(848).getX() + (p.get(848).getX() - p.get(847).getX()) / 4; // X轴向右微调
        MLPosition p848 = new MLPosition(x2, p.get(848).getY(), p.get(848).getZ());
        MLPosition p845 = new MLPosition(x1, p.get(845).getY(), p.get(762).getZ());
        // These two become list indices 18 and 19. The entries added below fill indices 20 to 31.
        result.add(new KeyPoint(p848));
        result.add(new KeyPoint(p845));
        result.add(new KeyPoint(p.get(114)));
        result.add(new KeyPoint(p.get(48)));
        result.add(new KeyPoint(p.get(376)));
        result.add(new KeyPoint(p.get(314)));
        result.add(new KeyPoint(face.getFaceKeyPoint(7).getPoint()));
        result.add(new KeyPoint(p.get(540)));
        result.add(new KeyPoint(face.getFaceKeyPoint(12).getPoint()));
        result.add(new KeyPoint(face.getFaceKeyPoint(6).getPoint()));
        result.add(new KeyPoint(p.get(94)));
        result.add(new KeyPoint(p.get(30)));
        result.add(new KeyPoint(p.get(476)));
        result.add(new KeyPoint(p.get(0)));
        return result;
    }

    /**
     * Draws every point as a dot at the full radius, then sets the stroke to one third of that
     * width for the lines and starts line step 0. The null checks matter because setState(0) may
     * have cleared the canvas and points while this post was waiting.
     */
    private void drawPoints(float pointRadius) {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(pointRadius);
        if(overlayCanvas!=null&&points!=null) {
            for (int i = 0; i < points.size(); i++) {
                overlayCanvas.drawPoint(points.get(i).getX(), points.get(i).getY(), paint);
            }
        }
        if(binding==null||binding.previewImage == null) return;
        binding.previewImage.setImageBitmap(overlayBitmap);
        paint.setStrokeWidth(pointRadius / 3.0f);
        scheduleLineStep(0);
    }

    /**
     * Each step draws one group of edges between point indices and refreshes the preview. The next
     * step is posted 100 ms later, so the ten steps take about one second. After step 9 the chain
     * passes to startFinalStep. Indices reach 31, so this needs the 32-point face list.
     */
    private void runLinesStep(int step) {
        switch (step) {
            case 0:
                drawLine(0, 1);
                drawLine(0, 2);
                break;
            case 1:
                drawLine(0, 3);
                drawLine(1, 4);
                drawLine(2, 5);
                break;
            case 2:
                drawLine(4, 6);
                drawLine(5, 7);
                drawLine(6, 8);
                drawLine(7, 9);
                drawLine(8, 10);
                drawLine(9, 11);
                break;
            case 3:
                drawLine(10, 3);
                drawLine(11, 3);
                drawLine(3, 12);
                drawLine(3, 13);
                break;
            case 4:
                drawLine(12, 14);
                drawLine(13, 15);
                drawLine(12, 16);
                drawLine(13, 17);
                drawLine(14, 18);
                drawLine(16, 18);
                drawLine(15, 19);
                drawLine(17, 19);
                break;
            case 5:
                drawLine(4, 20);
                drawLine(5, 21);
                drawLine(3, 22);
                drawLine(3, 23);
                break;
            case 6:
                drawLine(22, 24);
                drawLine(23, 24);
                drawLine(22, 25);
                drawLine(23, 25);
                break;
            case 7:
                drawLine(20, 22);
                drawLine(21, 23);
                drawLine(20, 26);
                drawLine(21, 27);
                drawLine(20, 28);
                drawLine(21, 29);
                break;
            case 8:
                drawLine(25, 26);
                drawLine(25, 27);
                drawLine(26, 30);
                drawLine(27, 30);
                break;
            case 9:
                drawLine(26, 31);
                drawLine(27, 31);
                drawLine(28, 31);
                drawLine(29, 31);
                break;
            default:
                break;
        }
        binding.previewImage.setImageBitmap(overlayBitmap);
        if (step == 9) {
            startFinalStep();
            return;
        }
        scheduleLineStep(step + 1);
    }

    /**
     * Begins the hand animation: white anti-aliased paint, then one circle per point with radius 8
     * dp, drawn 50 ms apart by runPointsStep.
     */
    private void startHandDrawing() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ConvertUtils.dp2px(12.0f));
        binding.previewImage.setImageBitmap(overlayBitmap);
        schedulePointStep(0);
    }

    /**
     * Does nothing when the canvas is null or the point list is empty. The indices must be below
     * points.size().
     */
    public final void drawLine(int startIndex, int endIndex) {
        if (overlayCanvas == null || points.isEmpty()) return;
        overlayCanvas.drawLine(
                points.get(startIndex).getX(),
                points.get(startIndex).getY(),
                points.get(endIndex).getX(),
                points.get(endIndex).getY(),
                paint
        );
    }

    /**
     * If handler is null, the chain stops here, and no save or result happens.
     */
    public final void scheduleLineStep(int step) {
        if (handler == null) return;
        handler.postDelayed(() -> runLinesStep(step), 100);
    }

    /**
     * Same pattern as scheduleLineStep, with a 50 ms gap between hand circles.
     */
    public final void schedulePointStep(int index) {
        if (handler == null) return;
        handler.postDelayed(() -> runPointsStep(index), 50);
    }

    /**
     * When the index reaches the list size, the animation is finished and saving is scheduled. An
     * empty list goes straight to that step.
     */
    private void runPointsStep(int index) {
        if (index >= points.size()) {
            startFinalStep();
            return;
        }
        overlayCanvas.drawCircle(
                points.get(index).getX(),
                points.get(index).getY(),
                ConvertUtils.dp2px(8.0f),
                paint
        );
        binding.previewImage.setImageBitmap(overlayBitmap);
        schedulePointStep(index + 1);
    }

    /**
     * Waits 500 ms after the last drawing step before saving.
     */
    public final void startFinalStep() {
        if (handler == null) return;
        handler.postDelayed(this::saveResultImage, 500);
    }

    /**
     * The file name joins FAPC.getSaveDir(), two decoded strings and the current time in
     * milliseconds. sourceBitmap is written as PNG. On success the path goes to returnResult; on
     * failure a toast shows and the screen resets to camera.
     */
    private void saveResultImage() {
        String path = FAPC.getSaveDir() + StringDecoder.decode(new byte[]{}, new byte[]{})
                + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});
        if (ImageUtils.save(sourceBitmap, path, Bitmap.CompressFormat.PNG, true)) {
            returnResult(path);
        } else {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setState(0);
        }
    }

    /**
     * Only the first hand is used. A null or empty list shows a toast and resets to camera.
     */
    private void onHandDetected(List<MLHandKeypoints> hands) {
        if (hands == null || hands.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setState(0);
            return;
        }
        drawHandResult(hands.get(0));
    }
    private void onHandError(Exception e) {
        ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setState(0);
    }

    /**
     * Sets up the overlay the same way as drawFaceResult, then starts the circle animation after
     * 200 ms.
     */
    public final void drawHandResult(MLHandKeypoints hand) {
        points = buildHandPoints(hand);
        overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        overlayCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        binding.previewImage.setImageBitmap(overlayBitmap);
        if (handler == null) return;
        handler.postDelayed(this::startHandDrawing, 200);
    }

    /**
     * Wraps each analyzer keypoint in a KeyPoint, keeping the analyzer's order and count.
     */
    public final ArrayList<KeyPoint> buildHandPoints(MLHandKeypoints hand) {
        ArrayList<KeyPoint> result = new ArrayList<>();
        for (MLHandKeypoint point : hand.getHandKeypoints()) {
            result.add(new KeyPoint(point));
        }
        return result;
    }
    /**
     * Acts as a gate: the first gesture must have category 4, otherwise a toast shows and the
     * screen resets. The hand-keypoint analyzer runs on the same sourceBitmap only after this
     * check passes.
     */
    private void onGestureDetected(List<MLGesture> gestures) {
        if (gestures == null || gestures.isEmpty() ||
                gestures.get(0).getCategory() != 4) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setState(0);
            return;
        }
        MLFrame frame = MLFrame.fromBitmap(sourceBitmap);
        handAnalyzer.asyncAnalyseFrame(frame)
                .addOnSuccessListener(this::onHandDetected)
                .addOnFailureListener(this::onHandError);
    }
    private void onGestureError(Exception e) {
        ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setState(0);
    }

    /**
     * Only the first face is read. Its sex probability is stored before drawing so returnResult
     * can include it.
     */
    private void onFaceDetected(List<MLFace> faces) {
        if (faces == null || faces.size() <= 0) {
            Analytics.logPauseEvent();
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setState(0);
        } else {
            Analytics.logExitEvent();
            sexProbability = faces.get(0).getFeatures().getSexProbability();
            drawFaceResult(faces.get(0));
        }
    }

    // =======================================================================
    // 结果处理
    // =======================================================================
    public final void returnResult(String path) {
        // Mode 1 opens ImagePreviewActivity with the path and points. Any other mode returns the
        // path, points and sexProbability to the caller as RESULT_OK. Both branches then finish
        // this activity.
        if (mode == 1) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), path);
            intent.putParcelableArrayListExtra(StringDecoder.decode(new byte[]{},
                    new byte[]{}), points);
            startActivity(intent);
        } else {
            Intent result = new Intent();
            result.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), path);
            result.putParcelableArrayListExtra(StringDecoder.decode(new byte[]{},
                    new byte[]{}), points);
            result.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    sexProbability);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    // =======================================================================
    //  弹窗逻辑
    // =======================================================================
    public final void showAlbumPickerDialog() {
        // Inflates the two-option sheet: the bundled example picture, or the gallery.
        AlbumPickerBinding pickerBinding =
                AlbumPickerBinding.bind(LayoutInflater.from(this).inflate(R.layout.d_m_s, null));
        pickerBinding.selectExample.setOnClickListener(this::onExampleClick);
        pickerBinding.selectAlbum.setOnClickListener(this::onAlbumClick);

        dialog = new AlertDialog.Builder(this)
                .setView(pickerBinding.getRoot())
                .setCancelable(true)
                .create();
        // The dialog closes on back or on a touch outside; neither changes state.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window is changed after show(). Its width is 92% of the app screen width, e.g. 1080
        // px gives (int) 993.6 = 993 px.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = (int) (ScreenUtils.getAppScreenWidth() * 0.92f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * dismiss is wrapped in try/catch in case the dialog has already closed. The bundled example
     * becomes sourceBitmap, is shown, and is analyzed 500 ms later.
     */
    private void onExampleClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setState(2);
        sourceBitmap = ImageUtils.getBitmap(R.mipmap.example_picture);
        binding.previewImage.setVisibility(View.VISIBLE);
        binding.previewImage.setImageBitmap(sourceBitmap);
        handler.postDelayed(this::analyzeGesture, 500);
    }

    /**
     * Closes the sheet and opens the gallery; the result comes back through imageLauncher to
     * onPickResult.
     */
    private void onAlbumClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaHelper.requestGallery(this, imageLauncher);
    }

    /**
     * Wires the three buttons. Each handler ignores taps while state is 2.
     */
    @Override
    public void setupListeners() {
        binding.takePicture.setOnClickListener(this::onCaptureClick);
        binding.btnSwitch.setOnClickListener(this::onFlipClick);
        binding.btnPhoto.setOnClickListener(this::onGalleryClick);
    }
    /**
     * Reads mode from the intent, defaulting to 0. Mode 1 switches to the back camera and the hand
     * mask. A finished shot is turned into a bitmap no larger than 1560 by 1560 and passed to
     * onSnapshot.
     */
    @Override
    public void setupCamera() {
        mode = getIntent() != null ? getIntent().getIntExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}), 0) : 0;
        if (mode == 1) {
            binding.camera.setFacing(Facing.BACK);
            binding.camMask.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.handler_mask));
        }

        binding.camera.setLifecycleOwner(this);
        binding.camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult snapshot) {
                snapshot.toBitmap(1560, 1560, CA.this::onSnapshot);
            }
        });
    }
    
    /**
     * Only shows the snapshot in preview state. Analysis waits for a second tap on the capture
     * button.
     */
    private void onSnapshot(Bitmap bitmap) {
        sourceBitmap = bitmap;
        setState(1);
    }

    private void analyzeFace() { analyzeImage(0); }
    private void analyzeHand() { analyzeImage(1); }
    private void analyzeGesture() { analyzeImage(1); }

    /**
     * A missing bitmap, for example when gallery loading failed, shows a toast and resets to
     * camera. The analyzer is chosen by mode: 0 goes to face analysis, and anything else goes to
     * the gesture check and then hand keypoints.
     */
    public final void analyzeImage(int type) {
        if (sourceBitmap == null) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setState(0);
            return;
        }
        if (mode == 0) {
            Analytics.logStartEvent();
            MLFrame frame = MLFrame.fromBitmap(sourceBitmap);
            faceAnalyzer.asyncAnalyseFrame(frame)
                    .addOnSuccessListener(this::onFaceDetected)
                    .addOnFailureListener(this::onFaceError);
        } else {
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();
            gestureAnalyzer.asyncAnalyseFrame(frame)
                    .addOnSuccessListener(this::onGestureDetected)
                    .addOnFailureListener(this::onGestureError);
        }
    }

    /**
     * A cancelled pick or a missing URI returns to camera. Otherwise the screen enters processing,
     * the bitmap loads after 100 ms, and analysis runs after 1000 ms. Both are posted on the same
     * handler, so the load runs first.
     */
    private void onPickResult(ActivityResult result) {
        int code = result.getResultCode();
        Intent data = result.getData();
        Uri uri = data != null ? data.getData() : null;
        if (code != RESULT_OK || uri == null) {
            setState(0);
        } else {
            setState(2);
            String path = uri.toString();
            handler.postDelayed(() -> loadBitmapFromPath(path), 100);
            handler.postDelayed(this::analyzeHand, 1000);
        }
    }

    /**
     * The URI string goes to MediaHelper. A null result is caught later by the check in
     * analyzeImage.
     */
    private void loadBitmapFromPath(String path) {
        sourceBitmap = MediaHelper.loadBitmap(this, path);
        binding.previewImage.setVisibility(View.VISIBLE);
        binding.previewImage.setImageBitmap(sourceBitmap);
    }

    /**
     * In preview state, a tap starts face-mode analysis after 500 ms. In camera state it takes a
     * picture, unless one is already being taken.
     */
    private void onCaptureClick(View v) {
        if (state == 2) return;
        if (state == 1) {
            if (sourceBitmap == null || handler == null) {
                setState(0);
                return;
            }
            setState(2);
            handler.postDelayed(this::analyzeFace, 500);
        } else {
            if (binding.camera.isTakingPicture()) return; // 正在拍照
            binding.camera.takePicture();
        }
    }

    private void onFlipClick(View v) {
        if (state == 2) return;
        binding.camera.toggleFacing();
    }

    /**
     * In preview state this button acts as retake. In camera state it either shows the example or
     * album sheet or opens the gallery directly.
     */
    private void onGalleryClick(View v) {
        if (state == 2) return;
        if (state == 1) {
            setState(0);
        } else {
            // The sheet is shown when billing is ready and active, or when StartupGate's count is
            // zero.
            if ((BillingManager.Companion.isReady() && BillingManager.Companion.isActive()) ||
                    StartupGate.INSTANCE.getCount() == 0) {
                showAlbumPickerDialog();
            } else {
                MediaHelper.requestGallery(this, imageLauncher);
            }
        }
    }

    /**
     * The only place state changes. Each branch sets the matching preview visibility, button icons
     * and progress indicator.
     */
    public final void setState(int newState) {
        if (newState == 0) {
            binding.previewImage.setImageBitmap(null);
            binding.previewImage.setVisibility(View.GONE);
            // The bitmaps are recycled before the references are dropped, so nothing may draw from
            // them after a reset.
            if (sourceBitmap != null) sourceBitmap.recycle();
            if (overlayBitmap != null) overlayBitmap.recycle();
            sourceBitmap = overlayBitmap = null;
            overlayCanvas = null; points = null;
            binding.takePicture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_take_cam));
            binding.btnSwitch.setVisibility(View.VISIBLE);
            binding.btnPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select_photo));
            binding.takeProgress.setVisibility(View.GONE);
        } else if (newState == 1) {
            binding.previewImage.setImageBitmap(sourceBitmap);
            binding.previewImage.setVisibility(View.VISIBLE);
            binding.takePicture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_take_cam_done));
            binding.btnPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_re_take));
            binding.btnSwitch.setVisibility(View.GONE);
            binding.takeProgress.setVisibility(View.GONE);
        } else {
            // Any value other than 0 or 1 is treated as processing. The preview and the switch
            // button keep their current visibility.
            binding.takePicture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_take_cam));
            binding.takeProgress.setVisibility(View.VISIBLE);
        }
        state = newState;
    }

    // =======================================================================
    // 资源释放
    // =======================================================================
    @Override
    public void onDestroy() {
        // Each analyzer is stopped and then set to null. stop can throw IOException, which is
        // caught and printed. The finally block sets faceAnalyzer to null even when its stop
        // throws.
        super.onDestroy();
        try {
            if (handAnalyzer != null) handAnalyzer.stop();
            handAnalyzer = null;
            if (gestureAnalyzer != null) gestureAnalyzer.stop();
            gestureAnalyzer = null;
            if (faceAnalyzer != null) faceAnalyzer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            faceAnalyzer = null;
        }
    }

    /**
     * Back is ignored while processing, returns from preview to camera, and otherwise leaves with
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (state == 2) return;
        if (state == 1) setState(0);
        else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
