/*
 * Hides the recording options dialog when run; the options Cancel listener posts it to the UI
 * handler.
 */
package com.lanvemex.temposlowmo.activity;

class HideDialogTask implements Runnable {
	final RecordingOptionsCancelListener	task;

	HideDialogTask(RecordingOptionsCancelListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.hide();
	}
}
