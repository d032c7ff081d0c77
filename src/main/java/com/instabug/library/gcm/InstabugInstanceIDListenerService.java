/*
 * Restarts GCM registration whenever the instance ID token is refreshed, by starting
 * InstabugGcmRegistrationIntentService.
 */
package com.instabug.library.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * InstanceID generation pass to registration service
 */
public class InstabugInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, InstabugGcmRegistrationIntentService.class);
        startService(intent);
    }
}
