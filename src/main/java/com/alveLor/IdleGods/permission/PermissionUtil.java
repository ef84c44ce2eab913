/*
 * Checks which permissions in a list are not yet granted and starts the system's permission
 * request for a list. Passing getDeniedPermissions' result to requestPermissions asks only for
 * what is still missing.
 */
package com.alveLor.IdleGods.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * The permissions of the list that are not granted yet.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty input list, or one whose permissions are all granted, gives an empty array,
        // never null.
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The user's answer comes back later through the activity's onRequestPermissionsResult,
        // matched by requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
