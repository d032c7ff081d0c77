/*
 * Closes the Dropbox export options dialog; the cancel listener posts it to the UI handler instead
 * of closing the dialog inside the click.
 */
package com.lanvemex.temposlowmo.activity;

class DismissDialogTask implements Runnable {
	final DropboxOptionsCancelListener	task;

	DismissDialogTask(DropboxOptionsCancelListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
	}
}
