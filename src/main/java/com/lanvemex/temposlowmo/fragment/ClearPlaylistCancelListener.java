/*
 * Cancel button of the clear-playlist confirmation: it hides the dialog and leaves the playlist
 * unchanged.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

/**
 * Keeps the click listener that built the dialog, as its confirm counterpart does.
 */
class ClearPlaylistCancelListener implements View.OnClickListener {

	final ClearPlaylistClickListener parent;
	final MessageDialog dialog;
	
	ClearPlaylistCancelListener( ClearPlaylistClickListener parent, MessageDialog dialog ){
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
	};
}
