/*
 * Handles the Export button of the file-name dialog by posting DropboxExportConfirmTask to the UI
 * handler.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxExportConfirmListener implements View.OnClickListener {
	/**
	 * Holds the click listener that opened the dialog; the later tasks reach MainActivity and the
	 * entered name through this chain.
	 */
	final DropboxExportClickListener	parent;
	final MessageDialog					dialog;
	final EditText						input;

	DropboxExportConfirmListener(DropboxExportClickListener parent,
			MessageDialog dialog, EditText input) {
		this.parent = parent;
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		this.parent.activity.uiHandler
				.post(new DropboxExportConfirmTask(this));
	}
}
