// Stand-in for PermissionX (com.permissionx.guolindev: PermissionX.init(...).permissions(...)
// .onExplainRequestReason(...).onForwardToSettings(...).request(...)), under the names the app
// calls. Checks each permission with the framework, requests the missing ones through the
// activity, offers the rationale or settings dialog for those still denied, and reports
// (allGranted, granted, denied).
package app.permission;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.permission.scope.RationaleScope;
import app.permission.scope.SettingsScope;

public final class PermissionRequester {

    public interface ExplainCallback {
        void onExplainReason(RationaleScope scope, List<String> deniedList);
    }

    public interface ForwardCallback {
        void onForwardToSettings(SettingsScope scope, List<String> deniedList);
    }

    public interface RequestCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private final Set<String> grantedByResult = new HashSet<>();
    private ExplainCallback explainCallback;
    private ForwardCallback forwardCallback;
    private RequestCallback requestCallback;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> settingsLauncher;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester init(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public PermissionRequester onExplainReason(ExplainCallback callback) {
        this.explainCallback = callback;
        return this;
    }

    public PermissionRequester onForwardToSettings(ForwardCallback callback) {
        this.forwardCallback = callback;
        return this;
    }

    public void request(RequestCallback callback) {
        this.requestCallback = callback;
        permissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);
        settingsLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> finish());
        List<String> denied = split(false);
        if (denied.isEmpty()) {
            finish();
        } else {
            permissionLauncher.launch(denied.toArray(new String[0]));
        }
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (entry.getValue()) grantedByResult.add(entry.getKey());
        }
        List<String> explain = new ArrayList<>();
        List<String> forward = new ArrayList<>();
        for (String permission : split(false)) {
            (activity.shouldShowRequestPermissionRationale(permission) ? explain : forward).add(permission);
        }
        if (!explain.isEmpty() && explainCallback != null) {
            explainCallback.onExplainReason(new RationaleScope() {
                @Override
                public void showRationaleDialog(List<String> permissions, String message, String positiveText, String negativeText) {
                    showDialog(message, positiveText, negativeText,
                            () -> permissionLauncher.launch(permissions.toArray(new String[0])));
                }
            }, explain);
        } else if (!forward.isEmpty() && forwardCallback != null) {
            forwardCallback.onForwardToSettings(new SettingsScope() {
                @Override
                public void showSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText) {
                    showDialog(message, positiveText, negativeText, () -> settingsLauncher.launch(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))));
                }
            }, forward);
        } else {
            finish();
        }
    }

    private void showDialog(String message, String positiveText, String negativeText, Runnable onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> onPositive.run())
                .setNegativeButton(negativeText, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private List<String> split(boolean granted) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            boolean isGranted = grantedByResult.contains(permission)
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (isGranted == granted) list.add(permission);
        }
        return list;
    }

    private void finish() {
        List<String> denied = split(false);
        requestCallback.onResult(denied.isEmpty(), split(true), denied);
    }
}
