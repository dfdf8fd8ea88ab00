/*
 * Binds layout R.layout.a_c_n to typed view fields. It uses the same IDs as PaywallBinding but
 * without the item, splash_logo and subs_logo views. The inflate overloads create the tree and
 * pass it to bind, or bind can be handed a tree that already exists. bind resolves ten child IDs
 * in order and stops at the first missing one. The holder is constructed only when all ten are
 * present.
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

public final class SubsPromptBinding implements ViewBinding {
  /**
   * This is the rootView passed to bind, cast to ConstraintLayout, and it is returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * R.id.card_container is looked up and typed here as a TextView, not a card widget.
   */
  @NonNull
  public final TextView cardContainer;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final LinearLayout closeBtn;

  @NonNull
  public final TextView privacyText;

  /**
   * R.id.restore_text resolves to an ImageView, so text methods are not available on this field.
   */
  @NonNull
  public final ImageView restoreText;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final View xStatusView;

  public SubsPromptBinding(@NonNull ConstraintLayout root, @NonNull TextView cardContainer,
      @NonNull TextView centerText, @NonNull LinearLayout closeBtn, @NonNull TextView hintContent,
      @NonNull TextView privacyText, @NonNull ImageView restoreText, @NonNull ImageView subsBavBg,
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
  public static SubsPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubsPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root and not parent. parent is
    // passed only so its layout params are applied.
    View root = inflater.inflate(R.layout.a_c_n, parent, false);
    if (attachToParent) {
      // parent has to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubsPromptBinding bind(@NonNull View rootView) {
    int id;
    // Writing id before each lookup means a break leaves it on the first missing view, and no
    // later view is searched. Example: if card_container through close_btn are found but
    // hint_content is missing, the exception names hint_content.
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

      id = R.id.subs_bav_bg;
      ImageView subsBavBg = ViewBindings.findChildViewById(rootView, id);
      if (subsBavBg == null) {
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

      // This line is reached only when all ten lookups returned views. The cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      return new SubsPromptBinding((ConstraintLayout) rootView, cardContainer, centerText, closeBtn,
          hintContent, privacyText, restoreText, subsBavBg, subsPrice, termsText, xStatusView);
    }
    // The numeric ID becomes a package:type/entry name so the exception message can be read. An ID
    // with no matching resource throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
