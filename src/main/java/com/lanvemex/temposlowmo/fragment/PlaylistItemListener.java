/*
 * Handles picks and removals in the saved-playlist chooser. A pick turns the playlist's stored
 * track names into Track objects and loads them into the audio service, then hides the chooser. A
 * removal opens a confirmation whose Delete button leads to PlaylistDeleteTask, which replaces
 * currentItems and redraws the list.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.util.Log;

import com.lanvemex.temposlowmo.controls.ItemSelectListener;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;

import java.util.ArrayList;
import java.util.List;

class PlaylistItemListener implements ItemSelectListener {
	
	final PlaylistGadgetControl gadget;
	final MessageDialog dialog;
	/**
	 * The list the chooser was opened with; it is never reassigned.
	 */
	final List<String> items; 
	/**
	 * The names shown at the moment; indices from the dialog are looked up here, and
	 * PlaylistDeleteTask replaces it after a deletion.
	 */
	List<String> currentItems;
	
	PlaylistItemListener( PlaylistGadgetControl gadget, List<String> items, MessageDialog dialog ) {
			this.gadget = gadget;
			this.items = items;
			this.dialog = dialog;
			currentItems = items;
	}

	@Override
	public void onItemSelected( int index ) {

		Log.i( "PLAYLIST_GADGET_CONTROL", "didPickItemAtIndex: " + index );

		String playlistName = currentItems.get( index );
		// A null result skips loading, but the dialog is still hidden below.
		List<String> trackNames = gadget.playlistSettingsService.getPlaylist( playlistName );
		if ( trackNames != null ) {
			List<Track> tracks = new ArrayList<Track>();
			for ( String name : trackNames ) {					
				Track track = gadget.trackSettingsService.findTrack( name );
				// Names with no matching track are skipped; for example, three names of which one
				// is not found load two tracks.
				if ( track != null ) {
					tracks.add( track );
				}
			}
			// If no name resolves, the current playlist is left loaded.
			if ( ! tracks.isEmpty() ) {					 				
				gadget.audioService.loadPlaylist( playlistName, tracks );
			}	
		}

		new Handler().post( new PlaylistDialogHideTask( this ) );
	}

	@Override
	public void onItemRemoved( int index ) {
		Log.i( "PLAYLIST_GADGET_CONTROL", "didDeleteItemAtIndex: " + index );

		final String playlistName = currentItems.get( index );

		MessageDialog confirm = new MessageDialog( gadget.getActivity() );
		confirm.setTitle( "Delete Playlist" );
		confirm.setMessage( "Please confirm you wish to delete playlist - " + playlistName );	
		// This listener is passed both as parent and as the item listener, so the redrawn list
		// keeps calling back here.
		confirm.addButton( "Delete" ).setOnClickListener( new PlaylistDeleteConfirmListener( this, confirm, playlistName, this ) );
		confirm.addButton( "Cancel" ).setOnClickListener( new PlaylistDeleteCancelListener( this, confirm ) );
		confirm.show();
	}
}
