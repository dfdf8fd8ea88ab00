/*
 * Shows a saved image resized to fit a card, offers to share it, and then shows either an
 * interstitial or a rating dialog. readIntentExtras reads the image path from the intent and loads
 * a bitmap through MediaHelper, finishing the activity if either is missing. Otherwise it hands
 * the sizing to the card's message queue. imagePath is shared between that load and the continue
 * button, which shares the path as a Uri once gallery permission is granted. bindListeners wires
 * the home and continue buttons.
 */
package app.preview2;

import app.binding.SavePreviewBinding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.MediaHelper;
import app.image.AdManager;

import app.dialog.RateDialog;

import com.blankj.utilcode.util.ToastUtils;

import app.ui2.MainActivity;

import app.startup.StartupGate;

import base.BaseActivity;

import decoder.StringDecoder;

/**
 * Class for image preview with share option
 */
public class ImagePreviewActivity extends BaseActivity<SavePreviewBinding> {
    /**
     * Set from the intent in readIntentExtras and read again later by the share callback; the
     * activity finishes early when it is null or empty.
     */
    public String imagePath;

    /**
     * Finishing after starting MainActivity removes the preview from the back stack, so back does
     * not return here.
     */
    private void goToMain(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void onShareClick(View view) {
        MediaHelper.requestGalleryPermission(this, new MediaHelper.ResultCallback() {
            @Override
            public void onResult(boolean isGranted) {
                // The share runs only when MediaHelper reports permission granted; a denial does
                // nothing.
                if (isGranted) {
                    // The action, type, extra key and chooser title all come from StringDecoder;
                    // only the image path is passed in, parsed as a Uri.
                    Intent shareIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shareIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(imagePath));
                    startActivity(Intent.createChooser(shareIntent, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        });
    }

    /**
     * Shrinks one card dimension so the card's aspect ratio matches the bitmap's and keeps the
     * other. A 200x100 image (ratio 2.0) in a 300x300 card (ratio 1.0) takes the first branch and
     * gets height 300/2 = 150. A 100x200 image (ratio 0.5) takes the else branch and gets width
     * 300*0.5 = 150.
     */
    private void fitBitmapToCard(Bitmap bitmap, CardView card) {
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float cardRatio = (float) card.getWidth() / card.getHeight();

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) card.getLayoutParams();
        if (imageRatio > cardRatio) {
            layoutParams.height = (int) (card.getWidth() / imageRatio);
        } else {
            layoutParams.width = (int) (card.getHeight() * imageRatio);
        }

        // Reassigning the params makes the new size take effect; the bitmap is set only after the
        // card is resized.
        card.setLayoutParams(layoutParams);
        card.invalidate();
        binding.previewImage.setImageBitmap(bitmap);
    }

    /**
     * Runs the fit later through card.post rather than immediately, so the width and height it
     * reads come after the card has had a chance to be laid out.
     */
    public final void postFitBitmap(final Bitmap bitmap, final CardView card) {
        card.post(() -> fitBitmapToCard(bitmap, card));
    }

    @Override
    public void bindListeners() {
        binding.xIcHome.setOnClickListener(view -> goToMain(view));
        binding.btnContinue.setOnClickListener(view -> onShareClick(view));
    }

    @Override
    public void readIntentExtras() {
        imagePath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (imagePath == null || TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        Bitmap bitmap = MediaHelper.loadBitmap(this, imagePath);
        if (bitmap == null) {
            finish();
            return;
        }

        postFitBitmap(bitmap, binding.cardContainer);

        // Only one of the two prompts appears per preview: the interstitial when StartupGate
        // reports blocked, otherwise the rating dialog.
        if (StartupGate.facade.isBlocked()) {
            AdManager.getInstance().showInterstitial(this, count -> onInterstitialClosed(count));
        } else {
            RateDialog.getInstance().show(this, new RateDialog.RateCallback() {
                @Override
                public void onFiveStars(boolean allowInAppReview) {
                    // Five stars opens the store page for this app's own package name.
                    StartupGate.facade.openStore(ImagePreviewActivity.this, getPackageName());
                }

                @Override
                public void onRated() {
                    ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                @Override
                public void onClosed() {
                }

                @Override
                public void onNotShown() {
                }
            });
        }
    }

    /**
     * Receives the interstitial close callback; the count passed in is not used.
     */
    public static void onInterstitialClosed(int count) {
    }
}
