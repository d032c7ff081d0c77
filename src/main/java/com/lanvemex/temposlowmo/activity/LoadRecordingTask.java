/*
 * Hides the recording options dialog and then opens the list of saved recordings.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;

class LoadRecordingTask implements Runnable {
	final LoadRecordingClickListener	task;

	LoadRecordingTask(LoadRecordingClickListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.hide();
		Intent intent = new Intent(task.parent.activity.getApplicationContext(),
				RecordingsLoadActivity.class);
		// This uses request code 100, the same as the music picker and the Dropbox and Wi-Fi
		// screens.
		task.parent.activity.startActivityForResult(intent, 100);
	}
}
