// Stand-in for PermissionX's com.permissionx.guolindev.request.ExplainScope (PermissionX AAR): shows
// why the permissions are needed and, on the positive button, asks again.
package com.permissionx.guolindev.request;

import java.util.List;

public abstract class ExplainScope {
    public abstract void showRequestReasonDialog(List<String> permissions, String message, String positiveText, String negativeText);
}
