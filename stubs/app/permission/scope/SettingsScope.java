// Stand-in for PermissionX's ForwardScope (com.permissionx.guolindev), under the name the app
// calls: asks the user to grant the permissions in the app's system settings.
package app.permission.scope;

import java.util.List;

public abstract class SettingsScope {
    public abstract void showSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText);
}
