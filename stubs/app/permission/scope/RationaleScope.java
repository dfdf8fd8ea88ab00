// Stand-in for PermissionX's ExplainScope (com.permissionx.guolindev), under the name the app
// calls: shows why the permissions are needed and, on the positive button, asks again.
package app.permission.scope;

import java.util.List;

public abstract class RationaleScope {
    public abstract void showRationaleDialog(List<String> permissions, String message, String positiveText, String negativeText);
}
