/*
 * Receives GCM push messages and routes them by sender. Messages whose sender equals the fixed
 * sender ID string are shown through MessagesHandler, but only while the push notification feature
 * is enabled. Messages from any other sender go to the host app. findClassesContaining scans the
 * app's dex file for candidate class names. The first class that directly extends
 * GcmListenerService and is not this service gets the message, and dispatchToReceiver re-sends it
 * there as a RECEIVE intent.
 */
package com.instabug.library.gcm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GcmReceiver;
import com.instabug.library.Feature;
import com.instabug.library.FeatureState;
import com.instabug.library.FeaturesManager;
import com.instabug.library.messages.MessagesHandler;
import com.instabug.library.util.Logger;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main service class for handling GCM intents.
 */
public class InstabugGcmListenerService extends GcmListenerService {

    /**
     * Called when a GCM response is received.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Logger.debug(this, "A new push message was received");

        // The sender comparison ignores case, and every non-matching sender takes the forwarding
        // path.
        if (!from.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {    // Redirect the intent to the application having GCM receiver for that sender ID
            Logger.debug(this, "Message doesn't have Instabug sender ID, redirecting message to application");

            boolean hasGcmReceiver = false;

            String packageName = getPackageName();
            // split takes a regex, so the dot is escaped. For example, "com.example.app" gives the
            // snippets "com", "example" and "app", which are scanned in that order.
            String[] packagesToScan = packageName.split("\\.");

            // Look through the app's dex classes for another GcmListenerService subclass
            for (int i = 0; i < packagesToScan.length; i++) {
                String[] classesToScan = findClassesContaining(packagesToScan[i]);
                for (int j = 0; j < classesToScan.length; j++) {
                    String className = classesToScan[j];
                    try {
                        Class<?> cls = Class.forName(className);
                        // Interfaces are skipped because getSuperclass returns null for them.
                        if (cls.isInterface()) {
                            continue;
                        }
                        Class<?> supercls = cls.getSuperclass();
                        // Only direct subclasses match, compared by name ignoring case, so a class
                        // extending another listener subclass is not found. This service is
                        // excluded so that a message is never forwarded back to itself.
                        if (supercls.getName().equalsIgnoreCase("com.google.android.gms.gcm.GcmListenerService")) {
                            if (!className.equalsIgnoreCase(InstabugGcmListenerService.class.getName())) {
                                dispatchToReceiver(from, data, className);
                                hasGcmReceiver = true;
                                // Stopping at the first match means at most one receiver gets the
                                // message. The flag then ends the outer loop too.
                                break;
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        Logger.error(this, "Class not found", e);
                    } catch (Exception e) {
                        Logger.debug(this, "Something went terribly wrong", e);
                    }
                }

                // If no segment yields a match, the message is dropped with no further log.
                if (hasGcmReceiver) {
                    break;
                }
            }
        } else {
            Logger.debug(this, "Message has Instabug sender ID, checking Instabug GCM state");
            Logger.debug(this, "GCM state is " + FeaturesManager.getInstance().getFeatureState(Feature.PUSH_NOTIFICATION));

            // Instabug messages are ignored silently unless the push notification feature state is
            // exactly ENABLED.
            if (FeaturesManager.getInstance().getFeatureState(Feature.PUSH_NOTIFICATION) == FeatureState.ENABLED) {
                Logger.debug(this, "Parsing GCM response");

                try {
                    String jsonData = data.getString("message"); // coming data feed comes with [message] as a key and with json.toString() as value
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getJSONObject throws JSONException when "email" is missing or is not an
                    // object, and that exception is logged below.
                    JSONObject email = jsonObject.getJSONObject("email");

                    MessagesHandler messagesHandler = MessagesHandler.getInstance();
                    messagesHandler.showNotification(email);
                } catch (JSONException e) {
                    Logger.error(this, "Parsing GCM response failed", e);
                } catch (NullPointerException e) {
                    Logger.error(this, "Something went wrong while showing notification", e);
                }
            }
        }
    }

    /**
     * Returns every class in the app's dex whose fully qualified name contains the snippet
     * anywhere, not only as a package prefix. On IOException it prints the trace and returns
     * whatever was collected, which may be an empty array.
     */
    private String[] findClassesContaining(String snippet) {
        ArrayList<String> classes = new ArrayList<String>();
        try {
            String packageCodePath = getPackageCodePath();
            DexFile df = new DexFile(packageCodePath);
            for (Enumeration<String> iterator = df.entries(); iterator.hasMoreElements(); ) {
                String className = iterator.nextElement();
                if (className.contains(snippet)) {
                    classes.add(className);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classes.toArray(new String[classes.size()]);
    }

    private void dispatchToReceiver(String from, Bundle data, String className) {
        Intent intentToForward = new Intent();
        intentToForward.setAction("com.google.android.c2dm.intent.RECEIVE");
        // Writes "from" and a null "message_type" into the received bundle itself, then copies
        // that bundle into the intent.
        data.putString("from", from);
        data.putString("message_type", null);
        intentToForward.putExtras(data);
        // The explicit component names the found class in this app's package, so only that class
        // receives the forwarded intent.
        intentToForward.setComponent(new ComponentName(getPackageName(), className));
        GcmReceiver.startWakefulService(getApplicationContext(), intentToForward);
    }
}
