/*
 * Gives typed access to the views of layout R.layout.a_c, so callers need no lookups of their own.
 * Both inflate overloads build the view tree and pass it to bind. bind can also be called directly
 * on a tree that was inflated elsewhere. bind finds nine child views by ID in a fixed order and
 * creates an instance only when every one is found. All fields are final and set once in the
 * constructor.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

public final class CameraBinding implements ViewBinding {
  /**
   * This is the same view object that bind received, cast to ConstraintLayout, and getRoot returns
   * it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView btnPhoto;

  @NonNull
  public final ImageView btnSwitch;

  @NonNull
  public final ImageView camMask;

  /**
   * This field is filled from R.id.m_camera, so its name does not match the ID it is looked up by.
   */
  @NonNull
  public final CameraView camera;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView takePicture;

  @NonNull
  public final ProgressBar takeProgress;

  @NonNull
  public final ImageView xIcBack;

  @NonNull
  public final View xStatusView;

  public CameraBinding(@NonNull ConstraintLayout root, @NonNull ImageView btnPhoto,
      @NonNull ImageView btnSwitch, @NonNull ImageView camMask, @NonNull CameraView camera,
      @NonNull ImageView previewImage, @NonNull ImageView takePicture,
      @NonNull ProgressBar takeProgress, @NonNull ImageView xIcBack, @NonNull View xStatusView) {
    this.root = root;
    this.btnPhoto = btnPhoto;
    this.btnSwitch = btnSwitch;
    this.camMask = camMask;
    this.camera = camera;
    this.previewImage = previewImage;
    this.takePicture = takePicture;
    this.takeProgress = takeProgress;
    this.xIcBack = xIcBack;
    this.xStatusView = xStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without attaching the view. The call therefore returns the inflated root itself rather than
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.a_c, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so breaking out leaves id on the first view that was
    // not found, and no later view is searched. Example: if btn_photo is found but btn_switch is
    // not, the exception names btn_switch.
    missingId: {
      id = R.id.btn_photo;
      ImageView btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      ImageView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.cam_mask;
      ImageView camMask = ViewBindings.findChildViewById(rootView, id);
      if (camMask == null) {
        break missingId;
      }

      id = R.id.m_camera;
      CameraView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.take_picture;
      ImageView takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.take_progress;
      ProgressBar takeProgress = ViewBindings.findChildViewById(rootView, id);
      if (takeProgress == null) {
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

      // This line runs only after all nine lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new CameraBinding((ConstraintLayout) rootView, btnPhoto, btnSwitch, camMask, camera,
          previewImage, takePicture, takeProgress, xIcBack, xStatusView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message can be
    // read. It throws Resources.NotFoundException for an ID with no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
