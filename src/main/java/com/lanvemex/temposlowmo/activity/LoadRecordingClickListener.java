/*
 * Handles Load Recording in the recording options dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class LoadRecordingClickListener implements View.OnClickListener {
	final RecordingOptionsClickListener	parent;
	final MessageDialog					dialog;

	LoadRecordingClickListener(RecordingOptionsClickListener parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// It posts LoadRecordingTask to the UI handler, which hides this dialog and opens the
		// recordings list.
		parent.activity.uiHandler.post(new LoadRecordingTask(this));
	}
}
