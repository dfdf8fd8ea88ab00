/*
 * Shows a star-rating dialog from one shared object and reports the outcome through RateCallback.
 * show() first checks the stored rating, this object's attempt count, the startup gate and a
 * stored show counter, and reports onNotShown when any of them blocks it. Otherwise it closes any
 * earlier dialog, builds a new one and wires the star, submit and close buttons. Star taps set the
 * shared rating and redraw the stars. onSubmitClick reads that rating to either store it or report
 * five stars, and a dismiss listener ends the shaking animator.
 */
package app.dialog;

import ai.face.future.futureme.R;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.binding.RateDialogBinding;

import com.blankj.utilcode.util.ScreenUtils;

import app.startup.StartupGate;

import prefs.DailyCounter;

import decoder.StringDecoder;

public class RateDialog {

    /**
     * Counts the show() calls that got past the checks on this object. Once it exceeds 3, show()
     * refuses, so one instance builds the dialog at most four times.
     */
    public int showAttempts;
    public final String showCountKey;
    public final String promptedKey;
    /**
     * Preference key for the submitted rating. onSubmitClick writes it for ratings other than
     * five, and show() reads it to decide whether to appear.
     */
    public static final String ratePrefKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static RateDialog instance = null;

    public ObjectAnimator animator;
    public Dialog dialog;
    /**
     * The star count currently selected, reset to 0 by each show(). onSubmitClick ignores taps
     * while it is 0.
     */
    public int rating;

    /**
     * Compared against the counter stored under showCountKey; at 8 or more, show() reports
     * onNotShown.
     */
    public int maxShowCount = 8;
    {
        // Decodes the per-instance preference keys. showCountKey feeds the show limit, and
        // promptedKey records whether five stars were already submitted.
        StringDecoder.decode(new byte[]{}, new byte[]{});
        showCountKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        promptedKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        rating = 0;
        showAttempts = 0;
    }

    /**
     * Gets or creates an instance of {@link RateDialog}.
     *
     * @return An instance of {@link RateDialog}.
     */
    public static RateDialog getInstance() {
        // Created lazily on the first call and returned afterwards, so showAttempts and rating
        // carry over between show() calls.
        if (instance == null) {
            instance = new RateDialog();
        }

        return instance;
    }

    /**
     * Called when the dialog is dismissed.
     *
     * @param dialog The dialog that was dismissed.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        // Ignores dismiss events from a dialog this object no longer holds. Because show()
        // replaces the dialog, closing an older one must not end the animator of the current one.
        if (dialog != this.dialog) return;
        if (animator != null) {
            animator.end();
        }
        // After clearing, the star handlers' null checks skip the animator once the dialog has
        // closed.
        animator = null;
    }

    /**
     * Called when the user clicks the 1-star rating button.
     */
    private void rateOneStar(RateDialogBinding binding, Context context, View view) {
        rating = 1;
        // The card's aspect ratio is swapped to a decoded value. The submit button becomes visible
        // only after the first star tap.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.cardBg.getLayoutParams();
        layoutParams.dimensionRatio = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.cardBg.setLayoutParams(layoutParams);
        binding.rateBtn.setVisibility(View.VISIBLE);
        binding.rateBtnText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Stars up to the tapped one get star_select and the rest get star_normal; for example, a
        // tap on the second star fills star1 and star2.
        binding.star1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        // A rating below five stops the submit button's shaking; only the five-star handler starts
        // it.
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Called when the user clicks the 2-star rating button.
     */
    private void rateTwoStars(RateDialogBinding binding, Context context, View view) {
        rating = 2;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.cardBg.getLayoutParams();
        layoutParams.dimensionRatio = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.cardBg.setLayoutParams(layoutParams);
        binding.rateBtn.setVisibility(View.VISIBLE);
        binding.rateBtnText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.star1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Called when the user clicks the 3-star rating button.
     */
    private void rateThreeStars(RateDialogBinding binding, Context context, View view) {
        rating = 3;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.cardBg.getLayoutParams();
        layoutParams.dimensionRatio = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.cardBg.setLayoutParams(layoutParams);
        binding.rateBtn.setVisibility(View.VISIBLE);
        binding.rateBtnText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.star1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        binding.star5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Called when the user clicks the 4-star rating button.
     */
    private void rateFourStars(RateDialogBinding binding, Context context, View view) {
        rating = 4;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.cardBg.getLayoutParams();
        layoutParams.dimensionRatio = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.cardBg.setLayoutParams(layoutParams);
        binding.rateBtn.setVisibility(View.VISIBLE);
        binding.rateBtnText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.star1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_normal));
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Called when the user clicks the 5-star rating button.
     */
    private void rateFiveStars(RateDialogBinding binding, Context context, View view) {
        rating = 5;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.cardBg.getLayoutParams();
        layoutParams.dimensionRatio = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.cardBg.setLayoutParams(layoutParams);
        binding.rateBtn.setVisibility(View.VISIBLE);
        binding.rateBtnText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.star1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        binding.star4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select));
        // At five stars the last star uses its own full drawable instead of star_select.
        binding.star5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_select_full));
        if (animator != null) {
            // Starts the shaking on the submit button. Tapping a lower star afterwards ends it
            // again.
            animator.start();
        }
    }

    /**
     * Called when the user clicks the rating button.
     */
    private void onSubmitClick(RateCallback callback, View view) {
        // With no star chosen yet, the tap does nothing and the dialog stays open.
        if (rating == 0) return;
        if (rating == 5) {
            // Defaults to true when nothing is stored, so only the first five-star submit reports
            // true; every later one reports false.
            boolean firstTime = DailyCounter.getBoolean(promptedKey, true);
            if (firstTime) {
                DailyCounter.putBoolean(promptedKey, false);
            }
            callback.onFiveStars(firstTime);
        } else {
            // A stored 1 or 2 stops show() from offering the dialog again, while a 3 or 4 leaves
            // it eligible.
            DailyCounter.putInt(ratePrefKey, rating);
            callback.onRated();
        }
        // Sets the window animation before dismissing so that the close uses the same style as the
        // opening.
        dialog.getWindow().setWindowAnimations(R.style.rate_show_anim);
        // A five-star submit leaves the dialog open; the caller closes it through dismiss().
        if (rating != 5) dialog.dismiss();
    }

    /**
     * Called when the user clicks the close button.
     */
    private void onLaterClick(RateCallback callback, View view) {
        // Reports onClosed without storing a rating, so later show() calls can still offer the
        // dialog.
        callback.onClosed();
        dialog.getWindow().setWindowAnimations(R.style.rate_show_anim);
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog.
     */
    public void dismiss() {
        // Does nothing before the first show. Exceptions thrown while dismissing are printed
        // instead of propagated.
        if (dialog != null) {
            try {
                dialog.getWindow().setWindowAnimations(R.style.rate_show_anim);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the rating dialog.
     */
    public void show(Context context, RateCallback callback) {
        int result = DailyCounter.getInt(ratePrefKey, 0);
        // Refuses when more than three earlier attempts passed on this object, or when the stored
        // rating is 1, 2 or 5.
        if (showAttempts > 3 || result == 1 || result == 2 || result == 5) {
            callback.onNotShown();
            return;
        }

        // A gate that reports not allowed suppresses the dialog in the same way, through
        // onNotShown.
        if (!StartupGate.facade.isAllowed()) {
            callback.onNotShown();
            return;
        }
        // Missing counts read as 0, so the limit blocks only once the stored value reaches
        // maxShowCount.
        int showCount = DailyCounter.getInt(showCountKey, 0);
        if (showCount >= maxShowCount) {
            callback.onNotShown();
            return;
        }
        // Counted before the window is shown, so an attempt that later fails in the try block
        // still uses up one of the four.
        showAttempts++;
        // Closes any dialog from an earlier call before the dialog field is replaced.
        dismiss();

        RateDialogBinding binding = RateDialogBinding.inflate(LayoutInflater.from(context));
        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(true)
                .create();

        // Resets the selection so a stale rating from an earlier dialog cannot be submitted.
        rating = 0;

        // The keyframes swing ±15, then ±10, then ±6, and settle at 0 over 2000 ms, repeating
        // without end. The animator is not started here; the five-star tap starts it.
        animator = ObjectAnimator.ofFloat(binding.rateBtn, StringDecoder.decode(new byte[]{}, new byte[]{}), 0f, 15f, -15f, 15f, -15f, 10f, -10f, 6f, -6f, 0f);
        animator.setDuration(2000);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // The listener is tied to this specific dialog, which onDialogDismissed compares against
        // the field.
        dialog.setOnDismissListener(this::onDialogDismissed);
        binding.star1.setOnClickListener(view -> rateOneStar(binding, context, view));
        binding.star2.setOnClickListener(view -> rateTwoStars(binding, context, view));
        binding.star3.setOnClickListener(view -> rateThreeStars(binding, context, view));
        binding.star4.setOnClickListener(view -> rateFourStars(binding, context, view));
        binding.star5.setOnClickListener(view -> rateFiveStars(binding, context, view));
        binding.rateBtn.setOnClickListener(view -> onSubmitClick(callback, view));
        binding.closeDialog.setOnClickListener(view -> onLaterClick(callback, view));

        try {
            // A touch outside does not close the dialog, but because it is cancelable the back key
            // still does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.rate_show_anim);
            dialog.show();
            // The background and size are applied after show(). The width is 95% of the app screen
            // width; for example, 1080 px gives 1026 px.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout((int) (ScreenUtils.getAppScreenWidth() * 0.95F), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            // A failure anywhere in the try block is reported as onNotShown, even if the dialog
            // was already visible.
            e.printStackTrace();
            callback.onNotShown();
        }
    }

    public interface RateCallback {
        void onClosed();
        /**
         * Receives the same first-time flag that onSubmitClick read from promptedKey.
         */
        void onFiveStars(boolean isFirstTime);
        void onRated();
        void onNotShown();
    }
}
