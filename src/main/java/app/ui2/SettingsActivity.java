/*
 * Settings screen. setupViews connects each row to a handler, and StartupGate's safety level
 * decides whether the refund row is shown and which handler the manage row gets. The handlers open
 * decoded URLs or the store page, build a share chooser, start the subscription screen, or open
 * ReminderActivity. Two counters drive a hidden gesture. More than 10 logo taps arm it, then more
 * than 10 taps on the right close button at safety level -1 put a value derived from the device id
 * on the clipboard and leave the screen.
 */
package app.ui2;

import app.binding.SettingsBinding;

import app.subscribe.BaseSubscribeActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.image.MediaHelper;

import com.blankj.utilcode.util.ToastUtils;

import app.reminder.ReminderActivity;

import app.jni.NativeBridge;

import app.billing.BillingManager;

import app.startup.StartupGate;

import decoder.StringDecoder;

import base.BaseActivity;

public class SettingsActivity extends BaseActivity<SettingsBinding> {
    /**
     * Logo taps. The count only rises while it is 10 or less, so it stops at 11, and any value
     * above 10 means the gesture is armed.
     */
    public int tapCount = 0;
    /**
     * Counted only while the gesture is armed and the safety level is -1.
     */
    public int hiddenTapCount = 0;

    private void onSubscribeClick(View view) {
        BaseSubscribeActivity.startSubscribeActivity(
                SettingsActivity.this,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                false
        );
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Static because it uses no instance state. It is bound as a method reference in setupViews.
     */
    public static void onTermsClick(View view) {
        MediaHelper.openUrl(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
    }

    private void onShareClick(View view) {
        // The share Intent's action, data URI, both extras and the chooser title all come from
        // StringDecoder. The chooser lets the user pick the target app.
        Uri uri = Uri.parse(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        Intent shareAppIntent = new Intent(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), uri);
        shareAppIntent.putExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        String text = StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );
        shareAppIntent.putExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), text);
        startActivity(Intent.createChooser(shareAppIntent, StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )));
    }

    /**
     * Opens the store page for this app's own package, the same as onRateUsClick.
     */
    private void onRateClick(View view) {
        StartupGate.facade.openStore(this, getPackageName());
    }

    private void onLogoClick(View view) {
        if (tapCount <= 10) {
            tapCount = tapCount + 1;
        }
    }

    // Hidden gesture: after enough taps on the logo, further taps here copy the encoded device id
    private void onCopyCodeClick(View view) {
        if (tapCount > 10) {
            if (StartupGate.facade.getSafetyLevel() == -1) {
                hiddenTapCount = hiddenTapCount + 1;
                if (hiddenTapCount > 10) {
                    // Both counters reset, so the whole gesture has to be repeated from the start
                    // before another copy.
                    tapCount = 0;
                    hiddenTapCount = 0;
                    String deviceId = StartupGate.ConfigRepository.instance.getDeviceId();
                    // The decoded service name must name the clipboard service for this cast to
                    // succeed.
                    ClipboardManager cm = (ClipboardManager) getSystemService(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    cm.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ), NativeBridge.es(deviceId)));
                    // Leaves the settings screen as soon as the value has been copied.
                    onBackPressed();
                }
            }
        }
    }

    public static void onManageSubscriptionsClick(View view) {
        MediaHelper.openUrl(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
    }

    private void onRequestRefundClick(View view) {
        // The refund screen opens only for premium users who have a recorded last purchase date.
        // Either check failing shows a toast instead.
        if (!BillingManager.Companion.isPremium() ||
                TextUtils.isEmpty(BillingManager.Companion.getLastPurchaseDate())) {
            ToastUtils.showShort(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        } else {
            Intent intent = new Intent(SettingsActivity.this, ReminderActivity.class);
            startActivity(intent);
        }
    }

    private void onUpgradeClick(View view) {
        // Above level 2 the subscription screen opens even for premium users. Below that, premium
        // users get a URL and everyone else gets the subscription screen.
        if (StartupGate.facade.getSafetyLevel() > 2) {
            BaseSubscribeActivity.startSubscribeActivity(
                    SettingsActivity.this,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    false
            );
        } else if (BillingManager.Companion.isPremium()) {
            MediaHelper.openUrl(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{})
            );
        } else {
            BaseSubscribeActivity.startSubscribeActivity(
                    SettingsActivity.this,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    false
            );
        }
    }

    private void onUnlockClick(View view) {
        // Used for safety level 1 only. Premium users get a URL and everyone else gets the
        // subscription screen.
        if (BillingManager.Companion.isPremium()) {
            MediaHelper.openUrl(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );

        } else {
            BaseSubscribeActivity.startSubscribeActivity(
                    SettingsActivity.this,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    false
            );
        }
    }

    private void onRateUsClick(View view) {
        StartupGate.facade.openStore(this, getPackageName());
    }

    public static void onPrivacyPolicyClick(View view) {
        MediaHelper.openUrl(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
    }

    /**
     * Nothing to load; all of this screen's setup is done in setupViews.
     */
    @Override
    public void initData() {}

    @Override
    public void setupViews() {
        binding.settingSubs.setOnClickListener(this::onSubscribeClick);
        binding.closeBtn.setOnClickListener(this::onBackClick);
        binding.settingLogo.setOnClickListener(this::onLogoClick);
        binding.closeBtnRight.setOnClickListener(this::onCopyCodeClick);

        // The safety level splits into three bands. At 0 or below, the manage row opens a URL and
        // the refund row is hidden. At 2 or above, both rows show and the manage row runs
        // onUpgradeClick. Exactly 1 falls to the else branch.
        if (StartupGate.facade.getSafetyLevel() <= 0) {
            binding.manageSubs.setVisibility(View.VISIBLE);
            binding.manageSubsText.setVisibility(View.VISIBLE);
            binding.manageSubsIcon.setVisibility(View.VISIBLE);
            binding.manageSubs.setOnClickListener(SettingsActivity::onManageSubscriptionsClick);

            binding.requestRefund.setVisibility(View.GONE);
            binding.requestRefundText.setVisibility(View.GONE);
            binding.requestRefundIcon.setVisibility(View.GONE);
        } else if (StartupGate.facade.getSafetyLevel() >= 2) {
            binding.requestRefund.setVisibility(View.VISIBLE);
            binding.requestRefundText.setVisibility(View.VISIBLE);
            binding.requestRefundIcon.setVisibility(View.VISIBLE);
            binding.requestRefund.setOnClickListener(this::onRequestRefundClick);

            binding.manageSubs.setVisibility(View.VISIBLE);
            binding.manageSubsText.setVisibility(View.VISIBLE);
            binding.manageSubsIcon.setVisibility(View.VISIBLE);
            binding.manageSubs.setOnClickListener(this::onUpgradeClick);
        } else {
            binding.requestRefund.setVisibility(View.GONE);
            binding.requestRefundText.setVisibility(View.GONE);
            binding.requestRefundIcon.setVisibility(View.GONE);

            binding.manageSubs.setVisibility(View.VISIBLE);
            binding.manageSubsText.setVisibility(View.VISIBLE);
            binding.manageSubsIcon.setVisibility(View.VISIBLE);
            binding.manageSubs.setOnClickListener(this::onUnlockClick);
        }

        binding.rateReview.setOnClickListener(this::onRateUsClick);
        binding.privacyPolicy.setOnClickListener(SettingsActivity::onPrivacyPolicyClick);
        binding.termsUse.setOnClickListener(SettingsActivity::onTermsClick);
        // The contactUs row opens the share chooser, and the aboutUs row opens the store page.
        binding.contactUs.setOnClickListener(this::onShareClick);
        binding.aboutUs.setOnClickListener(this::onRateClick);

    }
}
