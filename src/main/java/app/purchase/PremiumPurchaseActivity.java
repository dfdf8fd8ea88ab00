/*
 * Subscription prompt that buys the product at index 1 of FAPC.productIds through BillingManager,
 * using the same listener flow as the ad-removal paywall. Unlike that screen, a successful
 * purchase logs and toasts without leaving, and the restore text does nothing. Back is handled:
 * when StartupGate reports flagged, it goes through exitToMain; otherwise it just finishes.
 * readIntentExtras reads source from the intent, defaulting to empty. source is logged with
 * purchases and checked by isFromMain.
 */
package app.purchase;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.image.MediaHelper;

import com.android.billingclient.api.Purchase;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.billing.BillingManager;

import q.ae.c.b.FAPC;
import app.ui2.MainActivity;

import app.analytics.Analytics;

import app.binding.SubsPromptBinding;

import decoder.StringDecoder;

import base.BaseActivity;

import app.startup.StartupGate;

public class PremiumPurchaseActivity extends BaseActivity<SubsPromptBinding> {
    /**
     * Never null after readIntentExtras; isFromMain calls equals on it directly.
     */
    public String source;

    private void onPurchaseClick(View view) {
        BillingManager.instance.launchPurchase(FAPC.productIds[1], this, new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased(Purchase purchase, String productId, String orderId, double price) {
                // Records the purchase and shows a toast; nothing in this callback closes the
                // activity.
                Analytics.logPurchase(purchase, productId, price, orderId, source, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                Toast.makeText(PremiumPurchaseActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPurchaseStarted() {
                // handler is inherited and checked for null before posting the dismiss.
                if (handler != null) {
                    handler.post(() -> dismissLoadingDialog());
                }
            }

            @Override
            public void onPurchaseFailed(String toastMessage, String rawSku, boolean retryOffered) {
                // Only a matching SKU with in-app ids present leads out, through exitAfterError
                // after one second. Other failures only toast toastMessage when it is non-null.
                if (rawSku != null) {
                    Analytics.logStringEvent(rawSku);
                    if (rawSku.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            && BillingManager.instance.isInAppIds()) {
                        Toast.makeText(PremiumPurchaseActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> exitAfterError(), 1000);
                        return;
                    }
                }
                if (toastMessage != null) {
                    Toast.makeText(PremiumPurchaseActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void showLoading() {
                showLoadingDialog(false, dialog -> ImmersionBar.with(PremiumPurchaseActivity.this).hideBar(BarHide.FLAG_HIDE_BAR).init());
            }

        });
    }

    /**
     * True only when source equals the decoded value, so the empty default gives false.
     */
    public boolean isFromMain() {
        return source.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void onCloseClick(View view) {
        // Routing close through onBackPressed makes it follow the same StartupGate check as the
        // system back action.
        onBackPressed();
    }

    public static void onNoOpClick(View view) {
        // No-op
    }

    public void exitToMain() {
        if (isFromMain()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Lets the delayed failure path reuse exitToMain unchanged.
     */
    private void exitAfterError() {
        exitToMain();
    }

    public static void openPrivacyPolicy(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openTerms(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openSupport(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void bindListeners() {
        binding.cardContainer.setOnClickListener(this::onPurchaseClick);
        binding.closeBtn.setOnClickListener(this::onCloseClick);
        // The restore text is bound to a handler with an empty body, so tapping it has no effect.
        binding.restoreText.setOnClickListener(PremiumPurchaseActivity::onNoOpClick);
        binding.termsText.setOnClickListener(PremiumPurchaseActivity::openPrivacyPolicy);
        binding.privacyText.setOnClickListener(PremiumPurchaseActivity::openTerms);
        binding.centerText.setOnClickListener(PremiumPurchaseActivity::openSupport);
    }

    @Override
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (source == null) {
            source = "";
        }
    }

    @Override
    public void onBackPressed() {
        // When flagged, exitToMain may also start MainActivity if isFromMain is true; otherwise
        // the screen only finishes.
        if (StartupGate.facade.isFlagged()) {
            exitToMain();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
