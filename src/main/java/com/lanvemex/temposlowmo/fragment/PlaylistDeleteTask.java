/*
 * Deletes a saved playlist, then refreshes the playlist dialog from storage.
 */
package com.lanvemex.temposlowmo.fragment;

class PlaylistDeleteTask implements Runnable {
          
    final PlaylistDeleteConfirmListener parent;
    
    PlaylistDeleteTask( PlaylistDeleteConfirmListener parent ) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The names are re-read after deleting, so currentItems matches what storage now holds.
        parent.parent.gadget.playlistSettingsService.deletePlaylist( parent.playlistName );
        parent.parent.currentItems = parent.parent.gadget.playlistSettingsService.getPlaylistNames();
        
        if ( parent.parent.currentItems == null || parent.parent.currentItems.isEmpty() ) {
            parent.parent.dialog.setMessage( "No playlists have been saved yet." );
        }
        
        // The same listener is reattached, so later indices refer to the refreshed currentItems
        // rather than the original list.
        parent.parent.dialog.updateList( parent.parent.currentItems, parent.listener );
        // no saved playlists left: fall back to the autosave playlist name
        if ( parent.parent.currentItems.isEmpty() ) {
            parent.parent.gadget.audioService.setPlaylistName( "AUTOSAVEPLAYLIST" );
        }
    }
}
