package com.obnelia.gp20.app.activity.camera.runtimepermissions;

/**
 * Outcome of a permission request.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
