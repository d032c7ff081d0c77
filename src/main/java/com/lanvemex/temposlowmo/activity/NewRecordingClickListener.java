/*
 * Handles New Recording in the recording options dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class NewRecordingClickListener implements View.OnClickListener {
	final RecordingOptionsClickListener	parent;
	final MessageDialog					dialog;

	NewRecordingClickListener(RecordingOptionsClickListener parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// It posts StartRecordingTask to the UI handler, which hides this dialog and starts the
		// recorder.
		parent.activity.uiHandler.post(new StartRecordingTask(this));
	}
}
