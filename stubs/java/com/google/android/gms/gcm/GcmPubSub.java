// Stands in for Google Play services' GcmPubSub: checks the token and topic name as GCM does and keeps the subscribed
// topics in this install's preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private final SharedPreferences preferences;

    private GcmPubSub(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, android.os.Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = new HashSet<>(preferences.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        preferences.edit().putStringSet("topics", topics).apply();
    }
}
