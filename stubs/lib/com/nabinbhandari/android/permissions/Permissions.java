/*
 * Replacement for nabinbhandari's Permissions library, which no registry serves here: runs the handler when
 * every permission is already granted; otherwise shows the rationale, asks the system for the missing ones
 * through the activity's result registry, and runs the handler once the user has granted them all.
 */
package com.nabinbhandari.android.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    public static final int REQUEST_CODE = 6739;

    public static class Options {
        String settingsDialogTitle = "Permissions Required";
        String rationaleDialogTitle = "Permissions Required";

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // Unlike the library, which works from any context, this stub asks nothing and never runs
        // the handler unless the context is a ComponentActivity.
        if (!(context instanceof ComponentActivity)) {
            return;
        }
        final ComponentActivity activity = (ComponentActivity) context;
        final String[] asked = missing.toArray(new String[0]);
        if (rationale == null) {
            request(activity, asked, handler);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(options == null ? null : options.rationaleDialogTitle)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request(activity, asked, handler))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void request(ComponentActivity activity, String[] asked, PermissionHandler handler) {
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("permissions#" + REQUEST_CODE,
                new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                    launcher.get(0).unregister();
                    // A refusal, or cancelling the rationale, calls nothing here, whereas the
                    // library reports denial to the handler; the settings dialog title is stored
                    // but never shown.
                    if (!granted.isEmpty() && !granted.containsValue(false)) {
                        handler.onGranted();
                    }
                }));
        launcher.get(0).launch(asked);
    }
}
