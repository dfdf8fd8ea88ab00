/*
 * Provides typed references to the views of layout R.layout.a_p2. It looks up the same IDs as
 * LockedScanBinding except lock_icon, and adds slider_preview. The inflate overloads create the
 * tree and hand it to bind, and bind also works on a tree that already exists. bind resolves ten
 * child IDs in order, fails on the first one that is missing, and otherwise builds the holder. All
 * ten views and the root are kept in final fields set once by the constructor.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import app.slider.SIV;

public final class ScanSliderBinding implements ViewBinding {
  /**
   * This is the rootView that bind received, cast to ConstraintLayout, and it is what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LottieAnimationView scannerLottie;

  /**
   * This is the SIV found under R.id.slider_preview.
   */
  @NonNull
  public final SIV sliderPreview;

  @NonNull
  public final ImageView xIcBack;

  @NonNull
  public final View xStatusView;

  /**
   * year_center, year_left and year_right are three separate ImageViews, each required by bind.
   */
  @NonNull
  public final ImageView yearCenter;

  @NonNull
  public final ImageView yearLeft;

  @NonNull
  public final ImageView yearRight;

  public ScanSliderBinding(@NonNull ConstraintLayout root, @NonNull TextView btnContinue,
      @NonNull CardView cardContainer, @NonNull ImageView previewImage,
      @NonNull LottieAnimationView scannerLottie, @NonNull SIV sliderPreview,
      @NonNull ImageView xIcBack, @NonNull View xStatusView, @NonNull ImageView yearCenter,
      @NonNull ImageView yearLeft, @NonNull ImageView yearRight) {
    this.root = root;
    this.btnContinue = btnContinue;
    this.cardContainer = cardContainer;
    this.previewImage = previewImage;
    this.scannerLottie = scannerLottie;
    this.sliderPreview = sliderPreview;
    this.xIcBack = xIcBack;
    this.xStatusView = xStatusView;
    this.yearCenter = yearCenter;
    this.yearLeft = yearLeft;
    this.yearRight = yearRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScanSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout's own root instead of
    // parent. parent is still given so its layout params are used.
    View root = inflater.inflate(R.layout.a_p2, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanSliderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so leaving the block on a null result reports exactly the
    // view that failed, and later IDs are not searched. Example: if everything up to
    // scanner_lottie is found but slider_preview is absent, the exception names slider_preview.
    missingId: {
      id = R.id.btn_continue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.scanner_lottie;
      LottieAnimationView scannerLottie = ViewBindings.findChildViewById(rootView, id);
      if (scannerLottie == null) {
        break missingId;
      }

      id = R.id.slider_preview;
      SIV sliderPreview = ViewBindings.findChildViewById(rootView, id);
      if (sliderPreview == null) {
        break missingId;
      }

      id = R.id.x_ic_back;
      ImageView xIcBack = ViewBindings.findChildViewById(rootView, id);
      if (xIcBack == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      id = R.id.year_center;
      ImageView yearCenter = ViewBindings.findChildViewById(rootView, id);
      if (yearCenter == null) {
        break missingId;
      }

      id = R.id.year_left;
      ImageView yearLeft = ViewBindings.findChildViewById(rootView, id);
      if (yearLeft == null) {
        break missingId;
      }

      id = R.id.year_right;
      ImageView yearRight = ViewBindings.findChildViewById(rootView, id);
      if (yearRight == null) {
        break missingId;
      }

      // This line runs only after all ten lookups succeeded. The cast fails with
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ScanSliderBinding((ConstraintLayout) rootView, btnContinue, cardContainer,
          previewImage, scannerLottie, sliderPreview, xIcBack, xStatusView, yearCenter, yearLeft,
          yearRight);
    }
    // The ID is resolved to its package:type/entry name for the message. If the ID has no
    // resource, Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
