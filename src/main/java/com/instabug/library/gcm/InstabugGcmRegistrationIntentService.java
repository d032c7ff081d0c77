package com.instabug.library.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.instabug.library.network.request.PushRegistrationRequest;
import com.instabug.library.util.Logger;

import java.io.IOException;

/**
 * This intent service is responsible for submitting the GCM registration request and handling the sending to the server.
 */
public class InstabugGcmRegistrationIntentService extends IntentService {

    /**
     * Assigned anew at the start of every onHandleIntent call.
     */
    SharedPreferences preferences;

    /**
     * Each entry is subscribed as "/topics/<name>" on every run.
     */
    private static final String[] topics = {"global"};

    public InstabugGcmRegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time, so the blocking token and
        // subscribe calls stay off the main thread.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            // Retrieving registration token from the API and submitting it
            InstanceID instanceID = InstanceID.getInstance(this);
            // A token is requested on every run, even when one was already sent.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            Logger.verbose(this, "GCM Registration Token received");

            // sending the generated token in the GCM registration service (if it's necessary)
            if (!preferences.getBoolean("sentTokenToServer", false)) {
                // Skipped when "sentTokenToServer" is true. This class only ever writes false to
                // that flag.
                sendTokenToServer(token);
            }

            // subscribing to GCM topics
            subscribeToTopics(token);

        } catch (Exception e) {
            Logger.error(this, "Failed to complete token refresh", e);
            // Resetting the flag makes the next run send the token again, whichever step failed.
            preferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Reached after both success and failure.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Registers the given GCM registration token through the push registration request.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
        PushRegistrationRequest.getInstance().registerPushToken(this, token, new TokenRegistrationCallback(this));
    }

    /**
     * Subscribe to the GCM topics defined in topics.
     *
     * @param token GCM token
     * @throws IOException if subscribing to a topic fails
     */
    private void subscribeToTopics(String token) throws IOException {
        // A subscribe failure throws IOException and stops the remaining topics; onHandleIntent
        // catches it.
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
