// Stand-in for the caller-ID SDK's permission check: logs which of the permissions the caller-ID
// features use are still missing.
package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.calldorado.util.DeviceChecks;

public class CalldoradoPermissionHandler {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    public static void checkPermissions(Context context, String from) {
        for (String permission : PERMISSIONS) {
            if (!DeviceChecks.hasPermission(context, permission)) {
                Log.w("CalldoradoPermissionHandler", from + ": missing " + permission);
            }
        }
    }

    /** Results of a permission request, logged under the caller named in from. */
    public static void o(Context context, String[] permissions, int[] grantResults, String from) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            android.util.Log.d(from, permissions[i] + " granted=" + (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED));
        }
    }
}
