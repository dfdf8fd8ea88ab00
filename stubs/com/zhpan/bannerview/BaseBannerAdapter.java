// Stand-in for com.zhpan.bannerview.BaseBannerAdapter (BannerViewPager library): makes the page
// view of each item for BannerViewPager.
package com.zhpan.bannerview;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBannerAdapter<T> {
    protected abstract View createPage(ViewGroup parent, T data, int position, int pageSize);
}
