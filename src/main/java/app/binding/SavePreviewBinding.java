/*
 * Binds the views of layout R.layout.a_s, which includes a preview image, a continue button and
 * two image controls, to final fields. inflate creates the tree and passes its root to bind. bind
 * resolves each required id in turn and either constructs the binding or throws, naming the first
 * id not found.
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

public final class SavePreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView xIcBack;

  @NonNull
  public final ImageView xIcHome;

  @NonNull
  public final View xStatusView;

  /**
   * Must receive the views in the order bind passes them. Several share a type, so a swapped
   * argument still compiles but binds the wrong view.
   */
  public SavePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnContinue,
      @NonNull CardView cardContainer, @NonNull ImageView previewImage,
      @NonNull TextView saveText, @NonNull ImageView xIcBack, @NonNull ImageView xIcHome,
      @NonNull View xStatusView) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.cardContainer = cardContainer;
    this.previewImage = previewImage;
    this.xIcBack = xIcBack;
    this.xIcHome = xIcHome;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached after inflation rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavePreviewBinding bind(@NonNull View rootView) {
    int id;
    // This uses the same scheme as the subscription binding: a break leaves the block with id set
    // to the failing lookup, and only a full run of lookups reaches the return.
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

      id = R.id.save_text;
      TextView saveText = ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.x_ic_back;
      ImageView xIcBack = ViewBindings.findChildViewById(rootView, id);
      if (xIcBack == null) {
        break missingId;
      }

      id = R.id.x_ic_home;
      ImageView xIcHome = ViewBindings.findChildViewById(rootView, id);
      if (xIcHome == null) {
        break missingId;
      }

      id = R.id.x_status_view;
      View xStatusView = ViewBindings.findChildViewById(rootView, id);
      if (xStatusView == null) {
        break missingId;
      }

      // The cast requires the top element of the layout to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new SavePreviewBinding((ConstraintLayout) rootView, btnContinue, cardContainer,
          previewImage, saveText, xIcBack, xIcHome, xStatusView);
    }
    // For example, if x_ic_home is absent, id still holds R.id.x_ic_home here and the message ends
    // with id/x_ic_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
