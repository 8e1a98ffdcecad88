/*
 * Sorts each permission string of one Permission constant into granted, rationale-needed or not
 * granted, and returns a map keyed by that string. Grant state is read through the context and
 * rationale state through the activity; nothing is stored between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionChecker {
    /**
     * check permission state
     */
    public static Map<String, PermissionState> checkPermissions(Activity activity, Context context,
                                                                Permission permission) {
        Map<String, PermissionState> stateMap = new HashMap<>();

        for (String permissionName : permission.getPermissionNames()) {
            if (ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED) {
                stateMap.put(permissionName, PermissionState.GRANTED);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                stateMap.put(permissionName, PermissionState.RATIONALE_REQUIRED);
            } else {
                // Without a suggested rationale, a denied permission lands here whether or not it
                // was ever requested.
                stateMap.put(permissionName, PermissionState.NOT_GRANTED);
            }
        }
        return stateMap;
    }
}
