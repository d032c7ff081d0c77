/*
 * Stand-in for the support library's android.support.v4.content.LocalBroadcastManager, with the
 * obfuscated a(Intent) = sendBroadcast(Intent). Only sending is called in this app and nothing
 * registers a local receiver, so a broadcast reaches no one and a() answers false, as the real one
 * does when no receiver matches.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {
    private static LocalBroadcastManager mInstance;

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalBroadcastManager();
        }
        return mInstance;
    }

    public boolean a(Intent intent) {
        return false;
    }
}
