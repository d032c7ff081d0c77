/*
 * Handles the Cancel button of the export name dialog. It closes that dialog through the UI
 * handler by posting DismissDialogTask.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxOptionsCancelListener implements View.OnClickListener {
	final DropboxExportClickListener	parent;
	final MessageDialog					dialog;

	DropboxOptionsCancelListener(DropboxExportClickListener parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.parent.activity.uiHandler.post(new DismissDialogTask(this));
	}
}
