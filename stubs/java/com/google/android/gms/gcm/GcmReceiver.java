// Stands in for Google Play services' GcmReceiver: a(Context, Intent) is its inherited startWakefulService, which starts the
// service the intent names.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver {

    public static ComponentName a(Context context, Intent intent) {
        return context.startService(intent);
    }
}
