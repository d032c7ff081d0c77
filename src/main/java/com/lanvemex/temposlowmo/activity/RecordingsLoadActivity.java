/*
 * Lists audio files recorded by the app so one can be loaded or deleted. onCreate reads the
 * recordings folder, on external storage or else in the cache directory, through
 * RecordingFileFilter and hands the files to RecordingFileAdapter. Tapping a row wraps its file in
 * a Track and posts it to the handler; the delete button opens a confirmation dialog whose OK and
 * Cancel listeners take it from there.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.adapters.RecordingFileAdapter;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordingsLoadActivity extends Activity {

	Handler handler;

	ListView recordingListView;

	RecordingFileAdapter recordingsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordings_import_view);

		handler = new Handler();

		Button exitButton = findViewById(R.id.close_button);
		exitButton.setOnClickListener(new FinishActivityClickListener(this));

		AndroidUtils.getIconTypeface(this);

		recordingListView = findViewById(R.id.recorded_track_list);

		recordingsAdapter = new RecordingFileAdapter(RecordingsLoadActivity.this, listRecordings());

		recordingListView.setAdapter(recordingsAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns an empty list when no directory is available or listFiles returns null, as it does
	 * for a non-directory or an I/O error; the list from Arrays.asList has a fixed size.
	 */
	final List listRecordings() {
		File recordingsDir = recordingsDirectory();

		if (recordingsDir != null) {
			File files[] = recordingsDir.listFiles(new RecordingFileFilter(this));

			if (files != null) {
				return Arrays.asList(files);
			}
		}

		return Collections.emptyList();
	}

	final List supportedExtensions() {
		return Arrays.asList(new String[] {"mp3", "m4a", "aiff", "caf", "wav"});
	}

	String fileExtension(File file) {
		return extensionOf(file.getName());
	}

	private String extensionOf(String filename) {
		// The extension is empty when there is no dot or the only dot is the first character:
		// "take.mp3" gives "mp3", ".nomedia" and "take" give "".
		String extension = "";
		int extensionIndex = filename.lastIndexOf('.'); // a leading dot does not start an extension
		if (extensionIndex > 0) {
			extension = filename.substring(extensionIndex + 1); 
		}
		return extension;
	}
	
	private File recordingsDirectory() {

		File extDir = AndroidUtils.getExternalDir("TempoSlowMo/Recordings/");

		// External storage is preferred; the app's cache directory is used only when
		// getExternalDir returns null.
		return extDir != null ? extDir : AndroidUtils.getCacheDir(getBaseContext(), "TempoSlowMo/Recordings/");   
	}

	public void recordedFilePicked(View view) {

		// The row's tag holds its position in the adapter.
		File recordedFile = (File) recordingsAdapter.getItem(Integer.parseInt(view.getTag().toString()));

		// A recording has no media id, artist, album or album art, so it gets id 0 and nulls, with
		// the file name as its title.
		Track track = new Track(0L, recordedFile.getAbsolutePath(), recordedFile.getName(), null, null, null);

		handler.post(new ReturnSelectedTrackRunnable(this, track));

	}

	public void recordedFileDelete(View view) {
		RelativeLayout parent = (RelativeLayout) view.getParent();

		// The delete button sits inside the row's RelativeLayout, which carries the position tag.
		File selectedFile = (File) recordingsAdapter.getItem(Integer.parseInt(parent.getTag().toString()));

		MessageDialog dialog = new MessageDialog(this);

		dialog.setTitle("Delete Recording?");

		Button okButton = dialog.addButton("OK");
		okButton.setOnClickListener(new DeleteRecordingClickListener(this, dialog, selectedFile));

		Button cancelButton = dialog.addButton("Cancel");
		cancelButton.setOnClickListener(new ConfirmLoadClickListener(this, dialog));

		dialog.show();
	}
}
