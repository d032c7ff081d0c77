/*
 * Cancels an email export while it is encoding.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class EmailExportCancelListener implements View.OnClickListener {
	final EmailExportDialogSetup	task;

	EmailExportCancelListener(EmailExportDialogSetup task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.dialog.dismiss();
		// The encoder is stopped as well, because closing the dialog alone would not end it.
		task.owner.parent.parent.activity.audioPlayerService.stopEncoder();
	}
}
