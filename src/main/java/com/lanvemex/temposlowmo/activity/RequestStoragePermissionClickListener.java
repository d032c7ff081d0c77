/*
 * Click handler that hides the permission dialog and asks Android for each storage permission that
 * was denied when the dialog was built.
 */
package com.lanvemex.temposlowmo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

import java.util.ArrayList;
import java.util.List;

class RequestStoragePermissionClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MessageDialog dialog;
    /**
     * Holds a PackageManager check result, PERMISSION_DENIED or PERMISSION_GRANTED, not a boolean.
     */
    final int writePermissionMissing;
    final int readPermissionMissing;

    RequestStoragePermissionClickListener(MainActivity activity, MessageDialog dialog, int writePermissionMissing, int readPermissionMissing) {
        this.activity = activity;
        this.dialog = dialog;
        this.writePermissionMissing = writePermissionMissing;
        this.readPermissionMissing = readPermissionMissing;
    }

    @Override
    public void onClick(View view) {
        dialog.hide();

        List<String> missingPermissions = new ArrayList<String>();
        // Example: write denied and read granted builds a one-element array with only
        // WRITE_EXTERNAL_STORAGE.
        if (writePermissionMissing == PackageManager.PERMISSION_DENIED)
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermissionMissing == PackageManager.PERMISSION_DENIED)
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        String[] permissionArray = new String[missingPermissions.size()];
        permissionArray = missingPermissions.toArray(permissionArray);
        // The answer reaches the activity's onRequestPermissionsResult with request code 201.
        ActivityCompat.requestPermissions(activity, permissionArray, 201);
    }
}
