/*
 * Binds layout R.layout.a_adt, which has the largest view set in the package, to typed fields. The
 * inflate overloads create the tree and pass it to bind, and bind can also be used on a tree
 * inflated elsewhere. bind looks up sixteen child IDs one after another and aborts at the first
 * one that is absent. An instance is created only after every lookup succeeds. Many of its IDs are
 * the same as those looked up by SubsPromptBinding.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaywallBinding implements ViewBinding {
  /**
   * This is the rootView given to bind, cast to ConstraintLayout, and it is returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Although the name suggests a container, R.id.card_container is looked up and typed here as a
   * TextView.
   */
  @NonNull
  public final TextView cardContainer;

  @NonNull
  public final TextView centerText;

  /**
   * R.id.close_btn is bound as a LinearLayout, not as a button widget.
   */
  @NonNull
  public final LinearLayout closeBtn;

  @NonNull
  public final TextView privacyText;

  /**
   * R.id.restore_text is typed as an ImageView, so only ImageView methods are available on this
   * field.
   */
  @NonNull
  public final ImageView restoreText;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final View xStatusView;

  public PaywallBinding(@NonNull ConstraintLayout root, @NonNull TextView cardContainer,
      @NonNull TextView centerText, @NonNull LinearLayout closeBtn, @NonNull TextView hintContent,
      @NonNull ImageView item1, @NonNull ImageView item2, @NonNull ImageView item3,
      @NonNull ImageView item4, @NonNull TextView privacyText, @NonNull ImageView restoreText,
      @NonNull ImageView splashLogo, @NonNull ImageView subsBavBg, @NonNull ImageView subsLogo,
      @NonNull TextView subsPrice, @NonNull TextView termsText, @NonNull View xStatusView) {
    this.root = root;
    this.cardContainer = cardContainer;
    this.centerText = centerText;
    this.closeBtn = closeBtn;
    this.privacyText = privacyText;
    this.restoreText = restoreText;
    this.termsText = termsText;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PaywallBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the method returns the inflated root rather than parent. Passing
    // parent still lets the inflater apply its layout params.
    View root = inflater.inflate(R.layout.a_adt, parent, false);
    if (attachToParent) {
      // This branch runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores its ID in id before searching, so when the labeled block is left early, id
    // identifies the missing view. Lookups run in the written order and stop at the first failure.
    // Example: if item1 and item2 are found but item3 is missing, the exception names item3, and
    // item4 through x_status_view are never searched.
    missingId: {
      id = R.id.card_container;
      TextView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.center_text;
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.close_btn;
      LinearLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.hint_content;
      TextView hintContent = ViewBindings.findChildViewById(rootView, id);
      if (hintContent == null) {
        break missingId;
      }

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

      id = R.id.privacy_text;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.restore_text;
      ImageView restoreText = ViewBindings.findChildViewById(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.subs_bav_bg;
      ImageView subsBavBg = ViewBindings.findChildViewById(rootView, id);
      if (subsBavBg == null) {
        break missingId;
      }

      id = R.id.subs_logo;
      ImageView subsLogo = ViewBindings.findChildViewById(rootView, id);
      if (subsLogo == null) {
        break missingId;
      }

      id = R.id.subs_price;
      TextView subsPrice = ViewBindings.findChildViewById(rootView, id);
      if (subsPrice == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // This line is reached only when all sixteen views were found. The cast throws
      // ClassCastException unless the root is a ConstraintLayout.
      return new PaywallBinding((ConstraintLayout) rootView, cardContainer, centerText, closeBtn,
          hintContent, item1, item2, item3, item4, privacyText, restoreText, splashLogo, subsBavBg,
          subsLogo, subsPrice, termsText, xStatusView);
    }
    // getResourceName turns the numeric ID into its package:type/entry form so the error message
    // can be read. It throws Resources.NotFoundException if no resource has that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
