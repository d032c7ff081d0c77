/*
 * Runnable posted by ShowViewDelayedClickListener that passes the Integer tag of that listener's
 * stored view to the player service's selectItem.
 */
package com.lanvemex.temposlowmo.activity;

class ApplyViewTagRunnable implements Runnable {
    final ShowViewDelayedClickListener listener;

    ApplyViewTagRunnable(ShowViewDelayedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The tag must be an Integer, or the cast throws ClassCastException.
        listener.activity.audioPlayerService.selectItem((Integer) listener.view.getTag());
    }
}
