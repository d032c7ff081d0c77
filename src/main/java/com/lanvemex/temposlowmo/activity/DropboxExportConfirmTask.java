/*
 * Checks the Dropbox link and then starts encoding with a progress dialog.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxExportConfirmTask implements Runnable {
	final DropboxExportConfirmListener	task;

	DropboxExportConfirmTask(DropboxExportConfirmListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		// When the client isn't linked, authentication starts again and the name dialog stays
		// open, so the user can tap Export again once linking is done.
		if (task.parent.activity.dropboxClient == null
				|| !task.parent.activity.dropboxClient.isLinked()) {
			task.parent.activity.dropboxClient.startAuthentication();
			return;
		}

		task.dialog.dismiss();

		MessageDialog uploadDialog = new MessageDialog(
				task.parent.activity);
		// Dialog setup is posted to run later on the UI thread, while encoding starts at once on
		// its own thread. Both receive the same dialog object.
		task.parent.activity.uiHandler
				.post(new DropboxExportDialogSetup(this, uploadDialog));
		new Thread(new DropboxExportEncodeTask(this, uploadDialog))
				.start();
	}
}
