/*
 * Runnable that InAppNotification posts with a five-second delay to close the banner automatically
 * with the close animation.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.instabug.library.R;

class NotificationDismisser implements Runnable {

    final InAppNotification presenter;
    final Activity activity;
    final NotificationListener listener;

    NotificationDismisser(InAppNotification presenter, Activity activity, NotificationListener listener) {
        this.presenter = presenter;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        Animation closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.notification_close_anim);
        // Passing false marks the close as not done by the user. If the banner is already gone,
        // dismiss ignores the call.
        presenter.dismiss(closeAnimation, listener, false);
    }

}
