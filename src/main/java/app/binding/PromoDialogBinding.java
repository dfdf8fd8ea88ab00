/*
 * Binds the R.layout.d_s_b layout, a ConstraintLayout made of image views: close_btn, dialog_bg,
 * item1 to item4 and subs_btn. bind requires all seven in that order and throws
 * NullPointerException with the first missing id's name. A successful binding exposes the root and
 * subsButton as fields.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PromoDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Besides the root, this is the only child kept as a field; the other six image views are
   * reachable only through the view tree under getRoot.
   */
  @NonNull
  public final ImageView subsButton;

  public PromoDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView dialogBg, @NonNull ImageView item1, @NonNull ImageView item2,
      @NonNull ImageView item3, @NonNull ImageView item4, @NonNull ImageView subsButton) {
    this.rootView = rootView;
    this.subsButton = subsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.d_s_b, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoDialogBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.close_btn;
      // Each view here is fetched as an ImageView, so an id mapped to another view type throws
      // ClassCastException on assignment.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog_bg;
      ImageView dialogBg = ViewBindings.findChildViewById(rootView, id);
      if (dialogBg == null) {
        break missingId;
      }

      // item1 to item4 are four separate ids checked in turn; with item2 missing, item3, item4 and
      // subs_btn are never searched and the message names item2.
      id = R.id.item1;
      ImageView item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      ImageView item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item3;
      ImageView item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item4;
      ImageView item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = R.id.subs_btn;
      ImageView subsButton = ViewBindings.findChildViewById(rootView, id);
      if (subsButton == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; a root that is not a ConstraintLayout then
      // fails with ClassCastException.
      return new PromoDialogBinding((ConstraintLayout) rootView, closeButton, dialogBg, item1,
          item2, item3, item4, subsButton);
    }
    // getResourceName turns the int id left by the failed lookup back into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
