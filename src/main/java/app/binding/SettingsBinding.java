/*
 * Binds the R.layout.a_stt layout, a ConstraintLayout with two close images, a logo, a
 * subscription image and rows for about, contact, privacy, terms, rating, subscription management
 * and refund requests. bind resolves seventeen ids in a fixed order. It either builds the instance
 * from all of them or throws NullPointerException naming the first one missing. Row containers are
 * typed as plain View, while their icons and labels are separate ImageView and TextView fields
 * found by their own ids.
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

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Rows such as aboutUs are typed View, so any view class in the layout satisfies bind and
   * callers get View methods like setOnClickListener.
   */
  @NonNull
  public final View aboutUs;

  @NonNull
  public final ImageView closeBtn;

  /**
   * A second close image under close_btn_right, bound and checked independently of close_btn.
   */
  @NonNull
  public final ImageView closeBtnRight;

  @NonNull
  public final View contactUs;

  /**
   * manageSubs is the row container; its icon and text are separate fields, so changing the label
   * goes through manageSubsText, not this view.
   */
  @NonNull
  public final View manageSubs;

  @NonNull
  public final ImageView manageSubsIcon;

  @NonNull
  public final TextView manageSubsText;

  @NonNull
  public final View privacyPolicy;

  @NonNull
  public final View rateReview;

  /**
   * As with manageSubs, the refund row's icon and label live in requestRefundIcon and
   * requestRefundText.
   */
  @NonNull
  public final View requestRefund;

  @NonNull
  public final ImageView requestRefundIcon;

  @NonNull
  public final TextView requestRefundText;

  @NonNull
  public final ImageView settingLogo;

  @NonNull
  public final ImageView settingSubs;

  @NonNull
  public final View termsUse;

  @NonNull
  public final View xStatusView;

  public SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull View aboutUs,
      @NonNull ImageView closeBtn, @NonNull ImageView closeBtnRight, @NonNull View contactUs,
      @NonNull View manageSubs, @NonNull ImageView manageSubsIcon,
      @NonNull TextView manageSubsText, @NonNull View privacyPolicy, @NonNull View rateReview,
      @NonNull View requestRefund, @NonNull ImageView requestRefundIcon,
      @NonNull TextView requestRefundText, @NonNull ImageView settingLogo,
      @NonNull ImageView settingSubs, @NonNull ImageView subsBavBg, @NonNull View termsUse,
      @NonNull View xStatusView) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.closeBtn = closeBtn;
    this.closeBtnRight = closeBtnRight;
    this.contactUs = contactUs;
    this.manageSubs = manageSubs;
    this.manageSubsIcon = manageSubsIcon;
    this.manageSubsText = manageSubsText;
    this.privacyPolicy = privacyPolicy;
    this.rateReview = rateReview;
    this.requestRefund = requestRefund;
    this.requestRefundIcon = requestRefundIcon;
    this.requestRefundText = requestRefundText;
    this.settingLogo = settingLogo;
    this.settingSubs = settingSubs;
    this.termsUse = termsUse;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself, which bind then checks
    // and casts.
    View root = inflater.inflate(R.layout.a_stt, parent, false);
    // Requires a non-null parent here; a null parent with attachToParent true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.about_us;
      View aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.close_btn;
      // Typed lookups like this one throw ClassCastException when close_btn exists but holds a
      // non-ImageView, a different failure from the missing-view message.
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.close_btn_right;
      ImageView closeBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (closeBtnRight == null) {
        break missingId;
      }

      id = R.id.contact_us;
      View contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.manage_subs;
      View manageSubs = ViewBindings.findChildViewById(rootView, id);
      if (manageSubs == null) {
        break missingId;
      }

      // manage_subs_icon and manage_subs_text are checked right after their row, so a layout
      // missing both names manage_subs_icon.
      id = R.id.manage_subs_icon;
      ImageView manageSubsIcon = ViewBindings.findChildViewById(rootView, id);
      if (manageSubsIcon == null) {
        break missingId;
      }

      id = R.id.manage_subs_text;
      TextView manageSubsText = ViewBindings.findChildViewById(rootView, id);
      if (manageSubsText == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      View privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.rate_review;
      View rateReview = ViewBindings.findChildViewById(rootView, id);
      if (rateReview == null) {
        break missingId;
      }

      id = R.id.request_refund;
      View requestRefund = ViewBindings.findChildViewById(rootView, id);
      if (requestRefund == null) {
        break missingId;
      }

      id = R.id.request_refund_icon;
      ImageView requestRefundIcon = ViewBindings.findChildViewById(rootView, id);
      if (requestRefundIcon == null) {
        break missingId;
      }

      id = R.id.request_refund_text;
      TextView requestRefundText = ViewBindings.findChildViewById(rootView, id);
      if (requestRefundText == null) {
        break missingId;
      }

      id = R.id.setting_logo;
      ImageView settingLogo = ViewBindings.findChildViewById(rootView, id);
      if (settingLogo == null) {
        break missingId;
      }

      id = R.id.setting_subs;
      ImageView settingSubs = ViewBindings.findChildViewById(rootView, id);
      if (settingSubs == null) {
        break missingId;
      }

      id = R.id.subs_bav_bg;
      // subs_bav_bg must exist and be an ImageView for bind to succeed.
      ImageView subsBavBg = ViewBindings.findChildViewById(rootView, id);
      if (subsBavBg == null) {
        break missingId;
      }

      id = R.id.terms_use;
      View termsUse = ViewBindings.findChildViewById(rootView, id);
      if (termsUse == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      // x_status_view is the seventeenth and last lookup; being typed View, any view class under
      // that id passes.
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all seventeen lookups, so a wrong root type surfaces
      // as ClassCastException only when every child is present.
      return new SettingsBinding((ConstraintLayout) rootView, aboutUs, closeBtn, closeBtnRight,
          contactUs, manageSubs, manageSubsIcon, manageSubsText, privacyPolicy, rateReview,
          requestRefund, requestRefundIcon, requestRefundText, settingLogo, settingSubs, subsBavBg,
          termsUse, xStatusView);
    }
    // If terms_use and x_status_view are both absent, the message names terms_use, the earlier of
    // the two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
