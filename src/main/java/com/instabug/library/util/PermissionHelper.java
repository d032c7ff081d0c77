/*
 * Runs the callback at once when the permission is already granted, and otherwise only requests
 * it. After the user answers, the callback is not run here, so the result has to be handled in
 * onRequestPermissionsResult using the given request ID.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static void requestPermission(Activity context, final String permission, final int permissionRequestID, final Runnable callback) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, permissionRequestID);
        } else runCallback(callback);
    }

    public static void requestPermission(Fragment mFragment, final String permission, final int permissionRequestID, final Runnable callback) {
        if (ContextCompat.checkSelfPermission(mFragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            mFragment.requestPermissions(new String[]{permission}, permissionRequestID);
        } else runCallback(callback);
    }

    private static void runCallback(final Runnable callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) callback.run();
    }

}
