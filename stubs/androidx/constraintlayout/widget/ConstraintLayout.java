// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (constraintlayout AAR): lays its
// children out as a FrameLayout does. b_2 is its LayoutParams under the obfuscated name the app
// calls, with G = dimensionRatio.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public b_2 generateLayoutParams(AttributeSet attrs) {
        return new b_2(getContext(), attrs);
    }

    @Override
    protected b_2 generateDefaultLayoutParams() {
        return new b_2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected b_2 generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new b_2((MarginLayoutParams) lp) : new b_2(lp.width, lp.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof b_2;
    }

    public static class b_2 extends FrameLayout.LayoutParams {
        public String G;

        public b_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public b_2(int width, int height) {
            super(width, height);
        }

        public b_2(MarginLayoutParams source) {
            super(source);
        }
    }
}
