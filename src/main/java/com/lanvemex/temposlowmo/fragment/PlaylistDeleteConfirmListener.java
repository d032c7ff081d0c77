/*
 * Delete button of the delete-playlist confirmation: it hides the confirmation and posts a
 * PlaylistDeleteTask that carries the playlist name and item listener held here.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.View;

import com.lanvemex.temposlowmo.controls.ItemSelectListener;
import com.lanvemex.temposlowmo.controls.MessageDialog;

class PlaylistDeleteConfirmListener implements View.OnClickListener {
    
    final PlaylistItemListener parent;
    final MessageDialog dialog;
    final String playlistName;
    /**
     * Passed back to the list dialog when it is redrawn after deletion, so the new rows still
     * route selects and removals.
     */
    final ItemSelectListener listener;
    
    PlaylistDeleteConfirmListener(PlaylistItemListener parent, MessageDialog dialog, String playlistName, ItemSelectListener listener) {
        this.parent = parent;
        this.dialog = dialog;
        this.playlistName = playlistName;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        // Posting defers the deletion until after this click has been handled.
        new Handler().post( new PlaylistDeleteTask( this ) );
    }
}
