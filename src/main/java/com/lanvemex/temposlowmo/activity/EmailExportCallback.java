/*
 * After encoding, shares the exported file through an email-style chooser, with the file size and
 * the track's tempo and pitch in the body.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.text.Html;

import java.io.File;

import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.ExportListener;

class EmailExportCallback implements ExportListener {
	final EmailExportTask	task;

	EmailExportCallback(EmailExportTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(Track track, long pos) {
		// Encoder progress goes straight to the dialog, which has a maximum of 100.
		task.dialog.setProgress(pos);
	}

	@Override
	public void onFinished(Track track, File exportFile) {
		task.dialog.dismiss();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		// The file is shared as a provider URI. The read grant flag lets the app the user picks
		// open that URI.
		intent.putExtra(Intent.EXTRA_STREAM, ExportFileProvider.getUri(exportFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"Tempo SlowMo Export: " + exportFile.getName());

		double fileSize = exportFile.length();
		// The size is in binary megabytes: for example, 5,242,880 bytes / 1,048,576 gives "5.00"
		// Mb.
		double fileSizeMb = fileSize / (1024.0 * 1024.0);
		String sizeMessage = "Exported File Size: "
				+ String.format("%.2f", fileSizeMb)
				+ "Mb<br/><br/>";
		// Tempo is a fraction shown as a rounded percentage: 0.75 gives "75%". Pitch keeps one
		// decimal, so -2.0 gives "-2.0 semitones".
		String tempoMessage = "Tempo: "
				+ Math.round(track.getTempo() * 100.0f) + "%<br/>";
		String pitchMessage = "Pitch: "
				+ String.format("%.1f", track.getPitch())
				+ " semitones<br/>";
		
		intent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml("<H3>Tempo SlowMo Export</H3>"
						+ sizeMessage + "<b><u>Settings</u></b><br/>" + tempoMessage + pitchMessage));

		// The chooser, titled "Send via email", comes from MainActivity.createShareChooser,
		// reached through owner.parent.parent.
		task.owner.parent.parent.activity
		.startActivity(task.owner.parent.parent.activity
				.createShareChooser(intent,
						"Send via email"));
	}
}
