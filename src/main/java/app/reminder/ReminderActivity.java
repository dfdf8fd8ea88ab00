/*
 * Keeps a locally stored request, made of a saved timestamp and a saved text value, and picks one
 * of four panels from them. With no saved timestamp the form is shown, and submitting saves both
 * strings then switches to the waiting panel. With a timestamp, the days elapsed choose waiting
 * (under 3), confirm (3 to 9) or reject (10 or more). Snoozing clears both strings and returns to
 * the form, so each loadData rebuilds the panel from storage alone, and the button listener is
 * reassigned for each panel.
 */
package app.reminder;

import app.binding.RejectReasonBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.billing.BillingManager;

import prefs.DailyCounter;

import app.analytics.Analytics;

import decoder.StringDecoder;

import base.BaseActivity;

public class ReminderActivity extends BaseActivity<RejectReasonBinding> {

    /**
     * Locale.ENGLISH keeps the saved and parsed timestamps in one format regardless of the device
     * language, so the day span in loadData can be computed.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.ENGLISH);
    /**
     * Text placed in the order field; it comes from storage, or the last purchase date for premium
     * users, and is what submit checks and saves. Edits typed into the field are not read back
     * into it.
     */
    public String inputText;

    // Initialization

    @Override
    public void loadData() {
        Analytics.logPageOpened();

        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        String requestDate = DailyCounter.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        inputText = DailyCounter.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        // Falls back to the last purchase date only when nothing was saved earlier; non-premium
        // users start with an empty value, which makes submit stop with a toast.
        if (TextUtils.isEmpty(inputText)) {
            if (BillingManager.Companion.isPremium()) {
                inputText = BillingManager.Companion.getLastPurchaseDate();
            } else {
                inputText = "";
            }
        }

        binding.closeBtn.setOnClickListener(this::onBackClick);
        binding.orderEdit.setText(inputText);

        if (TextUtils.isEmpty(requestDate)) {
            binding.reasonText.setVisibility(View.VISIBLE);
            binding.reasonEdit.setVisibility(View.VISIBLE);
            binding.waitProcess.setVisibility(View.GONE);
            binding.confirmProcess.setVisibility(View.GONE);
            binding.rejectProcess.setVisibility(View.GONE);
            binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            binding.btnContinue.setOnClickListener(this::onSubmitClick);
        } else {
            binding.reasonText.setVisibility(View.GONE);
            binding.reasonEdit.setVisibility(View.GONE);
            String now = TimeUtils.getNowString(dateFormat);
            // The span is now minus the saved date in whole days; for example, a request saved 4
            // days ago gives 4 and selects the confirm panel, 12 selects reject and 1 selects
            // waiting.
            int daysPassed = (int) TimeUtils.getTimeSpan(now, requestDate, dateFormat, TimeConstants.DAY);

            if (daysPassed >= 10) {
                binding.waitProcess.setVisibility(View.GONE);
                binding.confirmProcess.setVisibility(View.GONE);
                binding.rejectProcess.setVisibility(View.VISIBLE);
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                binding.btnContinue.setOnClickListener(this::onShareClick);
            } else if (daysPassed >= 3) {
                binding.waitProcess.setVisibility(View.GONE);
                binding.confirmProcess.setVisibility(View.VISIBLE);
                binding.rejectProcess.setVisibility(View.GONE);
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                binding.btnContinue.setOnClickListener(this::onShareLaterClick);
            } else {
                binding.waitProcess.setVisibility(View.VISIBLE);
                binding.confirmProcess.setVisibility(View.GONE);
                binding.rejectProcess.setVisibility(View.GONE);
                binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                binding.btnContinue.setOnClickListener(this::onSnoozeClick);
            }


        }
    }

    /**
     * Left empty because loadData sets the button listener per panel.
     */
    @Override
    public void bindListeners() {

    }

    // Button Handlers

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onSkipClick(View view) {
        submit();
    }

    private void onShareClick(View view) {
        shareApp();
    }

    private void onShareLaterClick(View view) {
        shareApp();
    }

    private void onSnoozeClick(View view) {
        snooze();
    }

    private void onRemindAgainClick(View view) {
        snooze();
    }

    // Logic

    public final void shareApp() {
        String uriString = StringDecoder.decode(new byte[]{},
                new byte[]{});
        Uri packageUri = Uri.parse(uriString);

        Intent shareIntent = new Intent(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                packageUri);
        String firstExtra = StringDecoder.decode(new byte[]{}, new byte[]{});
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), firstExtra);
        String secondExtra = StringDecoder.decode(new byte[]{}, new byte[]{});
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), secondExtra);

        startActivity(Intent.createChooser(shareIntent, StringDecoder.decode(new byte[]{},
                new byte[]{})));
    }

    /**
     * Both checks must pass before anything is saved: a non-empty inputText and a non-empty reason
     * field.
     */
    public final void submit() {
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (binding.reasonEdit.getText() == null || TextUtils.isEmpty(binding.reasonEdit.getText().toString())) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        String now = TimeUtils.getNowString(dateFormat);
        // Saving the timestamp is what makes the next loadData skip the form and choose a panel by
        // elapsed days.
        DailyCounter.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), now);
        DailyCounter.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), inputText);

        showLoadingDialog(false, ReminderActivity::onDialogConfirmed);

        Analytics.logSubmit();
        // The one-second delay keeps the loading dialog visible before the waiting panel replaces
        // the form.
        handler.postDelayed(this::showWaitingState, 1000);
    }

    /**
     * Shows the loading dialog for 700 ms, then goes back to the form, which clears the saved
     * request.
     */
    public final void snooze() {
        showLoadingDialog(false, ReminderActivity::onDialogDismissed);
        handler.postDelayed(this::showFormState, 700);
    }

    private void showFormState() {
        dismissLoadingDialog();
        binding.reasonText.setVisibility(View.VISIBLE);
        binding.reasonEdit.setVisibility(View.VISIBLE);

        binding.waitProcess.setVisibility(View.GONE);
        binding.confirmProcess.setVisibility(View.GONE);
        binding.rejectProcess.setVisibility(View.GONE);

        binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // Clearing both saved strings resets the flow, so reopening the screen shows the form
        // again.
        DailyCounter.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        DailyCounter.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        // In this form state the button goes through onSkipClick, which performs the same submit
        // as the first form.
        binding.btnContinue.setOnClickListener(this::onSkipClick);
    }

    private void showWaitingState() {
        dismissLoadingDialog();
        binding.reasonText.setVisibility(View.GONE);
        binding.reasonEdit.setVisibility(View.GONE);

        binding.waitProcess.setVisibility(View.VISIBLE);
        binding.confirmProcess.setVisibility(View.GONE);
        binding.rejectProcess.setVisibility(View.GONE);

        binding.btnContinue.setText(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        // From the waiting panel the button snoozes, returning to the form and clearing the saved
        // request.
        binding.btnContinue.setOnClickListener(this::onRemindAgainClick);
    }

    /**
     * Callback passed to the loading dialog from snooze; it does nothing.
     */
    public static void onDialogDismissed(DialogInterface dialog) {
    }

    public static void onDialogConfirmed(DialogInterface dialog) {
    }
}
