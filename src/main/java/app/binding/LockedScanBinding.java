/*
 * Maps layout R.layout.a_p onto typed view references. The inflate overloads build the view tree
 * and hand it to bind, and bind can also wrap a tree that already exists. bind finds ten child
 * views by ID in a fixed order and stops at the first one that is missing. It constructs the
 * holder only when every view is present. All fields are final and assigned once, so they keep
 * pointing at the views found at bind time.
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

public final class LockedScanBinding implements ViewBinding {
  /**
   * This is the rootView passed to bind, cast to ConstraintLayout, and it is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView previewImage;

  /**
   * The LottieAnimationView is bound from R.id.scanner_lottie.
   */
  @NonNull
  public final LottieAnimationView scannerLottie;

  @NonNull
  public final ImageView xIcBack;

  @NonNull
  public final View xStatusView;

  public LockedScanBinding(@NonNull ConstraintLayout root, @NonNull TextView btnContinue,
      @NonNull CardView cardContainer, @NonNull ImageView lockIcon, @NonNull ImageView previewImage,
      @NonNull LottieAnimationView scannerLottie, @NonNull ImageView xIcBack,
      @NonNull View xStatusView, @NonNull ImageView yearCenter, @NonNull ImageView yearLeft,
      @NonNull ImageView yearRight) {
    this.root = root;
    this.btnContinue = btnContinue;
    this.cardContainer = cardContainer;
    this.lockIcon = lockIcon;
    this.previewImage = previewImage;
    this.scannerLottie = scannerLottie;
    this.xIcBack = xIcBack;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LockedScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockedScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the inflated root rather than parent.
    // Supplying parent still lets layout params be created for it.
    View root = inflater.inflate(R.layout.a_p, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockedScanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before it searches, so a null result breaks out with id still set to
    // the missing view. Checks run in the written order, and everything after the first failure is
    // skipped. Example: if btn_continue, card_container and lock_icon are found but preview_image
    // is not, the exception names preview_image.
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

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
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

      // This line is reached only when all ten lookups succeeded. The cast requires the layout
      // root to be a ConstraintLayout, or it throws ClassCastException.
      return new LockedScanBinding((ConstraintLayout) rootView, btnContinue, cardContainer,
          lockIcon, previewImage, scannerLottie, xIcBack, xStatusView, yearCenter, yearLeft,
          yearRight);
    }
    // The ID is turned into its package:type/entry name for the message. An unknown ID raises
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
