/*
 * Closes a dialog opened from PlaylistPurchaseClickListener. It posts HostDialogHideRunnable to
 * that listener's activity handler, so the hide runs as a later message on the handler's thread
 * rather than inside the click.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class HostDialogHideClickListener implements View.OnClickListener {
    final PlaylistPurchaseClickListener host;
    final MessageDialog dialog;

    HostDialogHideClickListener(final PlaylistPurchaseClickListener host, final MessageDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        host.activity.handler.post(new HostDialogHideRunnable(this));
    }
}
