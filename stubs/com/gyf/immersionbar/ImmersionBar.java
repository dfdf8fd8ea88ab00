// Stand-in for com.gyf.immersionbar.ImmersionBar (ImmersionBar AAR): with, hideBar and init hide
// the chosen system bars on the activity's window. The obfuscated members the app calls (i0, N, p0,
// q0, k0, P, m0, o0, o) have no certain meaning and do nothing but return this.
package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;

public final class ImmersionBar {
    private final Activity activity;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /**
     * Replaces all system UI flags with the bar-hiding ones alone; colours and other chained
     * options are never applied, unlike the library's init.
     */
    public void init() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public ImmersionBar i0(String color) {
        return this;
    }

    public ImmersionBar N(String color) {
        return this;
    }

    public ImmersionBar p0() {
        return this;
    }

    public ImmersionBar q0() {
        return this;
    }

    public ImmersionBar k0(boolean value) {
        return this;
    }

    public ImmersionBar P(boolean value) {
        return this;
    }

    public ImmersionBar m0(View view) {
        return this;
    }

    public ImmersionBar o0() {
        return this;
    }

    public ImmersionBar o(boolean value) {
        return this;
    }
}
