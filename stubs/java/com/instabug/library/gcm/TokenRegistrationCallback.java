// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Marks the push token as sent to the server, or as still to be sent.
package com.instabug.library.gcm;

import com.instabug.library.network.RequestCallback;
import com.instabug.library.util.Logger;

class TokenRegistrationCallback implements RequestCallback {
    final InstabugGcmRegistrationIntentService service;

    TokenRegistrationCallback(InstabugGcmRegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onSucceeded(Object response) {
        service.preferences.edit().putBoolean("sentTokenToServer", true).apply();
    }

    @Override
    public void onFailed(Throwable error) {
        Logger.error(this, "Sending the push token failed", error);
        service.preferences.edit().putBoolean("sentTokenToServer", false).apply();
    }
}
