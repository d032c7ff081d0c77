/*
 * Fills in and shows the encoding progress dialog for a Dropbox export, with a Cancel button that
 * stops the encoder.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxExportDialogSetup implements Runnable {
	final DropboxExportConfirmTask	parent;
	final MessageDialog				dialog;

	DropboxExportDialogSetup(DropboxExportConfirmTask parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.setTitle("Exporting Track");
		dialog.setMessage("Please wait while your track is encoded for Dropbox export");
		dialog.addButton("Cancel").setOnClickListener(
				new DropboxExportCancelListener(this));
		// Progress values from DropboxExportCallback are shown against this maximum of 100.
		dialog.setProgressMax(100);
		dialog.show();
	}
}
