/*
 * Builds a retry promotion dialog on MessageDialog with a shaking subscribe button and a close
 * button. The constructor creates the dialog and a repeating 1600 ms animator, which the inherited
 * show() starts. The overridden show() then fills the description from the message. Subscribe taps
 * report onConfirmed, and closing by any route reports onDismissed through the dismiss listener
 * and pauses the animator.
 */
package app.dialog;

import ai.face.future.futureme.R;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.TrialDialogBinding;

import decoder.StringDecoder;

public class ShakeRetryDialog extends MessageDialog {
    public final TrialDialogBinding binding;

    /**
     * Handles the click event on the close button.
     */
    private void onCloseClick(View view) {
        // Exceptions from dismissing are printed and swallowed so that a close tap never
        // propagates an error.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShakeRetryDialog(Context context, MessageDialog.DialogCallback callback) {
        binding = TrialDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.d_s_t_b, null));
        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(true)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        animator = ObjectAnimator.ofFloat(binding.subsBtn, StringDecoder.decode(new byte[]{}, new byte[]{}), 0f, 15f, -15f, 15f, -15f, 10f, -10f, 6f, -6f, 0f);
        animator.setDuration(1600);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // The close button goes through dismiss, so it also triggers onDismissed.
        binding.closeBtn.setOnClickListener(this::onCloseClick);
        binding.subsBtn.setOnClickListener(view -> onConfirmClick(callback, view));
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(callback, dialogInterface));
    }

    /**
     * Handles the click event on the confirm button.
     */
    public static void onConfirmClick(MessageDialog.DialogCallback callback, View view) {
        // Leaves the dialog open; the callback decides whether to close it.
        callback.onConfirmed();
    }

    /**
     * Handles the dismissal of the dialog.
     */
    private void onDialogDismissed(MessageDialog.DialogCallback callback, DialogInterface dialogInterface) {
        callback.onDismissed();
        animator.pause();
    }

    @Override
    public void show(String message) {
        super.show(message);
        if (binding != null) {
            // Filled after super.show has displayed the dialog. The text is a decoded prefix, then
            // the message, then a decoded suffix.
            binding.trialDesc.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + message
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
