// Stand-in for PermissionX's com.permissionx.guolindev.request.PermissionBuilder (PermissionX AAR):
// what PermissionX.init(...).permissions(...) gives, with onExplainRequestReason, onForwardToSettings
// and request. Checks each permission with the framework, requests the missing ones through the
// activity, offers the rationale or settings dialog for those still denied, and reports
// (allGranted, granted, denied).
package com.permissionx.guolindev.request;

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

import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;

public final class PermissionBuilder {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private final Set<String> grantedByResult = new HashSet<>();
    private ExplainReasonCallback explainCallback;
    private ForwardToSettingsCallback forwardCallback;
    private RequestCallback requestCallback;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> settingsLauncher;

    public PermissionBuilder(FragmentActivity activity, List<String> permissions) {
        this.activity = activity;
        this.permissions.addAll(permissions);
    }

    public PermissionBuilder onExplainRequestReason(ExplainReasonCallback callback) {
        this.explainCallback = callback;
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsCallback callback) {
        this.forwardCallback = callback;
        return this;
    }

    public void request(RequestCallback callback) {
        this.requestCallback = callback;
        // Both launchers are registered on the activity at every request, which AndroidX allows
        // only before the activity is started; PermissionX itself asks through a fragment it adds,
        // so it can be called at any time.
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
            explainCallback.onExplainReason(new ExplainScope() {
                @Override
                public void showRequestReasonDialog(List<String> permissions, String message, String positiveText, String negativeText) {
                    showDialog(message, positiveText, negativeText,
                            () -> permissionLauncher.launch(permissions.toArray(new String[0])));
                }
            }, explain);
        } else if (!forward.isEmpty() && forwardCallback != null) {
            forwardCallback.onForwardToSettings(new ForwardScope() {
                @Override
                public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText) {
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
