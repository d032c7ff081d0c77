/*
 * Confirm button of the clear-playlist dialog: it hides the dialog and posts the clearing as a
 * separate task.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ClearPlaylistConfirmListener implements View.OnClickListener {

	final ClearPlaylistClickListener parent;
	final MessageDialog dialog;
	
	ClearPlaylistConfirmListener( ClearPlaylistClickListener parent, MessageDialog dialog ){
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hide();
		// new Handler() binds to the current thread's looper, so clearing runs after this click
		// has been handled.
		new Handler().post( new ClearPlaylistRefreshTask(this) );
	};
}
