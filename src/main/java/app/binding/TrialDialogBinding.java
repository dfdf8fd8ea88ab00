/*
 * Builds a typed holder for a trial dialog's views. inflate creates the tree from R.layout.d_s_t_b
 * and passes its root to bind. bind looks up nine required views by id in order and throws on the
 * first one that is absent. The binding keeps the root and three of those views as final fields.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TrialDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView subsBtn;

  @NonNull
  public final TextView trialDesc;

  /**
   * Expects views already resolved from the same tree, as bind supplies them; no lookup or
   * presence check happens here.
   */
  public TrialDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ImageView dialogBg, @NonNull ImageView item1, @NonNull ImageView item2,
      @NonNull ImageView item3, @NonNull ImageView item4, @NonNull ImageView subsBtn,
      @NonNull TextView trialDesc, @NonNull TextView trialTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.subsBtn = subsBtn;
    this.trialDesc = trialDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root. When a parent is passed
    // it only shapes the layout params, and attaching happens through addView.
    View root = inflater.inflate(R.layout.d_s_t_b, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException; the
    // one-argument overload avoids this by passing null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that, after a break, the error names exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.close_btn;
      // The order of lookups decides which id is reported when several are absent: close_btn is
      // checked first and trial_title last.
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_bg;
      ImageView dialogBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogBg == null) {
        break missingId;
      }

      id = R.id.item1;
      ImageView item1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      ImageView item2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item3;
      ImageView item3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item4;
      ImageView item4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = R.id.subs_btn;
      ImageView subsBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subsBtn == null) {
        break missingId;
      }

      id = R.id.trial_desc;
      TextView trialDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trialDesc == null) {
        break missingId;
      }

      id = R.id.trial_title;
      TextView trialTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trialTitle == null) {
        break missingId;
      }

      // Only reached after all nine views were found; a root that is not a ConstraintLayout fails
      // this cast.
      return new TrialDialogBinding((ConstraintLayout) rootView, closeBtn, dialogBg, item1, item2,
          item3, item4, subsBtn, trialDesc, trialTitle);
    }
    // The resource name, for example one ending in id/item3, is appended to the message. An id the
    // resources cannot resolve throws Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
