// Stand-in for com.zhpan.bannerview.BannerViewPager (BannerViewPager library, JitPack only): a
// FrameLayout showing one page at a time, made by its adapter, turning pages every interval while
// resumed. The obfuscated members the app calls, I, T, H, K, Q, S, P (looping, indicator and
// page-spacing settings), have no certain meaning and no effect here.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private final Runnable turnPage = this::turnPage;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener clickListener;
    private int interval = 3000;
    private int current = -1;

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                BannerViewPager.this.onResume();
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                BannerViewPager.this.onPause();
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                BannerViewPager.this.onDestroy();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> I(boolean value) {
        return this;
    }

    public BannerViewPager<T> T(boolean value) {
        return this;
    }

    public BannerViewPager<T> H(boolean value) {
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> K(int value) {
        return this;
    }

    public BannerViewPager<T> Q(int value) {
        return this;
    }

    public BannerViewPager<T> S(int left, int right) {
        return this;
    }

    public BannerViewPager<T> P(int margin) {
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.add(callback);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void create(List<T> data) {
        removeAllViews();
        current = -1;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            View page = adapter.createPage(this, data.get(i), i, data.size());
            page.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onPageClick(v, position);
            });
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (data.isEmpty()) return;
        select(0);
        onResume();
    }

    public void onResume() {
        removeCallbacks(turnPage);
        if (getChildCount() > 1 && interval > 0) postDelayed(turnPage, interval);
    }

    public void onPause() {
        removeCallbacks(turnPage);
    }

    public void onDestroy() {
        removeCallbacks(turnPage);
    }

    /**
     * Pages change at once, with no slide, and cannot be swiped, while the library's ViewPager2
     * slides between pages and lets the user swipe them.
     */
    private void turnPage() {
        select((current + 1) % getChildCount());
        postDelayed(turnPage, interval);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        // Only onPageSelected reaches the callbacks here, while the library, built on ViewPager2,
        // also passes on page-scroll and scroll-state events.
        for (ViewPager2.OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(position);
        }
    }
}
