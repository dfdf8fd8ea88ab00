/*
 * Gives typed access to a ConstraintLayout-rooted layout holding selectAlbum and selectExample
 * text views, either by inflating R.layout.d_m_s or by wrapping a view inflated elsewhere. Both
 * inflate overloads pass the new root to bind. bind resolves four child ids in a fixed order and
 * either returns an instance or throws NullPointerException naming the first id it could not find.
 */
package app.binding;

import ai.face.future.futureme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlbumPickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView selectAlbum;

  @NonNull
  public final TextView selectExample;

  public AlbumPickerBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomView,
      @NonNull TextView dialogTitle, @NonNull TextView selectAlbum,
      @NonNull TextView selectExample) {
    this.rootView = rootView;
    this.selectAlbum = selectAlbum;
    this.selectExample = selectExample;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout params, and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the layout's own root
    // for bind rather than the parent; attaching happens through addView below.
    View root = inflater.inflate(R.layout.d_m_s, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumPickerBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.select_album;
      TextView selectAlbum = ViewBindings.findChildViewById(rootView, id);
      if (selectAlbum == null) {
        break missingId;
      }

      id = R.id.select_example;
      TextView selectExample = ViewBindings.findChildViewById(rootView, id);
      if (selectExample == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all four lookups succeed, so a missing child is
      // reported before a wrong root type, which fails here with ClassCastException.
      return new AlbumPickerBinding((ConstraintLayout) rootView, bottomView, dialogTitle,
          selectAlbum, selectExample);
    }
    // getResourceName yields the package:type/entry form, so a layout lacking select_album
    // produces a message ending in id/select_album.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
