// Stand-in for com.blankj.utilcode.util.ActivityUtils (utilcode): goes to the launcher's home.
package com.blankj.utilcode.util;

import android.content.Intent;

public final class ActivityUtils {

    public static void startHomeActivity() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(home);
    }
}
