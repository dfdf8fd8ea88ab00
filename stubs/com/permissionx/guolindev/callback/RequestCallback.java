// Stand-in for PermissionX's com.permissionx.guolindev.callback.RequestCallback (PermissionX AAR).
package com.permissionx.guolindev.callback;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
