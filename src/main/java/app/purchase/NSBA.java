/*
 * Runs a subscription screen. initData reads the launch source and branches on
 * StartupGate.facade.getSafetyLevel() to pick the default product, the price texts, which footer
 * links show and which paywall dialog is built, and initListener then wires the views. Prices that
 * arrive through BillingManager's purchases live data replace the FAPC default prices. Purchases
 * go through BillingManager.launchPurchase with the shared purchaseListener, whose callbacks
 * update purchaseAttempts, retryCount and monthlySelected. proceedNextStep reads those fields,
 * popupCount and the safety level to decide whether to show paywallHelper again or to leave
 * through finishWithMain.
 */
package app.purchase;

import app.analytics.Analytics;
import base.BaseActivity;
import app.billing.BillingManager;
import app.billing.SkuItem;
import app.binding.InputDialogBinding;
import app.binding.SubscriptionScreenBinding;
import androidx.core.content.ContextCompat;
import app.dialog.MessageDialog;
import app.dialog.ShakeRetryDialog;
import logging.Logger;
import app.image.MediaHelper;
import prefs.DailyCounter;
import app.startup.StartupGate;
import decoder.StringDecoder;

import ai.face.future.futureme.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import q.ae.c.b.FAPC;
import app.ui2.MainActivity;
import app.reminder.ReminderActivity;

import app.jni.NativeBridge;

/**
 * binding, handler, statusBarView, showLoadingDialog and dismissLoadingDialog are not declared
 * here, so they come from BaseActivity.
 */
public class NSBA extends BaseActivity<SubscriptionScreenBinding> {

    /**
     * Both prices start as FAPC default prices in initData and are then overwritten by live
     * billing prices. They are only used when formatting itemDesc.
     */
    public String weeklyPrice;
    public String trialPrice;

    /**
     * This is the product bought when the card is tapped. The trial switch moves it between
     * productIds[12] and productIds[13], and a negative safety level pins it to productIds[14].
     */
    public String selectedProductId;
    /**
     * Only assigned in showRedeemDialog; dismissDialog and dismissAndFinish are reached only from
     * that dialog's button and verify handler.
     */
    public AlertDialog dialog;
    /**
     * Built in initData only when the safety level is zero or more. proceedNextStep shows it only
     * then, because a negative level leaves maxStepCount at 0.
     */
    public MessageDialog paywallHelper;
    /**
     * initData replaces a missing extra with "", so isSourceMatch can call equals on it without a
     * null check.
     */
    public String source;
    public boolean trialEnabled = false;

    /**
     * popupCount counts paywall dialogs shown by proceedNextStep and is never reset.
     * purchaseAttempts and retryCount are raised in onPurchaseFailed and reset to zero in
     * onPurchased.
     */
    public int popupCount = 0, purchaseAttempts = 0, retryCount = 0;

    /**
     * Chooses productIds[13] when true and productIds[15] when false, both for the paywall price
     * and for subscribeSelected. initData sets it false at safety level 3, and the purchase
     * callbacks can set it back to true.
     */
    public boolean monthlySelected = true;
    /**
     * longPressCount and tapCount are the counters for the title gesture handled by
     * onTitleLongPress and onTitleClick.
     */
    public int longPressCount = 0, tapCount = 0;
    /**
     * Set to 1 by subscribeSelected (the paywall dialog path) and to 0 by purchaseProduct (the
     * card path). onPurchased reads it to decide whether to close the screen.
     */
    public int purchaseType = 0;

    private void onRestoreClick(View view) {
        startRestore();
    }

    /**
     * Returning false leaves the long press unconsumed, so the click listener on the same view can
     * still run.
     */
    private boolean onTitleLongPress(View view) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Once onTitleClick stores the flag as true, long presses stop counting and the gesture
        // can no longer be armed.
        if (!DailyCounter.getBoolean(key, false)) {
            longPressCount++;
        }
        return false;
    }

    // Hidden gesture: copies the encoded device id to the clipboard and leaves to the home screen
    private void onTitleClick(View view) {
        // Taps are ignored until at least two long presses have been counted.
        if (longPressCount < 2) {
            return;
        }

        tapCount++;
        // The seventh counted tap fires the action. Both counters reset, so the whole sequence
        // must be repeated to fire it again.
        if (tapCount >= 7) {
            longPressCount = 0;
            tapCount = 0;

            String key = StringDecoder.decode(new byte[]{}, new byte[]{});
            DailyCounter.putBoolean(key, true);

            String deviceId = StartupGate.ConfigRepository.instance.getDeviceId();

            ClipboardManager cm = (ClipboardManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The clip holds the NativeBridge.es result for the device id, not the raw id.
            cm.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(new byte[]{}, new byte[]{}), NativeBridge.es(deviceId)));
            // A failure to open the home screen is only logged; this activity is not finished in
            // either case.
            try {
                ActivityUtils.startHomeActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These three handlers are static so initListener can pass them as method references. Each
     * opens a URL taken from StringDecoder.
     */
    public static void openTermsPage(View view) {
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        MediaHelper.openUrl(url);
    }

    public static void openPrivacyPage(View view) {
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        MediaHelper.openUrl(url);
    }

    public static void openSupportPage(View view) {
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        MediaHelper.openUrl(url);
    }

    /**
     * ReminderActivity opens only when the user is premium and a last purchase date exists;
     * otherwise a toast says there are no orders.
     */
    private void onMyOrdersClick(View view) {
        BillingManager.Companion vipInfo = BillingManager.Companion;
        if (!vipInfo.isPremium() || TextUtils.isEmpty(vipInfo.getLastPurchaseDate())) {
            ToastUtils.showShort(R.string.you_have_no_active_orders);
            return;
        }
        startActivity(new Intent(this, ReminderActivity.class));
    }

    private void onContinueClick(View view) {
        proceedNextStep();
    }

    /**
     * Switches between the weekly product productIds[12] and the trial product productIds[13] and
     * rewrites the title and description to match. Both branches set the same continue text.
     */
    private void onTrialToggle(View view) {
        if (trialEnabled) {
            binding.weekTrialSwitch.setImageResource(R.drawable.ic_switch_trial_close);
            trialEnabled = false;
            binding.continueText.setText(R.string.continue_text);
            selectedProductId = FAPC.productIds[12];

            binding.itemTitle.setText(R.string.unlock_all_effects);
            binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));
        } else {
            // Turning the trial on is refused at a negative safety level, where initData also
            // hides the switch.
            if (StartupGate.facade.getSafetyLevel() < 0) {
                return;
            }

            binding.weekTrialSwitch.setImageResource(R.drawable.ic_switch_trial_open);
            trialEnabled = true;
            binding.continueText.setText(R.string.continue_text);
            selectedProductId = FAPC.productIds[13];

            binding.itemTitle.setText(R.string._3_days_free_trial);
            binding.itemDesc.setText(getString(R.string.then_week_cancel_anytime, trialPrice));
        }
    }

    /**
     * Each entry is cast to SkuItem, so the list must hold only SkuItem objects. Both prices are
     * stored, but itemDesc is only rewritten for the product now shown. Example: with trialEnabled
     * false, an entry for productIds[12] updates weeklyPrice and the text, while an entry for
     * productIds[13] only updates trialPrice, which onTrialToggle uses later.
     */
    private void updateProductPrices(List purchases) {
        for (Object obj : purchases) {
            SkuItem purchase = (SkuItem) obj;
            if (purchase.getProductId().equals(FAPC.productIds[12])) {
                weeklyPrice = purchase.getPrice();

                if (!trialEnabled) {
                    binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));
                }
            }

            if (purchase.getProductId().equals(FAPC.productIds[13])) {
                trialPrice = purchase.getPrice();

                if (trialEnabled) {
                    binding.itemDesc.setText(getString(R.string.then_week_cancel_anytime, trialPrice));
                }
            }
        }
    }

    /**
     * At a negative safety level, live prices are ignored, so the fixed productIds[14] price from
     * initData stays on screen. Otherwise the update is posted to the activity's handler.
     */
    private void onProductsLoaded(List purchases) {
        if (StartupGate.facade.getSafetyLevel() < 0) {
            return;
        }

        handler.post(() -> updateProductPrices(purchases));
    }

    /**
     * Logs the product, then buys it through the card path with purchaseType 0.
     */
    private void onSubscribeClick(View view) {
        Analytics.logKeyEvent(selectedProductId);
        purchaseProduct(selectedProductId);
    }

    /**
     * initData runs this through cardContainer.post, so the card is laid out and animatePulse gets
     * a real width and height for its pivot.
     */
    private void animateCard() {
        animatePulse(binding.cardContainer);
    }

    /**
     * Only ever makes closeBtn visible; a false value leaves it as it is. It is observed only at
     * safety level 3.
     */
    private void showTrialBadge(Boolean value) {
        if (value) {
            binding.closeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the system bars again when the loading dialog closes.
     */
    private void onDismissHideBar(DialogInterface dialog) {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * Runs 3 seconds after startRestore, whatever the billing result. It always closes the loading
     * dialog, but it only shows a toast and leaves after one more second if the user is now
     * premium.
     */
    private void showRetryToast() {
        dismissLoadingDialog();
        if (BillingManager.Companion.isPremium()) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(this::finishWithMain, 1000);
        }
    }

    /**
     * The gradient runs across the content width. Start x is contentWidth × offset and end x is
     * contentWidth × (1 − offset); y runs from paddingTop to height − paddingBottom. Example:
     * width 300 with padding 10 and 10 gives content 280, so offset 0 gives 0→280 and offset 0.25
     * gives 70→210. CLAMP extends the end colours past those points. The view must already be laid
     * out, or the width is 0.
     */
    public static void applyGradient(TextView textView, float offset, int startColor, int endColor) {
        float width = (textView.getWidth() - (textView.getPaddingLeft() + textView.getPaddingRight())) * offset;
        float paddingTop = (float) textView.getPaddingTop();
        float width2 = (textView.getWidth() - (textView.getPaddingLeft() + textView.getPaddingRight())) * (1 - offset);
        float height = (float) textView.getHeight() - textView.getPaddingBottom();
        textView.getPaint().setShader(new LinearGradient(width, paddingTop, width2, height, startColor, endColor, Shader.TileMode.CLAMP));
        textView.invalidate();
    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * The dismiss is guarded so the screen still finishes if the dialog window is already gone.
     */
    private void dismissAndFinish() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishWithMain();
    }

    /**
     * Null or empty input is ignored, and a rejected key gives no feedback. On success it starts
     * the session, sets the premium override and waits 700 ms so the toast is visible before
     * leaving.
     */
    private void onVerifyClick(InputDialogBinding dialogBinding, View view) {
        if (dialogBinding.dialogContent.getText() == null) {
            return;
        }
        String inputKey = dialogBinding.dialogContent.getText().toString();
        if (TextUtils.isEmpty(inputKey)) {
            return;
        }

        boolean key_ok = NativeBridge.vrfcrdl(inputKey);
        if (key_ok) {
            Toast.makeText(this, R.string.verify_successful, Toast.LENGTH_SHORT).show();
            StartupGate.facade.startSession();
            BillingManager.Companion.setPremiumOverride(true);
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissAndFinish, 700);
        }
    }

    /**
     * Each call builds a new dialog and replaces the dialog field. The window background and size
     * are set after show(). The width is 92% of the app screen, for example (int)(1080 × 0.92) =
     * 993 px.
     */
    public final void showRedeemDialog() {
        InputDialogBinding dialogBinding = InputDialogBinding.bind(LayoutInflater.from(this).inflate(R.layout.d_at, null));
        dialogBinding.btnLeft.setOnClickListener(this::dismissDialog);
        dialogBinding.btnRight.setOnClickListener(v -> onVerifyClick(dialogBinding, v));

        dialog = new AlertDialog.Builder(this).setView(dialogBinding.getRoot()).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout((int) (ScreenUtils.getAppScreenWidth() * 0.92f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Loops forever: grows to 1.1× over 400 ms, shrinks back over 500 ms, waits 20 ms on handler,
     * then starts again. The pivot is the centre measured when this is called, so later size
     * changes do not move it.
     */
    public void animatePulse(CardView mContainer) {
        ScaleAnimation upScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, mContainer.getWidth() / 2f, mContainer.getHeight() / 2f);
        upScale.setDuration(400);

        ScaleAnimation downScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, mContainer.getWidth() / 2f, mContainer.getHeight() / 2f);
        downScale.setDuration(500);

        upScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContainer.startAnimation(downScale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        downScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop stops only once handler is null.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(() -> mContainer.startAnimation(upScale), 20);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mContainer.startAnimation(upScale);
    }

    /**
     * MainActivity opens only when the source matches the string from StringDecoder; the screen
     * always finishes.
     */
    public void finishWithMain() {
        if (isSourceMatch()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Back presses are swallowed. The screen is left only through the close button, a purchase,
     * the redeem flow or the hidden gesture.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sets a cap that is compared with popupCount. Negative level: 0, so the screen leaves at
     * once. Levels 0–1: 0 if premium or no failures, else 1. Level 2: 0 if premium or the source
     * matches with no failures, else 1. Level 3 and up: 1 if the source differs or the user is
     * premium, else 2. Example: level 3, matching source, not premium gives 2, so the first two
     * close taps show the dialog and the third leaves.
     */
    public void proceedNextStep() {
        // How many times the paywall dialog may still be shown before leaving
        int maxStepCount = 0;
        if (StartupGate.facade.getSafetyLevel() >= 0) {
            if (StartupGate.facade.getSafetyLevel() <= 1) {
                maxStepCount = BillingManager.Companion.isPremium() || (purchaseAttempts <= 0 && retryCount <= 0) ? 0 : 1;
            } else if (StartupGate.facade.getSafetyLevel() <= 2) {
                maxStepCount = BillingManager.Companion.isPremium() || (isSourceMatch() && purchaseAttempts <= 0 && retryCount <= 0) ? 0 : 1;
            } else {
                maxStepCount = !isSourceMatch() || BillingManager.Companion.isPremium() ? 1 : 2;
            }
        }

        if (popupCount < maxStepCount) {
            popupCount++;
            Analytics.logLaunchEvent();

            // The price starts as the FAPC default and is replaced by the price of the first
            // matching subscription entry; null entries and entries with null ids are skipped.
            String skuId = monthlySelected ? FAPC.productIds[13] : FAPC.productIds[15];
            String price = monthlySelected ? FAPC.defaultPrices[13] : FAPC.defaultPrices[15];
            List<SkuItem> purchaseList = BillingManager.Companion.getSubscriptionPurchases();
            if (purchaseList != null) {
                for (SkuItem purchase : purchaseList) {
                    if (purchase == null || purchase.getProductId() == null) {
                        continue;
                    }
                    if (purchase.getProductId().equals(skuId)) {
                        price = purchase.getPrice();
                        break;
                    }
                }
            }

            paywallHelper.show(price);
        } else {
            // Logged only on the path that leaves the screen, together with the launch source.
            Analytics.logFlaggedEvent(source, false);
            finishWithMain();
        }
    }

    /**
     * Called by the paywall dialog's confirm. purchaseType 1 makes onPurchased close the screen
     * even at levels above 2.
     */
    public void subscribeSelected() {
        purchaseType = 1;

        String skuId = monthlySelected ? FAPC.productIds[13] : FAPC.productIds[15];
        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + skuId);
        BillingManager.Companion.launchPurchase(skuId, this, purchaseListener);
    }

    public void purchaseProduct(String skuId) {
        purchaseType = 0;
        Logger.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + skuId);
        BillingManager.Companion.launchPurchase(skuId, this, purchaseListener);
    }

    public boolean isSourceMatch() {
        String expectedSource = StringDecoder.decode(new byte[]{}, new byte[]{});
        return source.equals(expectedSource);
    }

    @Override
    @SuppressLint("")
    public void initListener() {
        // The purchases observer is tied to this activity's lifecycle, so price updates stop after
        // it is destroyed.
        binding.weekTrialSwitch.setOnClickListener(this::onTrialToggle);

        BillingManager.Companion.getPurchasesLiveData().observe(this, this::onProductsLoaded);

        binding.cardContainer.setOnClickListener(this::onSubscribeClick);

        binding.restoreText.setOnClickListener(this::onRestoreClick);
        // hiText takes both a long-click and a click listener, which together form the gesture.
        binding.hiText.setOnLongClickListener(this::onTitleLongPress);
        binding.hiText.setOnClickListener(this::onTitleClick);
        binding.termsText.setOnClickListener(NSBA::openTermsPage);
        binding.privacyText.setOnClickListener(NSBA::openPrivacyPage);
        binding.manageText.setOnClickListener(NSBA::openSupportPage);
        binding.refundText.setOnClickListener(this::onMyOrdersClick);
        // The close button calls proceedNextStep, which may show the paywall again instead of
        // closing.
        binding.closeBtn.setOnClickListener(this::onContinueClick);
    }

    @Override
    public void initImmersionBar() {
        // Only the navigation bar is hidden here; the loading dialog's dismiss handlers later hide
        // all bars.
        ImmersionBar.with(this).i0(StringDecoder.decode(new byte[]{}, new byte[]{})).N(StringDecoder.decode(new byte[]{}, new byte[]{})).p0().k0(true).P(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).m0(statusBarView).init();
    }

    /**
     * Must run before proceedNextStep or isSourceMatch, because it sets source and paywallHelper.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (source == null) {
            source = "";
        }

        // Posted to run after layout, so the gradient sees the real size; offset 0 spans the full
        // content width.
        applyTextGradient(binding.itemTitle, Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), 0.0f);

        if (StartupGate.facade.getSafetyLevel() >= 0) {
            // The card pulse and the button animation run only at non-negative safety levels.
            binding.cardContainer.post(this::animateCard);
        }

        selectedProductId = FAPC.productIds[12];
        weeklyPrice = FAPC.defaultPrices[12];
        trialPrice = FAPC.defaultPrices[13];

        binding.closeBtn.setVisibility(View.VISIBLE);
        String assetsFolder = StringDecoder.decode(new byte[]{}, new byte[]{});
        binding.subsBtn.setImageAssetsFolder(assetsFolder);
        if (StartupGate.facade.getSafetyLevel() >= 0) {
            binding.subsBtn.playAnimation();
        }

        if (StartupGate.facade.getSafetyLevel() < 0) {
            binding.closeBtn.setVisibility(View.GONE);

            // Both prices become defaultPrices[14]. Because onProductsLoaded returns early at this
            // level, that price is never replaced.
            weeklyPrice = trialPrice = FAPC.defaultPrices[14];

            binding.itemTitle.setText(R.string._3_days_free_trial);
            binding.itemDesc.setText(getString(R.string.then_week_cancel_anytime, trialPrice));
            selectedProductId = FAPC.productIds[14];
            binding.weekTrialSwitch.setVisibility(View.GONE);

            binding.manageText.setVisibility(View.VISIBLE);
            binding.refundText.setVisibility(View.GONE);
            String desc = getString(R.string.subs_desc0);
            // No linkifyTerms call here, so the redeem link is not offered at a negative level.
            binding.hintContent.setText(desc);
        } else if (StartupGate.facade.getSafetyLevel() == 0) {
            binding.manageText.setVisibility(View.VISIBLE);
            binding.refundText.setVisibility(View.GONE);

            String desc = getString(R.string.subs_desc1);
            binding.hintContent.setTextSize(14);
            binding.hintContent.setText(desc);
            linkifyTerms(desc);

            binding.itemTitle.setText(R.string.unlock_all_effects);
            binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));

            // Confirming buys through subscribeSelected. Dismissal does nothing, so the user stays
            // until the close button is tapped again.
            paywallHelper = new ShakeRetryDialog(this, new MessageDialog.DialogCallback() {
                @Override
                public void onConfirmed() {
                    Analytics.logDebugEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    subscribeSelected();
                }

                @Override
                public void onDismissed() {
                }
            });
        } else if (StartupGate.facade.getSafetyLevel() == 1) {
            if (BillingManager.Companion.isSubscribed()) {
                binding.manageText.setVisibility(View.GONE);
                binding.refundText.setVisibility(View.VISIBLE);
                String desc = getString(R.string.subs_desc2);
                binding.hintContent.setText(desc);
                linkifyTerms(desc);
            } else {
                binding.manageText.setVisibility(View.VISIBLE);
                binding.refundText.setVisibility(View.GONE);
                String desc = getString(R.string.subs_desc1);
                binding.hintContent.setText(desc);
                linkifyTerms(desc);
            }

            binding.itemTitle.setText(R.string.unlock_all_effects);
            binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));
            paywallHelper = new ShakeRetryDialog(this, new MessageDialog.DialogCallback() {
                @Override
                public void onConfirmed() {
                    Analytics.logDebugEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    subscribeSelected();
                }

                @Override
                public void onDismissed() {
                }
            });
        } else {
            if (StartupGate.facade.getSafetyLevel() == 3) {
                monthlySelected = false;

                binding.itemTitle.setText(R.string.unlock_all_effects);
                binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));

                paywallHelper = new ShakeRetryDialog(this, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                        Analytics.logDebugEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        subscribeSelected();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
                // At level 3 the flag live data can also reveal closeBtn through showTrialBadge.
                StartupGate.facade.getFlagLiveData().observe(this, this::showTrialBadge);
            } else {
                binding.itemTitle.setText(R.string.unlock_all_effects);
                binding.itemDesc.setText(getString(R.string.week_cancel_at_anytime, weeklyPrice));

                paywallHelper = new ShakeRetryDialog(this, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                        Analytics.logDebugEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        subscribeSelected();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
            }

            // For levels 2 and up, subscribers see the My orders link and the subs_desc2 text;
            // others see neither footer link and get subs_desc3.
            if (BillingManager.Companion.isSubscribed()) {
                binding.manageText.setVisibility(View.GONE);
                binding.refundText.setVisibility(View.VISIBLE);
                String desc = getString(R.string.subs_desc2);
                binding.hintContent.setText(desc);
                linkifyTerms(desc);
            } else {
                binding.manageText.setVisibility(View.GONE);
                binding.refundText.setVisibility(View.GONE);
                String desc = getString(R.string.subs_desc3);
                binding.hintContent.setText(desc);
                linkifyTerms(desc);
            }
        }
    }

    /**
     * BillingManager.onResume is called at every level. The loading dialog and the 3-second
     * follow-up happen only at non-negative levels.
     */
    public void startRestore() {
        BillingManager.Companion.onResume();
        if (StartupGate.facade.getSafetyLevel() < 0) {
            return;
        }
        showLoadingDialog(true, this::onDismissHideBar);
        new Handler(Looper.getMainLooper()).postDelayed(this::showRetryToast, 3000);
    }

    /**
     * One listener serves both purchase paths; purchaseType tells them apart.
     */
    public final BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
        @Override
        public void onPurchased(Purchase purchase, String sku, String transactionId, double price) {
            // Clearing the failure counters sends proceedNextStep's level 0–2 formulas back to 0.
            purchaseAttempts = 0;
            retryCount = 0;
            // Only productIds[13] is reported as a trial.
            boolean isTrial = sku.equals(FAPC.productIds[13]);
            Analytics.logPurchase(purchase, sku, price, transactionId, source, StringDecoder.decode(new byte[]{}, new byte[]{}), isTrial);
            if (StartupGate.facade.getSafetyLevel() >= 0) {
                Toast.makeText(NSBA.this, getString(R.string.subs_successful), Toast.LENGTH_SHORT).show();
                // Above level 2, a card purchase (purchaseType 0) keeps the screen open and sets
                // monthlySelected true. Other cases close after 1 s, and a negative level closes
                // after 100 ms with no toast.
                if (StartupGate.facade.getSafetyLevel() > 2 && purchaseType != 1) {
                    monthlySelected = true;
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> NSBA.this.finishWithMain(), 1000);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> NSBA.this.finishWithMain(), 100);
            }
        }

        @Override
        public void onPurchaseStarted() {
            if (handler != null) {
                // The loading dialog is closed on the activity's handler, and only while handler
                // is non-null.
                handler.post(NSBA.this::dismissLoadingDialog);
            }
        }

        @Override
        public void onPurchaseFailed(String resultCode, String skuId, boolean purchaseState) {
            if (skuId != null) {
                Analytics.logStringEvent(skuId);

                // At a negative level this return also skips the resultCode toast below.
                if (StartupGate.facade.getSafetyLevel() < 0) {
                    return;
                }

                String targetSku = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (skuId.equalsIgnoreCase(targetSku)) {
                    purchaseAttempts++;
                } else if (purchaseState) {
                    retryCount++;
                }

                if ((purchaseAttempts >= 2 || retryCount >= 1) && StartupGate.facade.getSafetyLevel() == 3) {
                    monthlySelected = true;
                }
            }
            if (resultCode != null) {
                if (StartupGate.facade.getSafetyLevel() < 0) {
                    return;
                }
                Toast.makeText(NSBA.this, resultCode, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showLoading() {
            // When this loading dialog is dismissed, all system bars are hidden again.
            showLoadingDialog(false, dialog -> ImmersionBar.with(NSBA.this).hideBar(BarHide.FLAG_HIDE_BAR).init());
        }
    };

    /**
     * The span runs from the last index of the first marker to the last index of the second marker
     * plus one, so the second marker's character is included. Example: markers found at 40 and 52
     * make characters 40–52 clickable. The text must contain both markers with start ≤ end, or
     * setSpan throws.
     */
    public final void linkifyTerms(String desc) {
        SpannableStringBuilder style = new SpannableStringBuilder(desc);

        int start = desc.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int end = desc.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showRedeemDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // At level 0 the link is drawn black; otherwise it keeps the link colour set by
                // super.updateDrawState. It is always underlined.
                if (StartupGate.facade.getSafetyLevel() == 0) {
                    ds.setColor(ContextCompat.getColor(NSBA.this, R.color.black));
                }
                ds.setUnderlineText(true);
            }
        };

        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the span respond to taps. The transparent highlight
        // hides the press flash.
        binding.hintContent.setHighlightColor(Color.TRANSPARENT);
        binding.hintContent.setText(style);
        binding.hintContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null views, or views without a context, are skipped. The gradient is posted so it is
     * computed after layout. Note the parameter order: startPercent comes last here but second in
     * applyGradient.
     */
    public final void applyTextGradient(TextView textView, int startColor, int endColor, float startPercent) {
        if (textView == null || textView.getContext() == null) return;
        textView.post(() -> applyGradient(textView, startPercent, startColor, endColor));
    }
}
