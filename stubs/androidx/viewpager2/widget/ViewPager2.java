// Stand-in for androidx.viewpager2.widget.ViewPager2 (viewpager2 AAR): the app uses its
// OnPageChangeCallback, which BannerViewPager calls when a page is selected.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class ViewPager2 extends FrameLayout {

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only onPageSelected here; the library also has scroll callbacks.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
