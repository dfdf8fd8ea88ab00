/*
 * Builds a promotional dialog on MessageDialog that shakes its subscribe button. The constructor
 * inflates the layout, creates the dialog and prepares a repeating 1600 ms animator, which
 * MessageDialog.show starts. Tapping the button reports onConfirmed, and any dismissal reports
 * onDismissed and pauses the animator.
 */
package app.dialog;

import ai.face.future.futureme.R;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.PromoDialogBinding;

import decoder.StringDecoder;

public class ShakeDialog extends MessageDialog {
    public final PromoDialogBinding binding;

    public ShakeDialog(Context context, MessageDialog.DialogCallback callback) {
        binding = PromoDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.d_s_b, null));
        dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(true)
                .create();
        // The back key can close the dialog, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false);

        animator = ObjectAnimator.ofFloat(binding.subsButton, StringDecoder.decode(new byte[]{}, new byte[]{}), 0f, 15f, -15f, 15f, -15f, 10f, -10f, 6f, -6f, 0f);
        animator.setDuration(1600);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        binding.subsButton.setOnClickListener(view -> onConfirmClick(callback, view));
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(callback, dialogInterface));
    }

    /**
     * Handles the click event on the confirm button.
     */
    public static void onConfirmClick(MessageDialog.DialogCallback callback, View view) {
        // Does not close the dialog; the callback decides whether to close it.
        callback.onConfirmed();
    }

    /**
     * Handles the dismissal of the dialog.
     */
    private void onDialogDismissed(MessageDialog.DialogCallback callback, DialogInterface dialogInterface) {
        callback.onDismissed();
        // Pauses rather than clears the animator, so the field stays usable if show() is called
        // again.
        animator.pause();
    }
}
