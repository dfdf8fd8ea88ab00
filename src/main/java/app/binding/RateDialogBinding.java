/*
 * Exposes the R.layout.d_r layout as typed fields: a ConstraintLayout with a card background, a
 * close image, a rate button with a separate label, five star images, and image views under
 * rate_text and top_bg. Both inflate overloads funnel into bind, which performs eleven lookups in
 * a fixed order. It stops at the first absent id and reports it by resource name through
 * NullPointerException. Only after every lookup succeeds is the root cast and the instance built.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RateDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so bind accepts any view class under card_bg and callers get only
   * View methods.
   */
  @NonNull
  public final View cardBg;

  @NonNull
  public final ImageView closeDialog;

  /**
   * The button is a FrameLayout container and its label is a separate TextView under
   * rate_btn_text, so the two are reached through different fields.
   */
  @NonNull
  public final FrameLayout rateBtn;

  @NonNull
  public final TextView rateBtnText;

  /**
   * Five star fields, each bound from its own id star1 to star5; nothing groups them into an
   * array, so code addressing a star by number must pick the field itself.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  public RateDialogBinding(@NonNull ConstraintLayout rootView, @NonNull View cardBg,
      @NonNull ImageView closeDialog, @NonNull FrameLayout rateBtn, @NonNull TextView rateBtnText,
      @NonNull ImageView rateText, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull ImageView topBg) {
    this.rootView = rootView;
    this.cardBg = cardBg;
    this.closeDialog = closeDialog;
    this.rateBtn = rateBtn;
    this.rateBtnText = rateBtnText;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout's root, the view bind validates.
    View root = inflater.inflate(R.layout.d_r, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.card_bg;
      View cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      id = R.id.close_dlg;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.rate_btn;
      // rate_btn must resolve to a FrameLayout; the inferred cast throws ClassCastException for
      // any other type.
      FrameLayout rateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rateBtn == null) {
        break missingId;
      }

      id = R.id.rate_btn_text;
      TextView rateBtnText = ViewBindings.findChildViewById(rootView, id);
      if (rateBtnText == null) {
        break missingId;
      }

      id = R.id.rate_text;
      // Despite its name, rate_text is looked up as an ImageView, so the layout must place an
      // image view under that id.
      ImageView rateText = ViewBindings.findChildViewById(rootView, id);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      // top_bg is the last of eleven lookups: a layout missing only top_bg runs ten successful
      // searches before failing here.
      id = R.id.top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      return new RateDialogBinding((ConstraintLayout) rootView, cardBg, closeDialog, rateBtn,
          rateBtnText, rateText, star1, star2, star3, star4, star5, topBg);
    }
    // With star3 absent, the message names star3, and star4, star5 and top_bg are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
