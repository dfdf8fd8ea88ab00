/*
 * Runs a weekly-plan paywall screen on BaseSubscribeActivity with a trial switch, two purchase
 * buttons, and the same banner and slider guide overlay that SNA uses. The window starts with
 * FLAG_SECURE, which blocks screenshots and screen recording until onPlanChanged clears it and
 * shows the regular titles and links. The trial switch flips the inherited showLoadingFlag and
 * passes it to refreshPlanIndex, and onTrialStarted redraws the switch from that same flag. A back
 * press closes the guide, redirects a flagged startup, or shows a trial dialog at most once per
 * screen.
 */
package q.ae.c.sb;

import app.binding.WeekSubscriptionBinding;

import app.subscribe.BaseSubscribeActivity;

import ai.face.future.futureme.R;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MessageDialog;

import app.dialog.ShakeDialog;

import app.image.MediaHelper;

import app.startup.StartupGate;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;

import q.ae.c.b.FAPC;

import prefs.DailyCounter;

import androidx.core.content.ContextCompat;

import decoder.StringDecoder;

public class SSA extends BaseSubscribeActivity<WeekSubscriptionBinding> {

    /**
     * Built in initViews; its confirm callback starts a purchase and its dismiss callback does
     * nothing.
     */
    public ShakeDialog trialPresenter;
    /**
     * Set when the trial dialog first shows, so later back presses on the same screen skip it.
     */
    public boolean adShown = false;

    public LottieAnimationView pointerSparkleAnim;
    public final Bounds sliderBounds = new Bounds();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        binding.subsBtn.setImageAssetsFolder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.subsBtn.playAnimation();

        setupBanner(binding.bannerView);

        binding.cardContainer.post(this::showPointerHint);

        // Region level 1 hides the trial switch, and onBackPressed also stops early for that
        // level.
        if (StartupGate.facade.getRegionLevel() == 1) {
            binding.weekTrialSwitch.setVisibility(View.GONE);
        }

        binding.containerScroll.post(this::scheduleSliderHint);

        trialPresenter = new ShakeDialog(this, new MessageDialog.DialogCallback() {
            @Override
            public void onConfirmed() {
                startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDismissed() { }
        });
    }

    @Override
    public void setupViews() {
        super.setupViews();

        binding.cardContainer.setOnClickListener(this::onCardClick);

        binding.monthContainer.setOnClickListener(this::onMonthClick);

        binding.restoreText.setOnClickListener(this::onRestoreClick);

        binding.privacyText.setOnClickListener(SSA::openPrivacyLink);

        binding.termsText.setOnClickListener(SSA::openUserAgreement);

        binding.centerText.setOnClickListener(SSA::openContactLink);

        binding.weekTrialSwitch.setOnClickListener(this::toggleTrialSwitch);
    }

    /**
     * Switches to the regular layout: the trial text and switch are hidden, the title and hint
     * appear, and the cancel text goes invisible but keeps its space. All four links become
     * visible.
     */
    @Override
    public void onPlanChanged() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        binding.weekTrialText.setVisibility(View.GONE);
        binding.weekTrialSwitch.setVisibility(View.GONE);
        binding.weekTitle.setVisibility(View.VISIBLE);
        binding.hintContent.setVisibility(View.VISIBLE);
        binding.cancelContent.setVisibility(View.INVISIBLE);
        binding.centerText.setVisibility(View.VISIBLE);
        binding.restoreText.setVisibility(View.VISIBLE);
        binding.privacyText.setVisibility(View.VISIBLE);
        binding.termsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrialStarted() {
        // The switch image and cancel text follow showLoadingFlag, the flag that toggleTrialSwitch
        // flips, so both paths draw the same two states.
        if (showLoadingFlag) {
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_open));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_close));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onBackPressed() {
        // 关闭引导遮罩
        if (binding.hintContainer.getVisibility() == View.VISIBLE) {
            binding.hintContainer.setVisibility(View.GONE);
            if (pointerSparkleAnim != null) {
                pointerSparkleAnim.cancelAnimation();
            }
            binding.hintContainer.removeAllViews();
            binding.bannerView.onResume();
            return;
        }

        // The checks run in order and each early return skips the rest: a flagged startup finishes
        // with a redirect, region level 1 ignores back, and only after both can the trial dialog
        // appear.
        StartupGate.Facade facade = StartupGate.facade;
        if (facade.isFlagged()) {
            finishWithRedirect();
            return;
        }

        if (facade.getRegionLevel() == 1) {
            return;
        }

        // The dialog needs the default source, no block, a start from an intent and no earlier
        // showing, and it gets the trial plan id at the current planIndex. Back never reaches
        // super.onBackPressed.
        if (isDefaultSource() && !facade.isBlocked()) {
            if (fromIntent && !adShown) {
                adShown = true;
                trialPresenter.show(FAPC.trialPlanIds[planIndex]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.cardContainer.clearAnimation();
        // Stops the card pulse and releases the banner when the screen is destroyed.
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
        // The banner stays paused while the guide overlay is still up.
        if (binding.hintContainer.getVisibility() != View.VISIBLE) {
            binding.bannerView.onResume();
        }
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
        // Only the weekly price label is used; both option labels return null.
        return binding.weekPrice;
    }

    @Override
    public TextView getFirstLabel() {
        return null;
    }

    @Override
    public TextView getSecondLabel() {
        return null;
    }

    /**
     * Example: with the flag true, a tap sets it false, shows the closed switch and its text, then
     * calls refreshPlanIndex(false); the next tap reverses all three.
     */
    private void toggleTrialSwitch(View view) {
        if (showLoadingFlag) {
            showLoadingFlag = false;
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_close));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            showLoadingFlag = true;
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_open));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        refreshPlanIndex(showLoadingFlag);
    }

    private void onCardClick(View v) {
        startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The card and the month container each start a purchase directly, each with its own decoded
     * argument.
     */
    private void onMonthClick(View v) {
        startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void onRestoreClick(View v) {
        startDelayedCheck();
    }

    public static void openPrivacyLink(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openUserAgreement(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openContactLink(View v) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void showPointerHint() {
        pulseCard(binding.cardContainer);
    }

    private void showSliderHint() {
        String GUIDE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        // the guide is skipped once it has been dismissed
        if (DailyCounter.getBoolean(GUIDE_KEY, false)) return;

        // Same guide as in SNA, except that the mask here sits 6 dp below the computed row instead
        // of 3 dp above it.
        binding.bannerView.onPause();
        binding.hintContainer.setVisibility(View.VISIBLE);

        ImageView maskView = new ImageView(this);
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(sliderBounds.width, sliderBounds.height);
        // Example: top 750, status bar 72, scrollY 50 and 6 dp = 18 px on a 3x screen give a
        // margin of 790.
        maskLp.topMargin = sliderBounds.top + BarUtils.getStatusBarHeight() - binding.containerScroll.getScrollY() + ConvertUtils.dp2px(6);
        maskLp.leftMargin = sliderBounds.left;
        maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.slider_bar));
        binding.hintContainer.addView(maskView, maskLp);

        pointerSparkleAnim = new LottieAnimationView(this);
        pointerSparkleAnim.setAnimation(StringDecoder.decode(new byte[]{}, new byte[]{}));
        pointerSparkleAnim.setRepeatCount(-1);
        pointerSparkleAnim.setSpeed(1.4f);
        FrameLayout.LayoutParams animLp = new FrameLayout.LayoutParams(ConvertUtils.dp2px(108), ConvertUtils.dp2px(136));
        animLp.topMargin = sliderBounds.top + BarUtils.getStatusBarHeight() - binding.containerScroll.getScrollY() + sliderBounds.height - ConvertUtils.dp2px(36);
        animLp.leftMargin = sliderBounds.left - ConvertUtils.dp2px(18);
        binding.hintContainer.addView(pointerSparkleAnim, animLp);
        pointerSparkleAnim.playAnimation();

        // Only a touch-down is consumed. It stores true under a decoded key, then takes the same
        // clearing steps as onBackPressed.
        binding.hintContainer.setOnTouchListener((vw, ev) -> {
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
        // The bounds are read once and the guide shows 200 ms later. Any scroll during that delay
        // is handled because showSliderHint subtracts getScrollY at show time.
        binding.bannerView.postDelayed(this::showSliderHint, 200);
    }

    /** Size of the slider bar and its place in the scroll content, read by showSliderHint. */
    public static class Bounds {
        /**
         * width and height are pixel sizes, top is an offset within the scroll content, and left
         * is the window x.
         */
        public int width, height, top, left;

        /**
         * Example: a bar at window y 900, with the scroll view at y 200 and already scrolled 50
         * px, gives top = 900 - 200 + 50 = 750, which stays fixed as the content scrolls. Both
         * views must be laid out first, or width and height read as 0.
         */
        public void set(View bar, View scroll) {
            int[] at = new int[2];
            int[] scrollAt = new int[2];
            bar.getLocationInWindow(at);
            scroll.getLocationInWindow(scrollAt);
            width = bar.getWidth();
            height = bar.getHeight();
            top = at[1] - scrollAt[1] + scroll.getScrollY();
            left = at[0];
        }
    }
}
