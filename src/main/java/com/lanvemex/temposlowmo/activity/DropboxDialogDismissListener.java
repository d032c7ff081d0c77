/*
 * Handles the OK button of a Dropbox browser message dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxDialogDismissListener implements View.OnClickListener {
	final DropboxActivity	activity;
	final MessageDialog		dialog;

	DropboxDialogDismissListener(DropboxActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The work is posted to the activity's handler rather than done inside the click, and the
		// listener passes itself so the runnable can reach both the activity and the dialog.
		activity.handler.post(new DismissAndReloadRunnable(this));
	}
}
