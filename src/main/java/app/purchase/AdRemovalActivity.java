/*
 * Paywall that sells the product at index 9 of FAPC.productIds through BillingManager and also
 * restores earlier purchases. readIntentExtras reads source from the intent, defaulting to empty.
 * source is logged with each purchase, and exitToMain uses it to decide whether MainActivity is
 * started before finishing. A successful buy shows a toast and calls exitToMain one second later.
 * So does a failure whose SKU matches a decoded value while BillingManager reports in-app ids, and
 * so does a restore that ends with in-app ids. Back presses are swallowed, so leaving the screen
 * goes through exitToMain.
 */
package app.purchase;

import android.content.DialogInterface;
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

import app.binding.PaywallBinding;

import decoder.StringDecoder;

import base.BaseActivity;

public class AdRemovalActivity extends BaseActivity<PaywallBinding> {
    /**
     * Never null after readIntentExtras, which matters because exitToMain calls equals on it
     * directly.
     */
    public String source;

    /**
     * The listener drives the loading dialog: showLoading opens it and onPurchaseStarted closes
     * it.
     */
    private void onBuyClick(View view) {
        BillingManager.instance.launchPurchase(FAPC.productIds[9], this, new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased(Purchase purchase, String productId, String orderId, double price) {
                // Logs the purchase with price, order id and source, then shows a toast;
                // exitToMain runs one second later on the main looper.
                Analytics.logPurchase(purchase, productId, price, orderId, source, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                Toast.makeText(AdRemovalActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                new Handler(Looper.getMainLooper()).postDelayed(() -> exitToMain(), 1000);
            }

            @Override
            public void onPurchaseStarted() {
                // handler is an inherited field; when it is null the dialog is not dismissed here.
                if (handler != null) {
                    handler.post(() -> dismissLoadingDialog());
                }
            }

            @Override
            public void onPurchaseFailed(String toastMessage, String rawSku, boolean retryOffered) {
                // A raw SKU matching the decoded string, while in-app ids are present, is handled
                // like a success: toast, then exit after one second. Any other failure only shows
                // toastMessage when non-null. retryOffered is not read.
                if (rawSku != null) {
                    Analytics.logStringEvent(rawSku);
                    if (rawSku.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            && BillingManager.instance.isInAppIds()) {
                        Toast.makeText(AdRemovalActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> exitToMain(), 1000);
                        return;
                    }
                }
                if (toastMessage != null) {
                    Toast.makeText(AdRemovalActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void showLoading() {
                // When the loading dialog is dismissed, ImmersionBar hides the system bars again.
                showLoadingDialog(false, dialog -> ImmersionBar.with(AdRemovalActivity.this).hideBar(BarHide.FLAG_HIDE_BAR).init());
            }
        });
    }

    private void onCloseClick(View view) {
        exitToMain();
    }

    private void onRestoreClick(View view) {
        showPurchaseDialog();
    }

    /**
     * Checks the restore after a fixed three seconds rather than waiting for a result callback.
     * afterDelayFinish then closes the dialog and exits only if in-app ids are present; otherwise
     * the user stays on the paywall.
     */
    public void showPurchaseDialog() {
        BillingManager.instance.restorePurchases();
        showLoadingDialog(true, dialog -> onDialogDismiss(dialog));
        new Handler(Looper.getMainLooper()).postDelayed(() -> afterDelayFinish(), 3000);
    }

    /**
     * Starts MainActivity only when source equals the decoded value; any other source, including
     * the empty default, just finishes.
     */
    public void exitToMain() {
        if (source.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Each static link handler ignores its view and opens a URL from StringDecoder through
     * MediaHelper.
     */
    public static void openPrivacyPolicy(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openTerms(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void openSupport(View view) {
        MediaHelper.openUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void onDialogDismiss(DialogInterface dialog) {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    private void afterDelayFinish() {
        dismissLoadingDialog();

        if (BillingManager.instance.isInAppIds()) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> exitToMain(), 1000);
        }
    }

    @Override
    public void bindListeners() {
        binding.cardContainer.setOnClickListener(view -> onBuyClick(view));
        binding.closeBtn.setOnClickListener(view -> onCloseClick(view));
        binding.restoreText.setOnClickListener(view -> onRestoreClick(view));
        binding.termsText.setOnClickListener(view -> openPrivacyPolicy(view));
        binding.privacyText.setOnClickListener(view -> openTerms(view));
        binding.centerText.setOnClickListener(view -> openSupport(view));
    }

    @Override
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves source null, which the next check replaces with an
            // empty string.
            source = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (source == null) {
            source = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With an empty body, the system back action neither finishes this screen nor opens
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored
    }
}
