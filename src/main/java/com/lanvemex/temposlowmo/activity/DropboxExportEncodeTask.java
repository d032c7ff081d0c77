/*
 * Runs on a worker thread and asks the player service to encode the current track for Dropbox
 * export.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxExportEncodeTask implements Runnable {
	final DropboxExportConfirmTask	parent;
	final MessageDialog				dialog;

	DropboxExportEncodeTask(DropboxExportConfirmTask parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The output directory path gets a trailing "/" and the file name comes straight from the
		// dialog's text field. Completion goes to DropboxExportCallback, which starts the upload.
		parent.task.parent.activity.audioPlayerService
				.encodeTrack(
						parent.task.parent.activity.getExportDirectory()
								.getAbsolutePath()
								+ "/",
						parent.task.input.getText().toString(), 320,
						parent.task.parent.activity.currentTrack,
						new DropboxExportCallback(this));
	}
}
