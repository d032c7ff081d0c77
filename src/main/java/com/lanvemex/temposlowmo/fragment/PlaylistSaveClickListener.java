/*
 * Save button of the playlist gadget: it opens the save dialog with the currently loaded playlist
 * name and null.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class PlaylistSaveClickListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	
	PlaylistSaveClickListener( PlaylistGadgetControl control ) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		control.showSavePlaylistDialog( control.audioService.getLoadedPlaylistName(), null );
	}
}
