// Stand-in for com.gyf.immersionbar.BarHide (ImmersionBar AAR): which system bars to hide.
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR
}
