/*
 * Supplies the banner pager's pages, turning each Integer item into a new center-cropped ImageView
 * created from the activity. The item is stored as the view's tag. The activity, pager and source
 * are kept in public fields, but createPage uses only the activity.
 */
package app.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;

/**
 * Pages of the home and paywall banners, one per Integer item (the callers pass 0..3). The item
 * layout is not in the project, so each page is a plain ImageView made in code.
 */
public class BannerAdapter extends BaseBannerAdapter<Integer> {

    public final Activity activity;
    public final BannerViewPager<Integer> bannerView;
    public final String source;

    public BannerAdapter(Activity activity, BannerViewPager<Integer> bannerView, String source) {
        this.activity = activity;
        this.bannerView = bannerView;
        this.source = source;
    }

    @Override
    protected View createPage(ViewGroup parent, Integer item, int position, int pageSize) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag is the only per-item data on the page; nothing sets an image here.
        page.setTag(item);
        return page;
    }
}
