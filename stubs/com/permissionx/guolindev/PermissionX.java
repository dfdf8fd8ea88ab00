// Stand-in for com.permissionx.guolindev.PermissionX (PermissionX AAR): the entry point,
// PermissionX.init(activity).
package com.permissionx.guolindev;

import androidx.fragment.app.FragmentActivity;

public class PermissionX {
    public static PermissionMediator init(FragmentActivity activity) {
        return new PermissionMediator(activity);
    }
}
