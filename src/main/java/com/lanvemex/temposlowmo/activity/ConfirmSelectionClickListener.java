/*
 * Click handler that closes the track picker and, in playlist mode only, first returns the
 * selected tracks to the caller.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class ConfirmSelectionClickListener implements View.OnClickListener {

    final MusicLibraryTrackPickerActivity activity;

    ConfirmSelectionClickListener(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When playlistEnabled is false no result is set, so the caller gets Android's default
        // cancelled result.
        if (activity.playlistEnabled) {
            Intent trackSelectIntent = new Intent();
            trackSelectIntent.putExtra("selectedTracks", activity.selectedTracks);
            // Result code 100 with the "selectedTracks" extra matches what
            // ReturnSelectedTrackRunnable sends.
            activity.setResult(100, trackSelectIntent);
        }
        activity.finish();
    }
}
