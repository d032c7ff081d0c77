/*
 * Reset button of the playlist gadget: it opens the load-playlist dialog, passing null.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class PlaylistResetClickListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	
	PlaylistResetClickListener( PlaylistGadgetControl control ) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		control.showLoadPlaylistDialog( null );
	}
}
