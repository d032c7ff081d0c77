// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Shows a pushed message as an in-app notification over the activity in front. It learns which activity that is as the
// app's ActivityLifecycleCallbacks (register it with Application.registerActivityLifecycleCallbacks); with no activity
// in front the message is only logged.
package com.instabug.library.messages;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.instabug.library.model.NotificationMessage;
import com.instabug.library.util.InAppNotification;
import com.instabug.library.util.Logger;
import com.instabug.library.util.NotificationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesHandler implements Application.ActivityLifecycleCallbacks {
    private static MessagesHandler instance;
    private volatile Activity currentActivity;

    public static synchronized MessagesHandler getInstance() {
        if (instance == null) {
            instance = new MessagesHandler();
        }
        return instance;
    }

    /**
     * The email holds "sender_name", "body" and optionally "sender_avatar_url". May be called from any thread.
     */
    public void showNotification(JSONObject email) throws JSONException {
        final NotificationMessage message = new NotificationMessage(email.getString("sender_name"),
                email.optString("sender_avatar_url", null), email.getString("body"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity;
                if (activity == null) {
                    Logger.info(MessagesHandler.this, "No activity in front to show the new message from " + message.getSenderName());
                    return;
                }
                InAppNotification.getInstance().show(activity, message, new NotificationListener() {
                    @Override
                    public void onDismissed(boolean closedByUser) {
                        Logger.debug(MessagesHandler.this, "Notification dismissed, by the user: " + closedByUser);
                    }

                    @Override
                    public void onClick() {
                        Logger.debug(MessagesHandler.this, "Notification clicked");
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
