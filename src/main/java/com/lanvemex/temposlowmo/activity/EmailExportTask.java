package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class EmailExportTask implements Runnable {
	final ExportDismissRunnable	owner;
	final MessageDialog			dialog;

	EmailExportTask(ExportDismissRunnable owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Encodes the current track with the fixed value 320 under the name typed in the parent
		// dialog; the slash is added because the directory path is joined by plain concatenation.
		this.owner.parent.parent.activity.audioPlayerService.encodeTrack(
				this.owner.parent.parent.activity.getExportDirectory()
						.getAbsolutePath() + "/",
						this.owner.parent.input.getText().toString(), 320,
						this.owner.parent.parent.activity.currentTrack,
						new EmailExportCallback(this));
	}
}
