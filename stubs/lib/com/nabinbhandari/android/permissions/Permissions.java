/*
 * Replacement for nabinbhandari's Permissions library, which no registry serves here: runs the handler when
 * every permission is already granted; otherwise shows the rationale and asks the system for the missing ones,
 * and the caller's action runs on the next try once they are granted.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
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
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final String[] asked = missing.toArray(new String[0]);
        if (rationale == null) {
            ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(options == null ? null : options.rationaleDialogTitle)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
