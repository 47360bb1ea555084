package com.obnelia.gp20.app.activity.camera.runtimepermissions;

/**
 * Outcome of a permission check; NOT_FOUND is kept apart from DENIED.
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
