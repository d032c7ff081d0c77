// Stands in for Google Play services' GcmReceiver: startWakefulService(Context, Intent), inherited from the support library's
// WakefulBroadcastReceiver, starts the service the intent names.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver {

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }
}
