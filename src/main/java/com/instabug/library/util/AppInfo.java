/*
 * Gives the label and icon resource of the context's own app, using application info loaded once,
 * with metadata, in the constructor.
 */
package com.instabug.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private Context context;
    private String packageName;
    private ApplicationInfo appInfo;
    private PackageManager packageManager;

    public AppInfo(Context ctx) {
        super();
        context = ctx;
        packageName = ctx.getPackageName();
        packageManager = context.getPackageManager();
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, appInfo stays null, and getAppName then returns "(unknown)".
            e.printStackTrace();
        }
    }

    public String getAppName() {

        String appName = "(unknown)";
        if (appInfo != null) {
            appName = (String) packageManager.getApplicationLabel(appInfo);
        }

        return appName;
    }

    public int getAppIcon() {
        return appInfo.icon;
    }
}
