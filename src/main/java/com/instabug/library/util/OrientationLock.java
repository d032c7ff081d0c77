/*
 * Pins an activity to the orientation it currently shows, and later restores the orientation
 * declared for it. lockOrientation combines the configuration orientation with the display
 * rotation to choose a fixed orientation, which may be a reversed one. unlockOrientation reads the
 * activity's declared screenOrientation back from the package manager.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class OrientationLock {

    private OrientationLock() {
    }

    public static void unlockOrientation(Activity activity) {
        if (activity != null) {
            Logger.debug(OrientationLock.class, "Unlocking orientation for activity " + activity.toString());
            // The component is built from the activity's runtime class, so that exact class must
            // be declared for the lookup to succeed.
            ComponentName componentName = new ComponentName(activity, activity.getClass());
            PackageManager packageManager = activity.getPackageManager();

            try {
                ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                activity.setRequestedOrientation(activityInfo.screenOrientation);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the declared orientation can't be read, the system is left free to choose the
                // orientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } catch (Exception e) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public static void lockOrientation(Activity activity) {
        // Unlike unlockOrientation, this method requires a non-null activity.
        Logger.debug(OrientationLock.class, "Locking orientation for activity " + activity.toString());
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        // Any other configuration value, such as undefined, leaves the requested orientation as it
        // was.
        switch (currentOrientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // Display rotation is not available before Froyo, so on those versions only normal
                // portrait is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, rotation 90 or 180 locks reverse portrait. For example, a phone
                    // held upside down reports 180, and reverse portrait keeps its view upright.
                    // Rotation 0 or 270 locks normal portrait.
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
            break;

            case Configuration.ORIENTATION_LANDSCAPE: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotation 0 or 90 locks normal landscape, and rotation 180 or
                    // 270 locks reverse landscape.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
            break;
        }
    }
}
