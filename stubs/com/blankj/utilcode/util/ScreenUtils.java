// Stand-in for com.blankj.utilcode.util.ScreenUtils (utilcode): the app's window size in px.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    public static int getAppScreenWidth() {
        return appScreenSize().x;
    }

    public static int getAppScreenHeight() {
        return appScreenSize().y;
    }

    private static Point appScreenSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }
}
