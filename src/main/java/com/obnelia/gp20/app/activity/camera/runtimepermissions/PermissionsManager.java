/*
 * Singleton that reads the permissions listed in the app's own package info and keeps those not
 * yet granted. If none are missing, it calls the action's onGranted at once. Otherwise it hands
 * the missing list to ActivityCompat.requestPermissions with request code 1, whose answer arrives
 * in the activity's onRequestPermissionsResult. Here the action is only used for the all-granted
 * case.
 */
package com.obnelia.gp20.app.activity.camera.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the permissions the manifest requests.
 */
public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Requests every manifest permission not granted yet; all granted -> action.onGranted().
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        // Stays null if the package lookup fails; missing then stays empty and onGranted runs.
        String[] requested = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("PermissionsManager", e);
        }
        List<String> missing = new ArrayList<>();
        if (requested != null) {
            for (String permission : requested) {
                if (state(activity, permission) == Permissions.DENIED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            // Request code 1 is what the activity sees in its result callback.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    private Permissions state(Activity activity, String permission) {
        // Any result other than PERMISSION_GRANTED counts as DENIED.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED;
    }
}
