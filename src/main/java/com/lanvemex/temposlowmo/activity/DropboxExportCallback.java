/*
 * Receives encoder progress and completion for a Dropbox export and hands the encoded file on to
 * the upload step.
 */
package com.lanvemex.temposlowmo.activity;

import java.io.File;

import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.ExportListener;

class DropboxExportCallback implements ExportListener {
	final DropboxExportEncodeTask	task;

	DropboxExportCallback(DropboxExportEncodeTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(Track track, long pos) {
		// The progress dialog's maximum is set to 100 in DropboxExportDialogSetup.
		task.dialog.setProgress(pos);
	}

	@Override
	public void onFinished(Track track, File exportFile) {
		task.dialog.dismiss();
		// The chain task.parent.task.parent leads from the encode task back to the export click
		// listener and its MainActivity. Encoding is started from a worker thread, so the upload
		// start is posted to the UI handler.
		task.parent.task.parent.activity.uiHandler
				.post(new DropboxUploadStarter(this, exportFile));
	}
}
