/*
 * Runs a photo-transformation screen. It shows a sample before/after slider for the current mode,
 * lets the user pick a photo through MediaHelper, and draws face keypoint lines onto a copy of
 * that photo while CosUploader produces the transformed image. A single state field (0 to 4)
 * decides what showState displays and what onNextStep does when the slider or continue button is
 * tapped. processImage is the central entry point: it may first divert into a rate dialog, and
 * that dialog's callbacks or onResume call it again. It then starts the stroke animation and the
 * CosUploader job, whose callbacks move the state to 3, 2 or 4. Age results are cached per year
 * button, so switching buttons only reprocesses slots that have no result yet.
 */
package app.preview;

import app.binding.ScanSliderBinding;

import app.subscribe.BaseSubscribeActivity;

import ai.face.future.futureme.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.MediaHelper;
import app.image.AdManager;

import app.dialog.ConfirmDialog;
import app.dialog.RateDialog;

import app.cloud.CosUploader;

import app.startup.StartupGate;

import app.billing.BillingManager;

import app.analytics.Analytics;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import app.face.capture.KeyPoint;

import app.preview2.ImagePreviewActivity;

import androidx.core.content.ContextCompat;

import decoder.StringDecoder;

import base.BaseActivity;

import prefs.DailyCounter;

import logging.Logger;

import q.ae.c.b.FAPC;

/**
 * Uses the binding and handler from BaseActivity. setupViews wires the click listeners and
 * initData reads the mode from the launching intent and shows state 0.
 */
public class PreviewActivity extends BaseActivity<ScanSliderBinding> {

    /**
     * Only showState writes this field. onNextStep, the three year buttons and onBackPressed all
     * branch on it.
     */
    public int state = 0;          // 0 no image, 1 processing, 2 finished, 3 locked preview, 4 failed

    public ConfirmDialog dialog;
    /**
     * Created lazily on the first processImage run and reused after that; onDestroy cancels it.
     */
    public CosUploader imageProcessor;

    public String imagePath;       // Input image path
    /**
     * Loaded from imagePath in onPickResult. If it is null, processImage falls back to state 0.
     */
    public Bitmap sourceBitmap;    // source image
    public Bitmap beforeBitmap;    // preview before image
    public Bitmap afterBitmap;     // preview after image
    /**
     * Set from a cache slot, from the downloaded file in onFile, or to a blurred copy of the
     * source in onStage. openResult saves whatever it holds.
     */
    public Bitmap selectedBitmap;  // Currently selected age image
    /**
     * A mutable ARGB copy of the source that drawCanvas paints into. Each animation step hands it
     * to previewImage again.
     */
    public Bitmap resultBitmap;
    /**
     * These slots are filled by ageValue, not by the age in their names. In mode 1, 20, 15 and
     * anything else go to twenty, fifteen and ten. In every other mode, 70, 60 and anything else
     * go to eighty, seventy and sixty.
     */
    public Bitmap youngTwentyResult;   // 20 years old result bitmap
    public Bitmap youngFifteenResult;  // 15
    public Bitmap youngTenResult;      // 10
    public Bitmap oldEightyResult;     // 80
    public Bitmap oldSeventyResult;    // 70
    public Bitmap oldSixtyResult;      // 60

    /**
     * Keypoints returned by the picker. The drawing code reads indices 0 through 31, so
     * processImage needs at least 32 entries.
     */
    public ArrayList<KeyPoint> strokePoints;

    public int mode = 0;       // 0-old, 1-young, 2-cartoon, 3-gender change
    /**
     * In modes 0 and 1 this is the value sent to CosUploader (10/15/20 or 55/60/70). Mode 2 uses
     * -1, and mode 3 uses 0 or 1.
     */
    public int ageValue = 0;   // Current selected value
    /**
     * Shared by the dot and line drawing. drawStrokes sets full width for the dots and then a
     * quarter width for the lines.
     */
    public final Paint strokePaint = new Paint();
    /**
     * Wraps resultBitmap and is replaced on every processImage run that gets past the rate dialog.
     */
    public Canvas drawCanvas;

    /**
     * Set by openResult after a successful save and cleared whenever a new result is requested.
     * While it is true, back exits without the confirm dialog.
     */
    public boolean savePending = false;    // Indicates that the result is waiting to be saved
    /**
     * Shared by processImage and openResult, so at most one rate dialog appears per activity
     * instance.
     */
    public boolean rateShown = false;      // Indicates whether the rate dialog has been displayed

    /**
     * Moves to 1 on a five-star tap, to 2 when rateTimeout fires after 2 s, and to 3 in onResume
     * once the reward is granted.
     */
    public int rateState = 0;              // Store rating status 0-not displayed 1-displayed 2-timer expired 3-resumed and rewarded

    // Image picker result
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPickResult);
    /**
     * Held as one instance so that onResume can remove exactly the callback that was posted.
     */
    public final Runnable rateTimeout = this::onRateTimeout;


    /**
     *  Results of the operation of obtaining images
     */
    private void onPickResult(ActivityResult result) {
        // A cancelled or empty result is ignored, which leaves the previous image and state in
        // place.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            imagePath = result.getData().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            strokePoints = result.getData().getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The score defaults to -1 when it is missing, so ageValue stays unchanged. In mode 3
            // a score of 0.62 gives 1 and a score of 0.3 gives 0.
            float gender = result.getData().getFloatExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), -1f);
            if (gender >= 0) {
                if (mode == 3) {
                    ageValue = gender >= 0.5 ? 1 : 0;
                }
            }
            // If decoding fails the bitmap is null, and processImage then returns to state 0.
            sourceBitmap = ImageUtils.getBitmap(imagePath);
            processImage();
        }
    }

    private void onRateTimeout() {
        // Only records that the timer expired. onResume grants the reward when the user comes
        // back.
        rateState = 2; // Mark the timer as expired
    }

    private void showSourceSlider() {
        // Compares the original photo with the chosen result, with no animation.
        binding.sliderPreview.setImages(sourceBitmap, selectedBitmap);
    }

    private void showSelectedSlider() {
        binding.sliderPreview.setImagesAnimated(sourceBitmap, selectedBitmap, true);
    }

    private void showPreviewSlider() {
        binding.sliderPreview.setImages(beforeBitmap, afterBitmap);
    }

    /**
     * Sizes the card to the bitmap, shows the bitmap and, if asked, the preview slider
     * Adjust card size based on image ratio to ensure full display
     */
    private void layoutCard(Bitmap bitmap, CardView card, boolean complete) {
        // Fits the card to the screen width first and shrinks it if it is too tall. Example: a 936
        // px max width and a 3:4 photo (ratio 0.75) give a height of 1248. With a max height of
        // 1000, the card becomes 750 x 1000.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        // The cast requires the card's parent to be a ConstraintLayout; any other parent type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) card.getLayoutParams();
        // Calculate card size
        float maxWidth = ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(48f);
        float width = maxWidth;
        float height = width / ratio;
        float maxHeight = computeCardMaxHeight();
        if (height > maxHeight) {
            height = maxHeight;
            width = height * ratio;
        }
        params.height = (int) height;
        params.width = (int) width;

        card.setLayoutParams(params);
        card.invalidate(); //Draw again

        // Posting lets the slider lay out at the new card size before the sample pair is set.
        if (complete) {
            card.post(this::showPreviewSlider);
        }
        // previewImage always receives the bitmap; showState decides whether it is visible.
        binding.previewImage.setImageBitmap(bitmap);
    }

    /**
     * Draws every keypoint as a dot at full width, narrows the paint for the connecting lines,
     * then starts step 0 of the staged animation.
     */
    private void drawStrokes(float width) {
        strokePaint.setStrokeWidth(width);
        for (int i = 0; i < strokePoints.size(); i++) {
            drawCanvas.drawPoint(strokePoints.get(i).getX(), strokePoints.get(i).getY(), strokePaint);
        }
        strokePaint.setStrokeWidth(width / 4f);
        scheduleStep(0);
    }

    // Draws one group of face lines per step, then schedules the next step
    private void showStepDrawing(int step) {
        // Steps 0 to 9 each add one group of lines between keypoint indices. Because steps are 200
        // ms apart, the whole mesh appears over about two seconds.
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
        }

        // Setting resultBitmap again makes the view show the lines just drawn.
        binding.previewImage.setImageBitmap(resultBitmap);

        // Step 9 is the last one, so the chain stops there.
        if (step != 9) {
            scheduleStep(step + 1);
        }
    }

    public final void drawLine(int start, int end) {
        // Skips drawing when no canvas exists yet or no keypoints were returned. Both indices must
        // exist in strokePoints.
        if (drawCanvas != null && !strokePoints.isEmpty()) {
            drawCanvas.drawLine(strokePoints.get(start).getX(), strokePoints.get(start).getY(),
                    strokePoints.get(end).getX(), strokePoints.get(end).getY(), strokePaint);
        }
    }

    public final void scheduleStep(int step) {
        // Each step runs 200 ms after the previous one.
        handler.postDelayed(() -> showStepDrawing(step), 200);
    }

    /**
     * The slider and the continue button both route to onNextStep, so the current state alone
     * decides what a tap does.
     */
    private void onSliderClick(View v) {
        onNextStep();
    }

    private void onContinueClick(View v) {
        onNextStep();
    }

    private void onYearLeftClick(View v) {
        // Not clickable while processing or outside the age modes, nor when already selected
        if (state == 1 || mode > 1 || binding.yearLeft.isSelected()) return;

        binding.yearLeft.setSelected(true);
        binding.yearCenter.setSelected(false);
        binding.yearRight.setSelected(false);
        // A new selection has not been saved yet, so back will ask for confirmation again.
        savePending = false;

        // In mode 1 the left button asks for 10. In other modes it sends 55, which caches under
        // oldSixtyResult. A cached result is shown at once; otherwise the image is reprocessed.
        if (mode == 1) {
            ageValue = 10;
            if (youngTenResult != null) {
                selectedBitmap = youngTenResult;
                showState(2);
            } else {
                processImage();
            }
        } else {
            ageValue = 55;
            if (oldSixtyResult != null) {
                selectedBitmap = oldSixtyResult;
                showState(2);
            } else {
                processImage();
            }
        }
    }

    private void onYearCenterClick(View v) {
        // Not clickable while processing or outside the age modes, nor when already selected
        if (state == 1 || mode > 1 || binding.yearCenter.isSelected()) return;

        binding.yearLeft.setSelected(false);
        binding.yearCenter.setSelected(true);
        binding.yearRight.setSelected(false);
        savePending = false;

        // In mode 1 the center button sends 15. In other modes it sends 60, which caches under
        // oldSeventyResult.
        if (mode == 1) {
            ageValue = 15;
            if (youngFifteenResult != null) {
                selectedBitmap = youngFifteenResult;
                showState(2);
            } else {
                processImage();
            }
        } else {
            ageValue = 60;
            if (oldSeventyResult != null) {
                selectedBitmap = oldSeventyResult;
                showState(2);
            } else {
                processImage();
            }
        }
    }

    private void onYearRightClick(View v) {
        // Not clickable while processing or outside the age modes, nor when already selected
        if (state == 1 || mode > 1 || binding.yearRight.isSelected()) return;

        binding.yearLeft.setSelected(false);
        binding.yearCenter.setSelected(false);
        binding.yearRight.setSelected(true);
        savePending = false;

        // In mode 1 the right button sends 20. In other modes it sends 70, which caches under
        // oldEightyResult.
        if (mode == 1) {
            ageValue = 20;
            if (youngTwentyResult != null) {
                selectedBitmap = youngTwentyResult;
                showState(2);
            } else {
                processImage();
            }
        } else {
            ageValue = 70;
            if (oldEightyResult != null) {
                selectedBitmap = oldEightyResult;
                showState(2);
            } else {
                processImage();
            }
        }
    }

    @Override
    public void setupViews() {
        // Registers click handlers only; initData fills the views afterwards.
        binding.sliderPreview.setOnClickListener(this::onSliderClick);
        binding.btnContinue.setOnClickListener(this::onContinueClick);
        binding.yearLeft.setOnClickListener(this::onYearLeftClick);
        binding.yearCenter.setOnClickListener(this::onYearCenterClick);
        binding.yearRight.setOnClickListener(this::onYearRightClick);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the mode under a decoded extra key and defaults to 0 when the extra is
            // missing.
            mode = intent.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        } else {
            mode = 0;
        }

        Analytics.logXpEvent(mode);

        // Each mode sets its starting ageValue and sample pair. Mode 0 and any unknown value fall
        // into the last branch, which uses the old-age defaults.
        if (mode == 3) {
            ageValue = 1;
            afterBitmap = ImageUtils.getBitmap(R.drawable.preview_gender_after);
            beforeBitmap = ImageUtils.getBitmap(R.drawable.preview_gender_before);
        } else if (mode == 2) {
            ageValue = -1;
            afterBitmap = ImageUtils.getBitmap(R.drawable.preview_cartoon_after);
            beforeBitmap = ImageUtils.getBitmap(R.drawable.preview_cartoon_before);
        } else if (mode == 1) {
            ageValue = 10;
            afterBitmap = ImageUtils.getBitmap(R.drawable.preview_young_10);
            beforeBitmap = ImageUtils.getBitmap(R.drawable.preview_young_now);
        } else {
            ageValue = 55;
            afterBitmap = ImageUtils.getBitmap(R.drawable.preview_old_60);
            beforeBitmap = ImageUtils.getBitmap(R.drawable.preview_old_now);
        }
        // showState(0) selects the year button that matches ageValue and lays out the sample card.
        showState(0);

        AdManager.getInstance().init();
    }

    @Override
    public void onBackPressed() {
        // If you are currently processing, browsing, and modifying an unsaved result, you will be asked if you want to exit.
        if (state != 1 && state != 2 && state != 3 || savePending) {
            super.onBackPressed();
        } else {
            new ConfirmDialog(this,
                    state == 1
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new ConfirmDialog.ClickListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                            // Leaving from a finished but unsaved result adds 1 to a daily counter
                            // under a decoded key.
                            if (state == 2) {
                                DailyCounter.increment(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                            }
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the running job so its callbacks do not reach views after destruction.
        if (imageProcessor != null) {
            imageProcessor.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rateState 1 and 2 act here. Example: after a five-star tap, rateState is 1 and a 2
        // s timeout is posted. Returning after 2 s finds 2, grants 5 to the daily counter and
        // resumes processing. Returning sooner removes the timeout and keeps rateState at 1, and
        // processing is not restarted here.
        if (rateState > 0 && rateState < 3) {
            if (rateState == 2) { // Timer expires
                rateState = 3;  //Set to rewarded and displayed
                DailyCounter.increment(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
                RateDialog.getInstance().dismiss();
                ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                processImage();
            } else { // Timer has not expired
                if (handler != null) {
                    handler.removeCallbacks(rateTimeout);
                }
                rateState = 1; //Set to displayed
            }
        }
    }

    public final void onNextStep() {
        if (state == 0) {
            // In state 0 the checks run in this order: a valid subscription goes straight to the
            // camera; a safety level of 3 or more without a subscription opens the subscribe
            // screen; a non-empty token with prompts remaining shows the count dialog; anything
            // else opens the camera.
            if (BillingManager.instance.isSubscribed() && BillingManager.instance.isSubscriptionValid()) {
                Analytics.logStepEvent(mode);
                MediaHelper.requestCameraForResult(this, activityLauncher);
                return;
            }

            if (StartupGate.facade.getSafetyLevel() >= 3 && !BillingManager.instance.isSubscribed()) {
                BaseSubscribeActivity.startSubscribeActivity(this, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                return;
            }

            String token = StartupGate.facade.obtainDeviceToken(this);

            if (!TextUtils.isEmpty(token) && FAPC.promptCount < FAPC.promptLimit) {
                // The count is raised before the dialog is built, so the first prompt passes 3 - 1
                // = 2.
                FAPC.promptCount++;
                dialog = new ConfirmDialog(this, 3 - FAPC.promptCount, new ConfirmDialog.ClickListener() {
                    @Override
                    public void onPositive() {
                        Analytics.logQuitEvent();
                        // Accepting raises the prompt limit by 2, capped at 8. It then opens the
                        // store with the token and dismisses the dialog 500 ms later.
                        FAPC.promptLimit += 2;
                        if (FAPC.promptLimit > 8) FAPC.promptLimit = 8;
                        StartupGate.facade.openStore(PreviewActivity.this, token);
                        handler.postDelayed(() -> clearDialog(), 500);
                    }

                    @Override
                    public void onNegative() {
                    }

                    private void clearDialog() {
                        if (dialog != null && dialog.tryDismiss()) {
                            dialog = null;
                        }
                    }
                });

                dialog.show();
            } else {
                Analytics.logStepEvent(mode);
                MediaHelper.requestCameraForResult(this, activityLauncher);
            }
        } else if (state == 1) {
            // Image is being generated
        } else if (state == 2) {
            // Image was previously generated and can be selected and saved
            openResult();
        } else if (state == 3) {
            // Unlock by subscription
            if (BillingManager.instance.isSubscribed()) {
                processImage();
            } else {
                // The last argument is true only for the age modes 0 and 1.
                BaseSubscribeActivity.startSubscribeActivity(this, StringDecoder.decode(new byte[]{}, new byte[]{}), mode <= 1);
            }
        } else {
            // State 4, after a failure, retries processing.
            processImage();
        }
    }

    // Update page status
    public final void showState(int state) {
        // Each branch sets the button text, the year icons and which of previewImage,
        // sliderPreview and the scanner animation are visible.
        this.state = state;
        if (state == 0) {
            if (mode == 3) {
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                binding.yearLeft.setVisibility(View.GONE);
                binding.yearCenter.setVisibility(View.GONE);
                binding.yearRight.setVisibility(View.GONE);
            } else if (mode == 2) {
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                binding.yearLeft.setVisibility(View.GONE);
                binding.yearCenter.setVisibility(View.GONE);
                binding.yearRight.setVisibility(View.GONE);
            } else if (mode == 1) {
                binding.yearLeft.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_10));
                binding.yearCenter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_15));
                binding.yearRight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_20));
                // The selected button and the sample afterBitmap follow ageValue. For example,
                // ageValue 15 selects the center button and shows the 15 sample.
                if (ageValue == 20) {
                    binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    binding.yearLeft.setSelected(false);
                    binding.yearCenter.setSelected(false);
                    binding.yearRight.setSelected(true);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_young_20);
                } else if (ageValue == 15) {
                    binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    binding.yearLeft.setSelected(false);
                    binding.yearCenter.setSelected(true);
                    binding.yearRight.setSelected(false);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_young_15);
                } else {
                    binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    binding.yearLeft.setSelected(true);
                    binding.yearCenter.setSelected(false);
                    binding.yearRight.setSelected(false);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_young_10);
                }
            } else {
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                binding.yearLeft.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_60));
                binding.yearCenter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_70));
                binding.yearRight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.year_80));
                // Here the values are 55/60/70. For example, 60 selects the center button and
                // shows the 70 sample.
                if (ageValue == 70) {
                    binding.yearLeft.setSelected(false);
                    binding.yearCenter.setSelected(false);
                    binding.yearRight.setSelected(true);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_old_80);
                } else if (ageValue == 60) {
                    binding.yearLeft.setSelected(false);
                    binding.yearCenter.setSelected(true);
                    binding.yearRight.setSelected(false);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_old_70);
                } else {
                    binding.yearLeft.setSelected(true);
                    binding.yearCenter.setSelected(false);
                    binding.yearRight.setSelected(false);
                    afterBitmap = ImageUtils.getBitmap(R.drawable.preview_old_60);
                }
            }

            binding.sliderPreview.setVisibility(View.VISIBLE);
            binding.previewImage.setVisibility(View.GONE);
            // The card is sized to the sample before image, and the slider shows the sample pair
            // once layout is done.
            drawCardBitmap(beforeBitmap, binding.cardContainer, true);

            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
        } else if (state == 1) {
            // The card is sized to the chosen photo. previewImage shows the keypoint animation
            // while the slider stays INVISIBLE, so it keeps its layout space.
            drawCardBitmap(sourceBitmap, binding.cardContainer, false);

            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.previewImage.setVisibility(View.VISIBLE);
            binding.sliderPreview.setVisibility(View.INVISIBLE);

            binding.scannerLottie.setVisibility(View.VISIBLE);
            binding.scannerLottie.playAnimation();
        } else if (state == 2) {
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.previewImage.setVisibility(View.GONE);
            // Shows source against result without animation once the slider is laid out.
            binding.sliderPreview.post(this::showSourceSlider);
            binding.sliderPreview.setVisibility(View.VISIBLE);

            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
        } else if (state == 3) {
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            binding.previewImage.setVisibility(View.GONE);
            // State 3 animates the slider between the source and the blurred selection set in
            // onStage.
            binding.sliderPreview.post(this::showSelectedSlider);
            binding.sliderPreview.setVisibility(View.VISIBLE);

            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
        } else if (state == 4) {
            // On failure, previewImage shows the untouched source; view visibility is left as the
            // processing state set it.
            binding.previewImage.setImageBitmap(sourceBitmap);
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

            binding.scannerLottie.cancelAnimation();
            binding.scannerLottie.setVisibility(View.GONE);
        }
    }

    public final void drawCardBitmap(Bitmap bitmap, CardView card, boolean complete) {
        // Posting defers the sizing until the card has been laid out and its parent metrics are
        // available.
        card.post(() -> layoutCard(bitmap, card, complete));
    }

    /**
     * Saves the selected result to media and opens ImagePreviewActivity with the saved uri string
     * under a decoded key. If there is no selection, the page returns to state 0.
     */
    public final void openResult() {
        if (selectedBitmap != null) {

            Analytics.logVolumeEvent(mode);

            Uri uri = MediaHelper.saveBitmapWithDefaultName(selectedBitmap);
            if (uri != null) {
                // Marks the result as saved, so back no longer asks for confirmation.
                savePending = true;
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), uri.toString());
                startActivity(intent);

                // Show the rate dialog once
                if (rateState == 0 && !rateShown) {
                    rateShown = true;
                    RateDialog.getInstance().show(this, new RateDialog.RateCallback() {
                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onFiveStars(boolean isStore) {
                            // Opens the store page for this app's package and closes the dialog
                            // 500 ms later.
                            StartupGate.facade.openStore(PreviewActivity.this, getPackageName());
                            if (handler != null) {
                                handler.postDelayed(() -> dismissRate(), 500);
                            }
                        }

                        private void dismissRate() {
                            RateDialog.getInstance().dismiss();
                        }

                        @Override
                        public void onRated() {
                            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onNotShown() {
                        }
                    });
                }
            } else {
                // If saving returns no uri, only a toast appears and savePending is left
                // unchanged.
                ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            showState(0);
        }
    }

    /**
     * Needs a picked path and a decoded source, otherwise it resets to state 0. It enters state 1,
     * may divert into the rate dialog, then draws the keypoint animation and starts the
     * CosUploader job.
     */
    public final void processImage() {
        if (TextUtils.isEmpty(imagePath) || sourceBitmap == null) {
            showState(0);
            return;
        }

        savePending = false;
        showState(1);
        // On the first eligible call a rate dialog replaces processing. Closing, rating or a
        // dialog that is not shown re-enters processImage, and because rateShown is now true the
        // second call goes on to process. A five-star tap instead waits for onResume.
        if (!rateShown && StartupGate.facade.getSafetyLevel() >= 1 && BillingManager.instance.isRatePromptEnabled()) {
            rateShown = true;
            RateDialog.getInstance().show(this, new RateDialog.RateCallback() {
                @Override
                public void onClosed() {
                    rateState = 0;
                    processImage();
                }

                @Override
                public void onFiveStars(boolean isStore) {
                    StartupGate.facade.openStore(PreviewActivity.this, getPackageName());
                    rateState = 1;
                    if (handler != null) {
                        handler.postDelayed(rateTimeout, 2 * 1000);
                    }
                }

                @Override
                public void onRated() {
                    rateState = 0;
                    ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    processImage();
                }

                @Override
                public void onNotShown() {
                    processImage();
                }
            });
            return;
        }

        // Line width scales with the vertical distance between keypoints 0 and 31. A distance of
        // 740 px gives exactly dp2px(8); at 24 px per 8 dp, a 370 px face gives 12.
        float height = Math.abs(strokePoints.get(31).getY() - strokePoints.get(0).getY());
        float width = ConvertUtils.dp2px(8f) * height / 740f;

        // Drawing on a copy keeps sourceBitmap untouched for the slider comparison and for
        // blurring.
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(resultBitmap);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        drawCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        binding.previewImage.setImageBitmap(resultBitmap);

        // Without a handler, neither the animation nor the job is started.
        if (handler == null) {
            return;
        }

        // The dots appear 300 ms after the copy is shown; then the line steps follow.
        handler.postDelayed(() -> drawStrokes(width), 300);

        if (imageProcessor == null) {
            imageProcessor = new CosUploader(this);
        }
        // The current time in milliseconds makes each output path distinct between runs.
        String outPath = FAPC.outputDir() + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});
        imageProcessor.start(mode, imagePath, ageValue, outPath, true, new CosUploader.TransferListener() {
            @Override
            public void onStage(int value) {
                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A staged result puts the slider at 77% and shows a blurred source in state 3.
                // onNextStep then sends non-subscribers to the subscribe screen.
                binding.sliderPreview.setSlidePercent(0.77f);
                selectedBitmap = MediaHelper.blurBitmap(sourceBitmap, value);
                showState(3);
            }

            @Override
            public void onFile(String localPath) {
                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + localPath);
                // A file that fails to decode is routed to onStatus, which moves the page to state
                // 4.
                selectedBitmap = ImageUtils.getBitmap(localPath);
                if (selectedBitmap == null) {
                    onStatus(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only mode 1 uses the young slots. Modes 2 and 3 fall into the else branch and,
                // with ageValue -1, 0 or 1, are stored in oldSixtyResult.
                if (mode == 1) {
                    if(ageValue == 20) {
                        youngTwentyResult = selectedBitmap;
                    }else if (ageValue == 15) {
                        youngFifteenResult = selectedBitmap;
                    } else {
                        youngTenResult = selectedBitmap;
                    }
                } else {
                    if(ageValue == 70) {
                        oldEightyResult = selectedBitmap;
                    }else if (ageValue == 60) {
                        oldSeventyResult = selectedBitmap;
                    } else {
                        oldSixtyResult = selectedBitmap;
                    }
                }
                // A finished result puts the slider at 88% and shows it in state 2.
                binding.sliderPreview.setSlidePercent(0.88f);
                showState(2);
            }

            @Override
            public void onStatus(String msg) {
                Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // The job's message is shown as a toast, and state 4 lets the next tap retry.
                ToastUtils.showShort(msg);
                showState(4);
            }
        });
    }

    // Calculate the maximum card height
    public final float computeCardMaxHeight() {
        // Subtracts the status bar, the navigation bar when visible, and three scaled margins from
        // the app screen height. Example at 3 px per dp on a 1080 x 2340 screen with a 72 px
        // status bar: 2340 - 72 - 384 - 118.2 - 179.9 gives about 1586 px.
        float statusHeight = BarUtils.getStatusBarHeight();
        float navHeight = BarUtils.isNavBarVisible(this) ? BarUtils.getNavBarHeight() : 0;
        return ScreenUtils.getAppScreenHeight() - statusHeight - navHeight - ConvertUtils.dp2px(128f) - ConvertUtils.dp2px(60f) * 132f / 201f - ScreenUtils.getAppScreenWidth() * 0.8f * 213f / 1023f;
    }
}
