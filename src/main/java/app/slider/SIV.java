/*
 * Compares two bitmaps in one view, both scaled to fill it: before is drawn whole and after only
 * left of an edge at shownPercent of the width. slidePercent is where the edge rests; shownPercent
 * is what onDraw uses, and it differs from slidePercent only while the sweep animation runs.
 */
package app.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Before/after view: draws the 'after' image over the 'before' one from the left edge up to the
 * slide percent of the width, with a line at the edge.
 */
public class SIV extends View {

    /**
     * One paint serves both the bitmaps, filtered for smoother scaling, and the divider line,
     * which is why its colour is set to white.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap before;
    private Bitmap after;
    private float slidePercent = 0.5f;
    private float shownPercent = 0.5f;
    private ValueAnimator animator;

    public SIV(Context context) {
        this(context, null);
    }

    public SIV(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setImages(Bitmap before, Bitmap after) {
        setImagesAnimated(before, after, false);
    }

    /** Sets both images; if animated, the edge sweeps from the left to the slide percent. */
    public void setImagesAnimated(Bitmap before, Bitmap after, boolean animated) {
        this.before = before;
        this.after = after;
        if (animator != null) {
            // A running sweep is stopped first so two animators never both write shownPercent.
            animator.cancel();
        }
        if (animated) {
            animator = ValueAnimator.ofFloat(0f, slidePercent);
            animator.setDuration(1000);
            animator.addUpdateListener(a -> {
                shownPercent = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownPercent = slidePercent;
            invalidate();
        }
    }

    public void setSlidePercent(float percent) {
        // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        slidePercent = Math.max(0f, Math.min(1f, percent));
        shownPercent = slidePercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (before != null) {
            canvas.drawBitmap(before, null, bounds, paint);
        }
        // For a 400-pixel-wide view at 0.5, the edge is at 200: after covers x from 0 to 200 and
        // the line spans 199 to 201.
        float edge = getWidth() * shownPercent;
        if (after != null) {
            // save and restore confine the clip to the after image, so the line drawn next is not
            // clipped.
            canvas.save();
            canvas.clipRect(0, 0, edge, getHeight());
            canvas.drawBitmap(after, null, bounds, paint);
            canvas.restore();
        }
        canvas.drawRect(edge - 1, 0, edge + 1, getHeight(), paint);
    }
}
