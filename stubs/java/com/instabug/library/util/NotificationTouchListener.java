// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Swipe to dismiss: the banner follows a sideways drag and is dismissed, as closed by the user, when let go more than a
// third of its width away; a plain tap goes on to the click listener.
package com.instabug.library.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.instabug.library.R;

class NotificationTouchListener implements View.OnTouchListener {
    final InAppNotification presenter;
    final Activity activity;
    final NotificationListener listener;

    NotificationTouchListener(InAppNotification presenter, Activity activity, NotificationListener listener) {
        this.presenter = presenter;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                presenter.swipeOffset = event.getRawX();
                return false;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(event.getRawX() - presenter.swipeOffset);
                return false;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - presenter.swipeOffset) > view.getWidth() / 3f) {
                    presenter.dismiss(AnimationUtils.loadAnimation(activity, R.anim.notification_close_anim), listener, true);
                    return true;
                }
                view.setTranslationX(0);
                return false;
            default:
                return false;
        }
    }
}
