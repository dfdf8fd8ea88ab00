/*
 * Binds layout R.layout.a_m to typed view fields. The inflate overloads create the view tree and
 * hand it to bind, or a caller can pass an existing tree straight to bind. bind searches for eight
 * child IDs in order and fails on the first one that is missing. If all are found, it builds an
 * immutable holder whose getRoot is the bound root.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zhpan.bannerview.BannerViewPager;

public final class HomeBinding implements ViewBinding {
  /**
   * This holds the rootView that bind received, after the cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * This is the BannerViewPager found under R.id.banner_view.
   */
  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final ImageView continueBtn;

  @NonNull
  public final ImageView homePro;

  @NonNull
  public final ImageView homeSetting;

  @NonNull
  public final ImageView mainBavBg;

  @NonNull
  public final View xStatusView;

  public HomeBinding(@NonNull ConstraintLayout root, @NonNull BannerViewPager bannerView,
      @NonNull ImageView continueBtn, @NonNull ImageView homeLogo, @NonNull ImageView homePro,
      @NonNull ImageView homeSetting, @NonNull ImageView mainBavBg,
      @NonNull RelativeLayout pagerContainer, @NonNull View xStatusView) {
    this.root = root;
    this.bannerView = bannerView;
    this.continueBtn = continueBtn;
    this.homePro = homePro;
    this.homeSetting = homeSetting;
    this.mainBavBg = mainBavBg;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives the root no parent, so it gets no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, not parent. parent
    // is still passed so that its layout params are applied.
    View root = inflater.inflate(R.layout.a_m, parent, false);
    if (attachToParent) {
      // This line is reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup returns null and breaks out of this block,
    // id names the view that was missing. Example: if banner_view and continue_btn exist but
    // home_logo does not, the exception reports home_logo and the remaining five IDs are never
    // searched.
    missingId: {
      id = R.id.banner_view;
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      ImageView continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.home_logo;
      ImageView homeLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeLogo == null) {
        break missingId;
      }

      id = R.id.home_pro;
      ImageView homePro = ViewBindings.findChildViewById(rootView, id);
      if (homePro == null) {
        break missingId;
      }

      id = R.id.home_setting;
      ImageView homeSetting = ViewBindings.findChildViewById(rootView, id);
      if (homeSetting == null) {
        break missingId;
      }

      id = R.id.main_bav_bg;
      ImageView mainBavBg = ViewBindings.findChildViewById(rootView, id);
      if (mainBavBg == null) {
        break missingId;
      }

      id = R.id.pager_container;
      RelativeLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeeded. A root that is not a
      // ConstraintLayout fails this cast with ClassCastException.
      return new HomeBinding((ConstraintLayout) rootView, bannerView, continueBtn, homeLogo,
          homePro, homeSetting, mainBavBg, pagerContainer, xStatusView);
    }
    // The numeric ID becomes a package:type/entry name for the message. An ID that has no resource
    // throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
