/*
 * Maps each permission the app requests to its Android permission strings, one string per constant
 * here, and returns them as a new array on each call.
 */
package app.util;

import android.Manifest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * it lists permissions requested by the app
 */
public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    CAMERA(Manifest.permission.CAMERA);

    private final List<String> permissions;

    Permission(String... permissions) {
        this.permissions = Collections.unmodifiableList(Arrays.asList(permissions));
    }

    public String[] getPermissionNames() {
        return permissions.toArray(new String[permissions.size()]);
    }
}
