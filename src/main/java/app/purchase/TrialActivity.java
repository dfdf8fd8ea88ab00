/*
 * A paywall screen built on BaseSubscribeActivity. setupViews wires the two plan containers to
 * startPurchase, the restore text to startDelayedCheck and the three link texts to SSA. The trial
 * switch flips showLoadingFlag, redraws itself through onTrialStarted and passes the new state to
 * refreshPlanIndex. The label getters hand the base class the views it fills in.
 */
package app.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ai.face.future.futureme.R;
import app.binding.SubscriptionBinding;

import app.subscribe.BaseSubscribeActivity;
import decoder.StringDecoder;
import q.ae.c.sb.SSA;

/**
 * Trial paywall on layout a_s_t: its controls are wired as SSA wires the same ones.
 */
public class TrialActivity extends BaseSubscribeActivity<SubscriptionBinding> {

    @Override
    public void initViews() {
    }

    @Override
    public void setupViews() {
        // The base class's setup runs before these listeners are attached.
        super.setupViews();
        // The string passed to startPurchase is decoded afresh on each click.
        binding.cardContainer.setOnClickListener(v -> startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{})));
        binding.monthContainer.setOnClickListener(v -> startPurchase(StringDecoder.decode(new byte[]{}, new byte[]{})));
        binding.restoreText.setOnClickListener(v -> startDelayedCheck());
        // The SSA methods serve as click listeners, so each one takes the clicked View.
        binding.privacyText.setOnClickListener(SSA::openPrivacyLink);
        binding.termsText.setOnClickListener(SSA::openUserAgreement);
        binding.centerText.setOnClickListener(SSA::openContactLink);
        binding.weekTrialSwitch.setOnClickListener(this::toggleTrialSwitch);
    }

    /** Shows the trial switch as {@link #showLoadingFlag} has it. */
    @Override
    public void onTrialStarted() {
        // Both branches set the switch image and the text below it, so the screen matches the flag
        // after every toggle.
        if (showLoadingFlag) {
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_open));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            binding.weekTrialSwitch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_switch_trial_close));
            binding.cancelContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void toggleTrialSwitch(View view) {
        // The flag is flipped first so that onTrialStarted and refreshPlanIndex both see the new
        // value.
        showLoadingFlag = !showLoadingFlag;
        onTrialStarted();
        refreshPlanIndex(showLoadingFlag);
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
}
