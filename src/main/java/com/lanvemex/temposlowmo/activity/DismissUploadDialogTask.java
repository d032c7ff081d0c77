/*
 * Closes the Dropbox upload progress dialog after a successful upload; the upload worker thread
 * posts it to the UI handler.
 */
package com.lanvemex.temposlowmo.activity;

class DismissUploadDialogTask implements Runnable {
	final DropboxUploadTask	task;

	DismissUploadDialogTask(DropboxUploadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
	}
}
