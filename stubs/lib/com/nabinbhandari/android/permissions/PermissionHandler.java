/* Replacement for nabinbhandari's Permissions library, which no registry serves here: what runs once the
 * permissions asked for are granted. */
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    /**
     * Only onGranted exists here; the library also has denial and block callbacks.
     */
    public abstract void onGranted();
}
