/*
 * Fills in and shows the encoding progress dialog for an email export. Its Cancel button stops the
 * encoder.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class EmailExportDialogSetup implements Runnable {
	final ExportDismissRunnable		owner;
	final MessageDialog				dialog;

	EmailExportDialogSetup(ExportDismissRunnable owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.setTitle("Exporting Track");
		dialog.setMessage("Please wait while your track is encoded for email export");
		dialog.addButton("Cancel").setOnClickListener(
				new EmailExportCancelListener(this));
		// EmailExportCallback reports progress against this maximum of 100.
		dialog.setProgressMax(100);
		dialog.show();
	}
}
