/*
 * Shows a chosen photo inside a card, plays a scanner animation that stamps the passed key points
 * onto a copy of the photo one at a time, then after a random pause reveals either the full photo
 * for premium users or a blurred, locked copy. loadData reads the image path and point list from
 * the intent, sizes the card and calls resetAnimation. resetAnimation, startDrawing, scheduleDraw
 * and drawPoint form a chain of handler posts that ends in showResult. The state field holds
 * back-press and both click handlers while that chain runs.
 */
package app.preview;

import app.binding.LockedScanBinding;

import app.subscribe.BaseSubscribeActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.MediaHelper;

import app.dialog.ConfirmDialog;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

import app.billing.BillingManager;

import app.face.capture.KeyPoint;

import decoder.StringDecoder;

import base.BaseActivity;

public class ImagePreviewActivity extends BaseActivity<LockedScanBinding> {

    /**
     * Unmodified photo loaded from imagePath; it is the base for every redraw, the blur input and
     * what premium users finally see.
     */
    public Bitmap sourceBitmap;
    /**
     * Working copy of sourceBitmap that the dots are painted onto; recreated on each
     * resetAnimation so a rerun starts from a clean photo.
     */
    public Bitmap drawnBitmap;
    public Canvas drawCanvas;
    public String imagePath;
    /**
     * Key points in sourceBitmap pixel coordinates, since they are drawn on a canvas of the same
     * size without scaling.
     */
    public ArrayList<KeyPoint> points;
    public int state = 1; // 1 animating, 2 not paid, 0 paid
    public final Paint paint = new Paint();

    // Lifecycle

    @Override
    public void loadData() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        points = intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Either a blank path or an empty point list closes the screen, because drawPoint needs at
        // least one point to animate and the bitmap must exist for resetAnimation.
        if (imagePath != null && !TextUtils.isEmpty(imagePath) && points != null && points.size() != 0) {
            sourceBitmap = ImageUtils.getBitmap(imagePath);

            // ImageUtils returns null when the file cannot be decoded; finishing here keeps
            // resetAnimation from reading a null bitmap's size.
            if (sourceBitmap == null) {
                finish();
                return;
            }
            showImage(sourceBitmap, binding.cardContainer);
            resetAnimation();
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the scan is still running, back asks for confirmation; only the negative choice
        // closes the activity, and the positive choice keeps the activity open with the scan going
        // on.
        if (state == 1) {
            new ConfirmDialog(this,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new ConfirmDialog.ClickListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void bindListeners() {
        binding.btnContinue.setOnClickListener(this::onContinueClick);
        binding.cardContainer.setOnClickListener(this::onCardClick);
    }

    // Animation

    private void startDrawing() {
        // Paint setup is repeated here because this runs 200 ms after resetAnimation and is the
        // start of the point chain.
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ConvertUtils.dp2px(12));
        binding.previewImage.setImageBitmap(drawnBitmap);
        scheduleDraw(0);
    }

    /**
     * Each point is drawn 50 ms after the previous one, so for example 20 points take about one
     * second before the result pause begins; nothing is posted once handler is null.
     */
    public final void scheduleDraw(int index) {
        if (handler == null) return;
        handler.postDelayed(() -> drawPoint(index), 50);
    }

    private void drawPoint(int index) {
        // After the last point the result waits a further randomDelay before showing.
        if (index >= points.size()) {
            if (handler == null) return;
            handler.postDelayed(this::showResult, randomDelay());
            return;
        }

        // Each dot is a 6 dp radius circle in white, painted permanently onto drawnBitmap, so dots
        // accumulate.
        drawCanvas.drawCircle(points.get(index).getX(), points.get(index).getY(), ConvertUtils.dp2px(6), paint);
        binding.previewImage.setImageBitmap(drawnBitmap);
        scheduleDraw(index + 1);
    }

    public final long randomDelay() {
        // nextInt(3) gives 0 to 2, plus 2 gives 2 to 4 seconds, plus the fixed 3000 ms gives a
        // total between 5000 and 7000 ms.
        return 3000 + (long) (new Random().nextInt(3) + 2) * 1000;
    }

    // Result Handling

    private void showResult() {
        // Both branches stop and hide the scanner animation; they differ in the image shown, the
        // lock icon and the state they leave, 0 for premium and 2 otherwise.
        if (BillingManager.Companion.isPremium()) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.lockIcon.setVisibility(View.GONE);
            binding.previewImage.setImageBitmap(sourceBitmap);
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
            state = 0;
        } else {
            // Non-premium users get a blurred version of the original, not of drawnBitmap, so the
            // dots are not visible in the locked result.
            Bitmap bitmap = MediaHelper.blurBitmap(sourceBitmap, 2);
            binding.previewImage.setImageBitmap(bitmap);
            binding.lockIcon.setVisibility(View.VISIBLE);
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
            state = 2;
        }
    }

    /**
     * Restarts the whole scan: shows the scanner, sets state to 1 so clicks and back are held, and
     * rebuilds the drawing surface before the point chain begins.
     */
    public final void resetAnimation() {
        binding.scannerLottie.playAnimation();
        binding.scannerLottie.setVisibility(View.VISIBLE);
        binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.lockIcon.setVisibility(View.GONE);
        state = 1;


        drawnBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        drawCanvas = new Canvas(drawnBitmap);


        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // Copying the photo in first makes the dots appear over the picture instead of on a
        // transparent background.
        drawCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        binding.previewImage.setImageBitmap(drawnBitmap);

        if (handler == null) return;
        handler.postDelayed(this::startDrawing, 200);
    }


    // Image Layout


    public final void showImage(Bitmap bitmap, CardView cardView) {
        // Posting to the card delays sizing until the card has been attached and laid out, so its
        // layout params are in place.
        cardView.post(() -> fitImageToView(bitmap, cardView));
    }

    /**
     * Fits the card to the image aspect ratio: full width minus 48 dp first, then shrinks both
     * sides if the height would exceed the space left by computeImageHeight. For example, a 936 px
     * width with aspect 0.75 gives 1248 px height; if only 1000 px is available, height becomes
     * 1000 and width 750.
     */
    private void fitImageToView(Bitmap bitmap, CardView cardView) {
        float imageAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        // The cast assumes the card sits directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) cardView.getLayoutParams();

        float newWidth = ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(48);
        float newHeight = newWidth / imageAspectRatio;

        float availableHeight = computeImageHeight();

        if (newHeight > availableHeight) {
            newHeight = availableHeight;
            newWidth = newHeight * imageAspectRatio;
        }

        params.height = (int) newHeight;
        params.width = (int) newWidth;

        cardView.setLayoutParams(params);
        cardView.invalidate();

        binding.previewImage.setImageBitmap(bitmap);
    }

    /**
     * Vertical room for the card is the app screen height minus the status bar, the navigation bar
     * when visible, a 128 dp title area, the button and the scanner strip.
     */
    public final float computeImageHeight() {
        int topSpace = BarUtils.getStatusBarHeight();
        int bottomSpace = BarUtils.isNavBarVisible(this) ? BarUtils.getNavBarHeight() : 0;

        float titleHeight = ConvertUtils.dp2px(128);
        float buttonHeight = ConvertUtils.dp2px(60);

        // Button and scanner heights are scaled by fixed ratios; for a 1080 px wide screen the
        // scanner strip is 1080 × 0.8 × 213 / 1023, about 180 px.
        float buttonFinalHeight = (buttonHeight * 132f) / 201f;
        float scanFinalHeight = (((float) ScreenUtils.getAppScreenWidth() * 0.8f * 213f) / 1023f);

        return ScreenUtils.getAppScreenHeight()
                - topSpace
                - bottomSpace
                - titleHeight
                - buttonFinalHeight
                - scanFinalHeight;
    }


    private void onContinueClick(View view) {
        // Both the button and the card share this rule: ignored while scanning, open the subscribe
        // screen when locked, and rescan when already unlocked.
        if (state == 1) {
            return;
        }

        if (state == 2) {
            String pre = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            BaseSubscribeActivity.startSubscribeActivity(this, pre, true);
        } else {
            resetAnimation();
        }

    }

    private void onCardClick(View view) {

        if (state == 1) {
            return;
        }

        if (state == 2) {
            String pre = StringDecoder.decode(new byte[]{}, new byte[]{});
            BaseSubscribeActivity.startSubscribeActivity(this, pre, true);
        } else {
            resetAnimation();
        }
    }

}
