/*
 * Stand-in for the support library's android.support.v4.content.LocalBroadcastManager. Only
 * sendBroadcast is called in this app; the broadcast is kept local by handing it on to the
 * application's own package.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {
    private final Context mAppContext;

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public boolean sendBroadcast(Intent intent) {
        mAppContext.sendBroadcast(new Intent(intent).setPackage(mAppContext.getPackageName()));
        return true;
    }
}
