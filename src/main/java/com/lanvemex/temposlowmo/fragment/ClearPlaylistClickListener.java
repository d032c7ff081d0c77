/*
 * Opens a confirmation dialog before the playlist is cleared, wiring a Clear button to the confirm
 * listener and a Cancel button to the cancel listener.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ClearPlaylistClickListener implements View.OnClickListener {

	final PlaylistGadgetControl control;
	
	ClearPlaylistClickListener( final PlaylistGadgetControl control ){
		this.control = control;
	}

	@Override
	public void onClick(View v) {   
		MessageDialog dialog = new MessageDialog( control.getActivity() );
		dialog.setTitle( "Clear Playlist" );
		dialog.setMessage( "Please confirm you wish to clear all tracks from the playlist" );	
		// Both buttons get the same dialog so either one can hide it; only Clear leads to
		// clearPlaylist.
		dialog.addButton( "Clear" ).setOnClickListener( new ClearPlaylistConfirmListener( this, dialog ) );
		dialog.addButton( "Cancel" ).setOnClickListener( new ClearPlaylistCancelListener( this, dialog ) );
		dialog.show();
	};
}
