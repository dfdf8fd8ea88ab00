/*
 * Binds the views of layout R.layout.a_s_n to typed final fields, so callers reach them without
 * repeated lookups. Either inflate overload builds the tree and passes its root to bind. bind can
 * also be called alone on a view already inflated from the same layout. bind looks up each
 * required child by id in a fixed order and constructs the binding only when every lookup
 * succeeds; otherwise it throws, naming the first id that failed. Fields are set once in the
 * constructor, so a binding always reflects the single tree it was bound to.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zhpan.bannerview.BannerViewPager;

/**
 * Holds one reference per stored view of the layout, and getRoot exposes the top ConstraintLayout
 * that contains them all.
 */
public final class MonthYearSubscriptionBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the view it is given to ConstraintLayout, so this field
   * holds that same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final LinearLayout closeBtn;

  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final FrameLayout hintContainer;

  @NonNull
  public final TextView hintContent;

  @NonNull
  public final TextView hintContent1;

  @NonNull
  public final ImageView monthContainer;

  @NonNull
  public final TextView monthPrice;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final ImageView restoreText;

  @NonNull
  public final ImageView subsBavBg;

  @NonNull
  public final LottieAnimationView subsBtn;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final View xStatusView;

  @NonNull
  public final ImageView yearContainer;

  @NonNull
  public final TextView yearPrice;

  /**
   * Takes every view bind resolves, in the order bind looks them up. Callers other than bind must
   * pass views from one inflated tree for the fields to agree with each other.
   */
  public MonthYearSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerViewPager bannerView, @NonNull CardView cardContainer,
      @NonNull View centerFlag, @NonNull TextView centerText, @NonNull LinearLayout closeBtn,
      @NonNull ScrollView containerScroll, @NonNull TextView continueText,
      @NonNull FrameLayout hintContainer, @NonNull TextView hintContent,
      @NonNull TextView hintContent1, @NonNull ImageView monthContainer,
      @NonNull TextView monthPrice, @NonNull TextView monthTitle,
      @NonNull RelativeLayout pagerContainer, @NonNull TextView privacyText,
      @NonNull ImageView restoreText, @NonNull ImageView subsBavBg,
      @NonNull LottieAnimationView subsBtn, @NonNull ImageView subsLogo,
      @NonNull TextView termsText, @NonNull View xStatusView, @NonNull ImageView yearContainer,
      @NonNull TextView yearPrice, @NonNull TextView yearTitle) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.cardContainer = cardContainer;
    this.centerText = centerText;
    this.closeBtn = closeBtn;
    this.containerScroll = containerScroll;
    this.continueText = continueText;
    this.hintContainer = hintContainer;
    this.hintContent = hintContent;
    this.hintContent1 = hintContent1;
    this.monthContainer = monthContainer;
    this.monthPrice = monthPrice;
    this.privacyText = privacyText;
    this.restoreText = restoreText;
    this.subsBavBg = subsBavBg;
    this.subsBtn = subsBtn;
    this.termsText = termsText;
    this.xStatusView = xStatusView;
    this.yearContainer = yearContainer;
    this.yearPrice = yearPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to the constructor; this is the view a caller
    // attaches or displays.
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root keeps the layout params declared
   * in the layout itself.
   */
  @NonNull
  public static MonthYearSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static MonthYearSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater build layout params
    // suited to parent. The actual add is left to the step below, so the root is attached at most
    // once.
    View root = inflater.inflate(R.layout.a_s_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when attachToParent is true the returned getRoot() is
    // already a child of parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout inflated from this layout; otherwise the final cast throws
   * ClassCastException even when every id resolves.
   */
  @NonNull
  public static MonthYearSubscriptionBinding bind(@NonNull View rootView) {
    // id always holds the id most recently tried, so when a lookup fails and control leaves the
    // block, it identifies the missing view.
    int id;
    // Any break skips the constructor and falls through to the exception below. Reaching the
    // return means every lookup in the block succeeded.
    missingId: {
      id = R.id.banner_view;
      // findChildViewById searches the descendants of rootView and yields null when no view
      // carries the id; a null result is the only thing that breaks out.
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // Lookups stop at the first null. For example, with banner_view and card_container present
      // but center_flag absent, id is center_flag when the exception is built, and later ids are
      // never checked.
      id = R.id.center_flag;
      View centerFlag = ViewBindings.findChildViewById(rootView, id);
      if (centerFlag == null) {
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

      id = R.id.container_scroll;
      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.continue_text;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.hint_container;
      FrameLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hint_content;
      TextView hintContent = ViewBindings.findChildViewById(rootView, id);
      if (hintContent == null) {
        break missingId;
      }

      id = R.id.hint_content1;
      TextView hintContent1 = ViewBindings.findChildViewById(rootView, id);
      if (hintContent1 == null) {
        break missingId;
      }

      id = R.id.month_container;
      ImageView monthContainer = ViewBindings.findChildViewById(rootView, id);
      if (monthContainer == null) {
        break missingId;
      }

      id = R.id.month_price;
      TextView monthPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthPrice == null) {
        break missingId;
      }

      id = R.id.month_title;
      TextView monthTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthTitle == null) {
        break missingId;
      }

      id = R.id.pager_container;
      RelativeLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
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

      id = R.id.subs_btn;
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

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      id = R.id.year_container;
      ImageView yearContainer = ViewBindings.findChildViewById(rootView, id);
      if (yearContainer == null) {
        break missingId;
      }

      id = R.id.year_price;
      TextView yearPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearPrice == null) {
        break missingId;
      }

      id = R.id.year_title;
      TextView yearTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearTitle == null) {
        break missingId;
      }

      // Every view was found, so rootView is cast and passed along with them in the constructor's
      // parameter order. Swapping two same-typed arguments, such as two TextViews, would still
      // compile but would wire the wrong views.
      return new MonthYearSubscriptionBinding((ConstraintLayout) rootView, bannerView, cardContainer,
          centerFlag, centerText, closeBtn, containerScroll, continueText, hintContainer,
          hintContent, hintContent1, monthContainer, monthPrice, monthTitle, pagerContainer,
          privacyText, restoreText, subsBavBg, subsBtn, subsLogo, termsText, xStatusView,
          yearContainer, yearPrice, yearTitle);
    }
    // getResourceName turns the numeric id back into its package:id/name form for the message. For
    // example, the message ends in id/banner_view when the very first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore fails here, before any @NonNull field could be left holding null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
