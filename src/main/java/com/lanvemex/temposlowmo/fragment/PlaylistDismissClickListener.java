/*
 * Dismiss button for a playlist dialog: a click only hides the dialog it was constructed with.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PlaylistDismissClickListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	final MessageDialog dialog;
	
	PlaylistDismissClickListener(PlaylistGadgetControl control, MessageDialog dialog) {
		this.control = control;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
	}
}
