package app.dialog;

import ai.face.future.futureme.R;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ButtonDialogBinding;

import app.settings.SettingsHolder;

import com.blankj.utilcode.util.ScreenUtils;

import decoder.StringDecoder;

public class ConfirmDialog {
    public int clickCount = 1;
    public int maxClicks = 2;
    public AlertDialog dialog;

    /**
     * Creates a new confirmation dialog with the given context, message, and click listener.
     *
     * @param context - The context.
     * @param message  - The message to display.
     * @param listener - The click listener.
     */
    public ConfirmDialog(Context context, String message, ClickListener listener) {
        ButtonDialogBinding binding = ButtonDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.d_a, null));
        binding.dialogContent.setText(message);
        binding.btnLeft.setOnClickListener(view -> onNegativeClick(listener, view));
        binding.btnRight.setOnClickListener(view -> onPositiveClick(listener, view));
        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(true)
                .create();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Notifies the negative listener when the user clicks the button
     */
    private void onNegativeClick(ClickListener listener, View view) {
        listener.onNegative();
        dialog.dismiss();
    }

    /**
     * Notifies the positive listener when the user clicks the button
     */
    private void onPositiveClick(ClickListener listener, View view) {
        listener.onPositive();
        dialog.dismiss();
    }

    /**
     * Creates a non-cancelable dialog whose buttons depend on the given settings.
     *
     * @param context        - The context.
     * @param settings       - The settings that decide which buttons are shown.
     * @param clickListener  - The click listener.
     */
    public ConfirmDialog(Context context, SettingsHolder settings, ClickListener clickListener) {
        ButtonDialogBinding binding = ButtonDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.d_a, null));

        binding.dialogTitle.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.dialogContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.btnLeft.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.btnRight.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (settings.isEnabled()) {
            binding.btnLeft.setVisibility(View.GONE);
            binding.btnRight.setVisibility(View.GONE);
            binding.btnCenter.setVisibility(View.VISIBLE);
            binding.btnCenter.setOnClickListener(view -> onSkipClick(clickListener, view));
        } else {
            binding.btnLeft.setOnClickListener(view -> onCancelClick(clickListener, view));
            binding.btnRight.setOnClickListener(view -> onConfirmClick(clickListener, view));
        }

        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Center button click handler
     */
    public static void onSkipClick(ClickListener listener, View view) {
        listener.onPositive();
    }

    /**
     * Cancel button click handler
     */
    private void onCancelClick(ClickListener listener, View view) {
        listener.onNegative();
        dialog.dismiss();
    }

    /**
     * Right button click handler
     */
    public static void onConfirmClick(ClickListener listener, View view) {
        listener.onPositive();
    }

    /**
     * Creates a non-cancelable dialog with a single counted button.
     *
     * @param context       - The context.
     * @param maxClicks     - The maximum number of clicks.
     * @param clickListener - The click listener.
     */
    public ConfirmDialog(Context context, int maxClicks, ClickListener clickListener) {
        this.clickCount = 1;
        this.maxClicks = maxClicks;
        ButtonDialogBinding binding = ButtonDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.d_a, null));

        binding.dialogTitle.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.dialogContent.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.btnLeft.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        binding.btnRight.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

        binding.btnLeft.setVisibility(View.GONE);
        binding.btnRight.setVisibility(View.INVISIBLE);
        binding.btnCenter.setVisibility(View.VISIBLE);

        binding.btnCenter.setOnClickListener(view -> onCountedClick(clickListener, view));

        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Counts the click and notifies the positive listener.
     */
    private void onCountedClick(ClickListener clickListener, View view) {
        clickCount++;
        clickListener.onPositive();
    }

    /**
     * Dismisses the dialog once the click limit has been exceeded.
     *
     * @return {@code true} if the click limit was exceeded, {@code false} otherwise.
     */
    public boolean tryDismiss() {
        if (clickCount <= maxClicks) {
            return false;
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shows the dialog.
     */
    public void show() {
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (ScreenUtils.getAppScreenWidth() * 0.92F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface ClickListener {
        void onPositive();
        void onNegative();
    }
}
