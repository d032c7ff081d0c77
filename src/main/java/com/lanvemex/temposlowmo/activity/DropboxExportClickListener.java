/*
 * Starts a Dropbox export of the current track by asking for a file name in a dialog with Export
 * and Cancel buttons.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.temposlowmo.dropbox.DropboxClient;
import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxExportClickListener implements View.OnClickListener {
	final MainActivity	activity;

	DropboxExportClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.checkStoragePermissions())
			return;

		// With no current track loaded, the tap does nothing.
		if (activity.currentTrack != null) {
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setTitle("Export via Dropbox");

			// The name field starts as the track's display title without its extension, and both
			// buttons share this dialog and field.
			EditText input = dialog.addEditText(activity.stripExtension(
					activity.currentTrack.getDisplayTitle()));
			dialog.addButton("Export").setOnClickListener(
					new DropboxExportConfirmListener(this, dialog, input));
			dialog.addButton("Cancel").setOnClickListener(
					new DropboxOptionsCancelListener(this, dialog));
			dialog.show();

			// The client is created once and then kept on the activity. Authentication starts
			// right after the dialog is shown, so the user can link the account before tapping
			// Export; an already linked client skips this step.
			if (activity.dropboxClient == null) {
				activity.dropboxClient = new DropboxClient(activity);
				if (!activity.dropboxClient.isLinked())
					activity.dropboxClient.startAuthentication();
			}
		}
	}
}
