// Stand-in for PermissionX's com.permissionx.guolindev.request.ForwardScope (PermissionX AAR): asks
// the user to grant the permissions in the app's system settings.
package com.permissionx.guolindev.request;

import java.util.List;

public abstract class ForwardScope {
    public abstract void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText);
}
