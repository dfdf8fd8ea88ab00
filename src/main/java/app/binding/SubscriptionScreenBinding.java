/*
 * Builds a typed holder for a subscription screen's views from an inflated layout. inflate creates
 * the view tree from R.layout.n_sb_a and hands its root to bind. bind looks up twenty-three
 * required child views by id in a fixed order and throws on the first one that is absent. Only the
 * views the constructor stores become public fields, and getRoot returns the layout root. The
 * fields are final, so a binding stays tied to the one view tree it was built from.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubscriptionScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final ImageView hiText;

  @NonNull
  public final TextView hintContent;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView manageText;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView refundText;

  @NonNull
  public final ImageView restoreText;

  @NonNull
  public final LottieAnimationView subsBtn;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final ImageView weekTrialSwitch;

  @NonNull
  public final View xStatusView;

  /**
   * Takes views already resolved by bind; calling it directly skips every lookup and presence
   * check, so each argument must already be the matching view from the same tree.
   */
  public SubscriptionScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomMargin,
      @NonNull CardView cardContainer, @NonNull ImageView closeBtn,
      @NonNull ScrollView containerScroll, @NonNull TextView continueText,
      @NonNull ImageView hiText, @NonNull TextView hintContent, @NonNull TextView itemDesc,
      @NonNull TextView itemTitle, @NonNull TextView manageText, @NonNull ImageView monthContainer,
      @NonNull TextView privacyText, @NonNull ImageView proLogo, @NonNull ImageView proText,
      @NonNull TextView refundText, @NonNull ImageView restoreText, @NonNull TextView splitText,
      @NonNull ImageView subsBavBg, @NonNull LottieAnimationView subsBtn,
      @NonNull TextView termsText, @NonNull ImageView weekTitle,
      @NonNull ImageView weekTrialSwitch, @NonNull View xStatusView) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.closeBtn = closeBtn;
    this.continueText = continueText;
    this.hiText = hiText;
    this.hintContent = hintContent;
    this.itemDesc = itemDesc;
    this.itemTitle = itemTitle;
    this.manageText = manageText;
    this.privacyText = privacyText;
    this.refundText = refundText;
    this.restoreText = restoreText;
    this.subsBtn = subsBtn;
    this.termsText = termsText;
    this.weekTrialSwitch = weekTrialSwitch;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against a
    // container and the view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A parent, when given, only supplies layout params, and
    // the explicit addView below does the attaching. This way bind always receives the inflated
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.n_sb_a, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionScreenBinding bind(@NonNull View rootView) {
    // id records the id being looked up when the labeled block is left, so the code after the
    // block can name the first view that was missing.
    int id;
    missingId: {
      id = R.id.bottom_margin;
      // Each lookup searches the views under rootView. A null result breaks out of the block at
      // once, so later ids are never looked up once one is missing.
      View bottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (bottomMargin == null) {
        break missingId;
      }

      id = R.id.card_container;
      // A view that has the right id but another class fails this cast with ClassCastException
      // instead of producing the missing-view error below.
      CardView cardContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.container_scroll;
      ScrollView containerScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.continue_text;
      TextView continueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.hi_text;
      ImageView hiText = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hiText == null) {
        break missingId;
      }

      id = R.id.hint_content;
      TextView hintContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintContent == null) {
        break missingId;
      }

      id = R.id.item_desc;
      TextView itemDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.manage_text;
      TextView manageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manageText == null) {
        break missingId;
      }

      id = R.id.month_container;
      ImageView monthContainer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (monthContainer == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.pro_logo;
      ImageView proLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (proLogo == null) {
        break missingId;
      }

      id = R.id.pro_text;
      ImageView proText = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (proText == null) {
        break missingId;
      }

      id = R.id.refund_text;
      TextView refundText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refundText == null) {
        break missingId;
      }

      id = R.id.restore_text;
      ImageView restoreText = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.split_text;
      TextView splitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (splitText == null) {
        break missingId;
      }

      id = R.id.subs_bav_bg;
      ImageView subsBavBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subsBavBg == null) {
        break missingId;
      }

      id = R.id.subs_btn;
      LottieAnimationView subsBtn = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (subsBtn == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.week_title;
      ImageView weekTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weekTitle == null) {
        break missingId;
      }

      id = R.id.week_trial_switch;
      ImageView weekTrialSwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weekTrialSwitch == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; rootView itself must be a
      // ConstraintLayout or this cast throws ClassCastException.
      return new SubscriptionScreenBinding((ConstraintLayout) rootView, bottomMargin, cardContainer,
          closeBtn, containerScroll, continueText, hiText, hintContent, itemDesc, itemTitle,
          manageText, monthContainer, privacyText, proLogo, proText, refundText, restoreText,
          splitText, subsBavBg, subsBtn, termsText, weekTitle, weekTrialSwitch, xStatusView);
    }
    // getResourceName turns the id into its package:type/entry form, so a missing close_btn gives
    // a message ending in id/close_btn. An id the resources do not know throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
