// Stand-in for com.otaliastudios.cameraview.CameraView (CameraView library, AAR only): a
// FrameLayout that is open while its lifecycle owner is resumed. There is no camera sensor here:
// takePicture (when open) takes a copy of the scene in front of the lens (set with setScene, as a
// test does), else a plain black bitmap the size of the view (the screen while the view is not
// laid out), and hands it to the listeners' onPictureTaken on the main looper.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> onLifecycleEvent(event);
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts facing FRONT, while the library's CameraView defaults to the back camera when the
     * device has one.
     */
    private Facing facing = Facing.FRONT;
    private boolean open;
    private boolean takingPicture;
    private Bitmap scene;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    /** What is in front of the lens: the next pictures taken are copies of it. */
    public void setScene(Bitmap scene) {
        this.scene = scene;
    }

    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    private void onLifecycleEvent(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            open = true;
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            open = false;
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            setLifecycleOwner(null);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    public void takePicture() {
        if (!open || takingPicture) {
            return;
        }
        takingPicture = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        Bitmap picture = scene != null ? scene.copy(Bitmap.Config.ARGB_8888, false)
                : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (scene == null) picture.eraseColor(Color.BLACK);
        new Handler(Looper.getMainLooper()).post(() -> {
            takingPicture = false;
            PictureResult result = new PictureResult(picture);
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(result);
            }
        });
    }
}
