/*
 * Shows one in-app banner at a time on top of an activity's content. show inflates a layout with
 * the sender's avatar, name and message, adds it to the window, and schedules an automatic
 * dismissal after five seconds. The shared instance holds the current view and the isShowing flag.
 * A tap, a touch or the delayed NotificationDismisser all call dismiss, which detaches the view,
 * clears its listeners and tells the NotificationListener whether the user closed it.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.internal.storage.cache.AssetManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;
import com.instabug.library.model.NotificationMessage;
import com.instabug.library.view.CircularImageView;

public class InAppNotification {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static InAppNotification instance;

    private View notificationView;
    private LinearLayout notificationLayout;
    /**
     * dismiss does nothing while this is false, so a second dismiss, such as the timer firing
     * after a tap, has no effect.
     */
    private boolean isShowing = false;
    private Handler dismissHandler;
    float swipeOffset;

    private InAppNotification() {

    }

    public static InAppNotification getInstance() {
        if (instance == null) {
            instance = new InAppNotification();
        }
        return instance;
    }

    /**
     * Shows the given notification's sender and message in the given activity
     * Animates the view with open notification animation
     */
    public void show(Activity activity, NotificationMessage notification, NotificationListener notificationListener) {
        // The open animation is loaded afresh from resources on each call.
        showNotification(activity, notification, AnimationUtils.loadAnimation(activity, R.anim.notification_open_anim), notificationListener);
    }

    private void showNotification(Activity activity, NotificationMessage notification, Animation openAnimation, NotificationListener notificationListener) {

        // A banner that is still visible is removed first, with no animation. onDismissed(true) is
        // then reported to the new listener, not the old one.
        if (isShowing) dismiss(null, notificationListener, true);
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so its size comes from the layout params given when
        // it is added.
        notificationView = vi.inflate(R.layout.instabug_lyt_notification, null);
        notificationLayout = notificationView.findViewById(R.id.notificationLinearLayout);
        attachClickListener(activity, notificationLayout, notificationListener);
        attachTouchListener(activity, notificationLayout, notificationListener);
        CircularImageView senderAvatarImageView = notificationView.findViewById(R.id.senderAvatarImageView);
        senderAvatarImageView.setBackgroundResource(R.drawable.instabug_ic_avatar);
        // The avatar loads asynchronously, so the placeholder background set just above shows
        // until AssetImageCallback replaces it.
        AssetEntity assetEntity = AssetManager.getAssetEntity(activity, notification.getSenderAvatarUrl(), AssetType.IMAGE);
        AssetManager.loadAsset(activity, assetEntity, new AssetImageCallback(this, senderAvatarImageView));
        TextView senderNameTextView = notificationView.findViewById(R.id.senderNameTextView);
        senderNameTextView.setText(notification.getSenderName());
        TextView messageTextView = notificationView.findViewById(R.id.messageTextView);
        messageTextView.setText(notification.getMessage());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addContentView places the banner over the existing content rather than replacing it.
        activity.getWindow().addContentView(notificationView, layoutParams);
        isShowing = true;
        if (openAnimation != null) notificationView.startAnimation(openAnimation);
        NotificationDismisser notificationDismisser = new NotificationDismisser(this, activity, notificationListener);
        // new Handler() binds to the calling thread's looper, so this must run on a thread with
        // one. After 5000 ms the notification is dismissed as not closed by the user. The timer of
        // an earlier notification is cancelled first, so it cannot dismiss this one.
        if (dismissHandler != null) dismissHandler.removeCallbacksAndMessages(null);
        dismissHandler = new Handler();
        dismissHandler.postDelayed(notificationDismisser, 5000);
    }

    /**
     * Acts only when a banner is marked as showing and is still attached to a ViewGroup. Otherwise
     * the listener is not called and isShowing is left unchanged.
     */
    void dismiss(Animation closeAnimation, NotificationListener notificationListener, boolean closedByUser) {
        if (isShowing) {
            if (notificationView != null) {
                if (notificationView.getParent() != null) {
                    if (notificationView.getParent() instanceof ViewGroup) {
                        clearClickListener(notificationLayout);
                        clearTouchListener(notificationLayout);
                        ViewGroup viewGroup = (ViewGroup) notificationView.getParent();
                        if (closeAnimation != null) notificationView.startAnimation(closeAnimation);
                        viewGroup.removeView(notificationView);
                        isShowing = false;
                        // The listener must be non-null here. Every call in the shown code passes
                        // the listener that was given to show.
                        notificationListener.onDismissed(closedByUser);
                    }
                }
            }
        }
    }

    /*
     * Notification click listener methods
     */

    private void attachClickListener(Activity activity, View view, NotificationListener notificationListener) {
        view.setOnClickListener(new NotificationClickListener(this, activity, notificationListener));
    }

    private void clearClickListener(View view) {
        // Detaching the handler stops a removed banner from reacting to further clicks.
        view.setOnClickListener(null);
    }

    /*
     * Notification touch listener methods
     */

    private void attachTouchListener(Activity activity, View view, NotificationListener notificationListener) {
        view.setOnTouchListener(new NotificationTouchListener(this, activity, notificationListener));
    }

    private void clearTouchListener(View view) {
        view.setOnTouchListener(null);
    }

}
