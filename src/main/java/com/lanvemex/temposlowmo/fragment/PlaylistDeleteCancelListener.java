/*
 * Cancel button of the delete-playlist confirmation: it hides the confirmation and leaves the
 * playlist and the list dialog unchanged.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PlaylistDeleteCancelListener implements View.OnClickListener {
    
    final PlaylistItemListener parent;
    final MessageDialog dialog;
    
    PlaylistDeleteCancelListener( PlaylistItemListener parent, MessageDialog dialog ) {
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.hide();
    };
}
