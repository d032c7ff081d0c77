/*
 * Play button of the playlist gadget: if the playlist is active it scrolls to the view at index 2,
 * otherwise it shows a short toast.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;
import android.widget.Toast;

class PlaylistPlayClickListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	
	PlaylistPlayClickListener( PlaylistGadgetControl control ) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		if ( control.audioService.isPlaylistActive() ) {
			control.scrollView.scrollToViewAtIndex( 2 );
		} else {
			Toast.makeText( control.getActivity(), "please turn playlist on first", Toast.LENGTH_SHORT ).show();
		}
	}
}
