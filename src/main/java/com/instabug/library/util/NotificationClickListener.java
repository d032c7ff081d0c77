/*
 * Handles a tap on the banner by dismissing it with the close animation as closed by the user,
 * then telling the listener about the click.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.instabug.library.R;

class NotificationClickListener implements View.OnClickListener {

    final InAppNotification presenter;
    final Activity activity;
    final NotificationListener listener;

    NotificationClickListener(InAppNotification presenter, Activity activity, NotificationListener listener) {
        this.presenter = presenter;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(this, " onClick");
        Animation closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.notification_close_anim);
        // dismiss runs before onClick, so the listener gets onDismissed(true) before onClick.
        presenter.dismiss(closeAnimation, listener, true);
        listener.onClick();
    }

}
