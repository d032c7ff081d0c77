/*
 * Cancels a Dropbox export while it is being encoded.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class DropboxExportCancelListener implements View.OnClickListener {
	final DropboxExportDialogSetup	task;

	DropboxExportCancelListener(DropboxExportDialogSetup task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.dialog.dismiss();
		// Closing the dialog alone would not stop the encoder thread, so the service's encoder is
		// stopped as well.
		task.parent.task.parent.activity.audioPlayerService.stopEncoder();
	}
}
