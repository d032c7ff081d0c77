/*
 * Playlist on/off button: it toggles the playlist in the audio service and then moves the scroll
 * view to match the new state.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.View;

class PlaylistGadgetClickListener implements View.OnClickListener {
	
	final PlaylistGadgetControl control;
	
	PlaylistGadgetClickListener( PlaylistGadgetControl control ) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		control.audioService.togglePlaylistEnabled();
		
		if ( control.scrollView != null ) {
			if ( control.audioService.isPlaylistActive() ) {
				// Waits 340 ms before scrolling to the view at index 2.
				new Handler().postDelayed( new PlaylistGadgetDelayedSelect( this ), 340 );
			} else {
				int index = control.scrollView.getCurrentViewIndex();
				// Steps back one view only from index 2 or above; at index 0 or 1 nothing scrolls.
				if ( index > 1 ) {
					control.scrollView.scrollToViewAtIndex( index - 1 );
				}
			}
		}
	}
}
