/*
 * Binds the R.layout.a_s_t layout, a ConstraintLayout mixing text views, image views, a CardView,
 * a LinearLayout close control and a Lottie animation view for subsBtn. bind resolves nineteen ids
 * in a fixed order, stops at the first one missing, and throws NullPointerException with its
 * resource name. Only when all are present does it cast the root and build the instance. The
 * result exposes the root plus sixteen children as public final fields.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class SubscriptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelContent;

  /**
   * A CardView from androidx.cardview, so bind rejects card_container if it is any other view
   * class.
   */
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView centerText;

  /**
   * Here close_btn is a LinearLayout, whereas SettingsBinding binds an id of the same name as an
   * ImageView; each binding casts to its own layout's type, so the two fields are not
   * interchangeable.
   */
  @NonNull
  public final LinearLayout closeBtn;

  @NonNull
  public final TextView hintContent;

  /**
   * Despite its name, month_container is an ImageView, not a ViewGroup, so it cannot hold
   * children.
   */
  @NonNull
  public final ImageView monthContainer;

  @NonNull
  public final TextView privacyText;

  /**
   * restore_text is likewise an ImageView, so no text can be set through this field.
   */
  @NonNull
  public final ImageView restoreText;

  @NonNull
  public final ImageView subsBavBg;

  /**
   * subsBtn is a LottieAnimationView, giving callers the Lottie animation API; bind fails with
   * ClassCastException if subs_btn holds anything else.
   */
  @NonNull
  public final LottieAnimationView subsBtn;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView weekPrice;

  @NonNull
  public final ImageView weekTitle;

  /**
   * weekTrialSwitch is an ImageView, which is not Checkable, so any on or off state must be
   * tracked outside this view.
   */
  @NonNull
  public final ImageView weekTrialSwitch;

  @NonNull
  public final ImageView weekTrialText;

  @NonNull
  public final View xStatusView;

  public SubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelContent, @NonNull CardView cardContainer,
      @NonNull TextView centerText, @NonNull LinearLayout closeBtn,
      @NonNull TextView continueText, @NonNull TextView hintContent,
      @NonNull ImageView monthContainer, @NonNull TextView privacyText,
      @NonNull ImageView restoreText, @NonNull ImageView stLogo, @NonNull ImageView subsBavBg,
      @NonNull LottieAnimationView subsBtn, @NonNull ImageView subsLogo,
      @NonNull TextView termsText, @NonNull TextView weekPrice, @NonNull ImageView weekTitle,
      @NonNull ImageView weekTrialSwitch, @NonNull ImageView weekTrialText,
      @NonNull View xStatusView) {
    this.rootView = rootView;
    this.cancelContent = cancelContent;
    this.cardContainer = cardContainer;
    this.centerText = centerText;
    this.closeBtn = closeBtn;
    this.hintContent = hintContent;
    this.monthContainer = monthContainer;
    this.privacyText = privacyText;
    this.restoreText = restoreText;
    this.subsBavBg = subsBavBg;
    this.subsBtn = subsBtn;
    this.termsText = termsText;
    this.weekPrice = weekPrice;
    this.weekTitle = weekTitle;
    this.weekTrialSwitch = weekTrialSwitch;
    this.weekTrialText = weekTrialText;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent: no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own top view, the one bind validates.
    View root = inflater.inflate(R.layout.a_s_t, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.cancel_content;
      TextView cancelContent = ViewBindings.findChildViewById(rootView, id);
      if (cancelContent == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.continue_text;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.hint_content;
      TextView hintContent = ViewBindings.findChildViewById(rootView, id);
      if (hintContent == null) {
        break missingId;
      }

      id = R.id.month_container;
      ImageView monthContainer = ViewBindings.findChildViewById(rootView, id);
      if (monthContainer == null) {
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

      id = R.id.st_logo;
      ImageView stLogo = ViewBindings.findChildViewById(rootView, id);
      if (stLogo == null) {
        break missingId;
      }

      id = R.id.subs_bav_bg;
      ImageView subsBavBg = ViewBindings.findChildViewById(rootView, id);
      if (subsBavBg == null) {
        break missingId;
      }

      id = R.id.subs_btn;
      // The cast to LottieAnimationView happens on this assignment, before subs_logo is searched.
      LottieAnimationView subsBtn = ViewBindings.findChildViewById(rootView, id);
      if (subsBtn == null) {
        break missingId;
      }

      id = R.id.subs_logo;
      ImageView subsLogo = ViewBindings.findChildViewById(rootView, id);
      if (subsLogo == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.week_price;
      TextView weekPrice = ViewBindings.findChildViewById(rootView, id);
      if (weekPrice == null) {
        break missingId;
      }

      id = R.id.week_title;
      ImageView weekTitle = ViewBindings.findChildViewById(rootView, id);
      if (weekTitle == null) {
        break missingId;
      }

      id = R.id.week_trial_switch;
      ImageView weekTrialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weekTrialSwitch == null) {
        break missingId;
      }

      id = R.id.week_trial_text;
      ImageView weekTrialText = ViewBindings.findChildViewById(rootView, id);
      if (weekTrialText == null) {
        break missingId;
      }

      // x_status_view is the nineteenth lookup and is accepted as any View.
      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast is the last check and
      // throws ClassCastException for a non-ConstraintLayout root.
      return new SubscriptionBinding((ConstraintLayout) rootView, cancelContent, cardContainer,
          centerText, closeBtn, continueText, hintContent, monthContainer, privacyText,
          restoreText, stLogo, subsBavBg, subsBtn, subsLogo, termsText, weekPrice, weekTitle,
          weekTrialSwitch, weekTrialText, xStatusView);
    }
    // Only the first gap is reported: with continue_text and week_price both missing, the message
    // ends in id/continue_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
