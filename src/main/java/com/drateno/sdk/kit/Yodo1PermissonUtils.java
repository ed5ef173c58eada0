/*
 * Asks at runtime, in one batched request under a fixed request code, for each permission the
 * manifest declares and the user has not granted yet. It does this only on API 23 and later.
 */
package com.drateno.sdk.kit;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class Yodo1PermissonUtils {
    /**
     * The activity's onRequestPermissionsResult receives the answer under this request code.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Requests the permissions that the app's manifest declares and that are not granted yet.
     */
    public static void requestPermisson(Activity activity) {
        // Before API 23, permissions are granted at install time, and Activity has no
        // checkSelfPermission or requestPermissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that declares no permissions has a null array here, not an empty one.
            if (info.requestedPermissions == null) {
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String permission : info.requestedPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // When every permission is already granted, no request is made, so the user sees no
            // permission dialog.
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // YLog.e prints even while SDK logging is off, so this failure is always visible.
            // Nothing is requested in this case.
            YLog.e("requestPermisson: " + e.getMessage());
        }
    }
}
