// Stand-in for com.airbnb.lottie.LottieAnimationView (Lottie AAR): an ImageView that keeps the
// animation settings and its play state (the animation files are not here, so nothing is drawn).
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private String imageAssetsFolder;
    private String animationName;
    private int repeatCount;
    private float speed = 1f;
    private boolean animating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        this.imageAssetsFolder = imageAssetsFolder;
    }

    /**
     * Stores the name only; the library loads that asset.
     */
    public void setAnimation(String assetName) {
        this.animationName = assetName;
    }

    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Only sets a flag; the library starts playback.
     */
    public void playAnimation() {
        animating = true;
    }

    public void cancelAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
