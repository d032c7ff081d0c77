/*
 * OK button of the name-playlist dialog: it hides the dialog and sets the audio service's playlist
 * name to the text in the field.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PlaylistNameConfirmListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	final EditText nameField;
	final MessageDialog dialog;
	
	PlaylistNameConfirmListener(PlaylistGadgetControl control, MessageDialog dialog, EditText nameField) {
		this.control = control;
		this.dialog = dialog;
		this.nameField = nameField;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
		// The text is passed as typed, with no trimming or empty check.
		control.audioService.setPlaylistName( nameField.getText().toString() );
	}
}
