/*
 * Base for the shaking promotional dialogs: subclasses assign dialog and animator in their
 * constructors, and show() then displays the dialog, starts the animator and sizes the window.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;

public class MessageDialog {
    public ObjectAnimator animator;
    public AlertDialog dialog;

    public interface DialogCallback {
        void onConfirmed();
        void onDismissed();
    }

    public void show(String message) {
        dialog.show();
        animator.start();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 80% of the app screen width. For example, a 1080 px screen gives 864 px.
        dialog.getWindow().setLayout((int) (ScreenUtils.getAppScreenWidth() * 0.8F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
