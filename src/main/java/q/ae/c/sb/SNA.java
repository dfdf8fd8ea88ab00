/*
 * Runs a paywall screen with a month and a year plan on top of BaseSubscribeActivity, which
 * supplies binding, setPlanId, startPurchase, startDelayedCheck and the banner helpers. initViews
 * starts the button animation and the banner, then queues two posted tasks: a pulse on the
 * purchase card, and a slider guide overlay that is measured and shown after a delay. Tapping an
 * option stores its plan id and swaps the highlighted container, the button text and the hint
 * line. While the guide overlay is up the banner stays paused, and a touch-down or a back press
 * removes the overlay.
 */
package q.ae.c.sb;

import app.binding.MonthYearSubscriptionBinding;

import app.subscribe.BaseSubscribeActivity;

import ai.face.future.futureme.R;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.MediaHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;

import q.ae.c.b.FAPC;

import prefs.DailyCounter;

import androidx.core.content.ContextCompat;

import decoder.StringDecoder;

public class SNA extends BaseSubscribeActivity<MonthYearSubscriptionBinding> {

    /**
     * Looping pointer animation on the guide overlay; it stays null until showSliderHint runs, so
     * both dismiss paths check it before cancelling.
     */
    public LottieAnimationView pointerSparkleAnim;
    /**
     * Reuses SSA's Bounds holder; scheduleSliderHint fills it before showSliderHint reads it.
     */
    public final SSA.Bounds sliderBounds = new SSA.Bounds();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        binding.subsBtn.setImageAssetsFolder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.subsBtn.playAnimation();

        setupBanner(binding.bannerView);

        // Posted so the pulse starts once the card is attached and laid out.
        binding.cardContainer.post(this::showPointerHint);
        binding.monthContainer.setSelected(false);
        binding.yearContainer.setSelected(true);

        binding.containerScroll.post(this::scheduleSliderHint);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        binding.monthContainer.setOnClickListener(this::selectFirstOption);

        binding.yearContainer.setOnClickListener(this::selectSecondOption);

        binding.cardContainer.setOnClickListener(this::onCardClick);

        binding.restoreText.setOnClickListener(this::onRestoreClick);

        binding.termsText.setOnClickListener(SNA::openUserAgreement);

        binding.privacyText.setOnClickListener(SNA::openContactLink);

        binding.centerText.setOnClickListener(SNA::openPrivacyLink);
    }

    /**
     * Month pick stores planIds[0], highlights the month container and shows hintContent1 in place
     * of hintContent. selectSecondOption mirrors it with index 1, so after any tap exactly one
     * container is selected and one hint is visible.
     */
    private void selectFirstOption(View v) {
        setPlanId(FAPC.planIds[0]);
        binding.monthContainer.setSelected(true);
        binding.yearContainer.setSelected(false);
        binding.continueText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.hintContent1.setVisibility(View.VISIBLE);
        binding.hintContent.setVisibility(View.GONE);
    }

    private void selectSecondOption(View v) {
        setPlanId(FAPC.planIds[1]);
        binding.monthContainer.setSelected(false);
        binding.yearContainer.setSelected(true);
        binding.continueText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.hintContent.setVisibility(View.VISIBLE);
        binding.hintContent1.setVisibility(View.GONE);
    }

    private void onCardClick(View v) {
        startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void onRestoreClick(View v) {
        startDelayedCheck();
    }

    public static void openUserAgreement(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openContactLink(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openPrivacyLink(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void showPointerHint() {
        pulseCard(binding.cardContainer);
    }

    private void showSliderHint() {
        String GUIDE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        // the guide is skipped once it has been dismissed
        if (DailyCounter.getBoolean(GUIDE_KEY, false)) return;

        // The banner stays paused for as long as the overlay covers it; each path that hides the
        // overlay resumes it.
        binding.bannerView.onPause();
        binding.hintContainer.setVisibility(View.VISIBLE);

        ImageView maskView = new ImageView(this);
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(sliderBounds.width, sliderBounds.height);
        // Turns the stored content offset into a margin on the overlay: it adds the status bar
        // height, subtracts the current scroll and lifts the mask by 3 dp. Example: top 750,
        // status bar 72, scrollY 50 and 3 dp = 9 px on a 3x screen give 763.
        maskLp.topMargin = sliderBounds.top + BarUtils.getStatusBarHeight() - binding.containerScroll.getScrollY() - ConvertUtils.dp2px(3);
        maskLp.leftMargin = sliderBounds.left;
        maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.slider_bar));
        binding.hintContainer.addView(maskView, maskLp);

        pointerSparkleAnim = new LottieAnimationView(this);
        pointerSparkleAnim.setAnimation(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // -1 loops the animation until a dismiss path calls cancelAnimation.
        pointerSparkleAnim.setRepeatCount(-1);
        pointerSparkleAnim.setSpeed(1.4f);
        FrameLayout.LayoutParams animLp = new FrameLayout.LayoutParams(ConvertUtils.dp2px(108), ConvertUtils.dp2px(136));
        // The pointer sits 36 dp above the bar's bottom edge and 18 dp left of its left edge, so
        // its 108 x 136 dp frame overlaps the bar's lower left.
        animLp.topMargin = sliderBounds.top + BarUtils.getStatusBarHeight() - binding.containerScroll.getScrollY() + sliderBounds.height - ConvertUtils.dp2px(36);
        animLp.leftMargin = sliderBounds.left - ConvertUtils.dp2px(18);
        binding.hintContainer.addView(pointerSparkleAnim, animLp);
        pointerSparkleAnim.playAnimation();

        // A touch-down anywhere on the overlay stores true under a decoded key, hides and empties
        // the overlay and resumes the banner. Returning true consumes that gesture, so it does not
        // reach the views behind the overlay.
        binding.hintContainer.setOnTouchListener((vw, ev) -> {
            // Masking drops the pointer-index bits, so only the action type is compared.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                DailyCounter.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                binding.hintContainer.setVisibility(View.GONE);
                if (pointerSparkleAnim != null) {
                    pointerSparkleAnim.cancelAnimation();
                }
                binding.hintContainer.removeAllViews();
                binding.bannerView.onResume();
                return true;
            }
            return false;
        });
    }

    private void scheduleSliderHint() {
        sliderBounds.set(binding.bannerView, binding.containerScroll);
        binding.bannerView.postDelayed(this::showSliderHint, 200);
    }

    @Override
    public View getPrimaryView() {
        return binding.closeBtn;
    }

    @Override
    public ImageView getNavImage() {
        return binding.subsBavBg;
    }

    @Override
    public TextView getPriceLabel() {
        // This screen shows its prices through the month and year labels, not through a single
        // price label.
        return null;
    }

    @Override
    public TextView getFirstLabel() {
        return binding.monthPrice;
    }

    @Override
    public TextView getSecondLabel() {
        return binding.yearPrice;
    }

    @Override
    public void onBackPressed() {
        // Back only tears down a visible guide; otherwise nothing happens, because
        // super.onBackPressed is never called.
        if (binding.hintContainer.getVisibility() == View.VISIBLE) {
            binding.hintContainer.setVisibility(View.GONE);
            if (pointerSparkleAnim != null) {
                pointerSparkleAnim.cancelAnimation();
            }
            binding.hintContainer.removeAllViews();
            binding.bannerView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the card's pulse and lets the banner release its resources.
        binding.cardContainer.clearAnimation();
        binding.bannerView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.bannerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the banner paused while the guide overlay still covers it.
        if (binding.hintContainer.getVisibility() != View.VISIBLE) {
            binding.bannerView.onResume();
        }
    }
}
