/*
 * Finishes DropboxActivity when done is pressed. In playlist mode it first sets result code 100
 * with the selected tracks under the selectedTracks extra; otherwise it sets no result.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class DropboxDoneClickListener implements View.OnClickListener {
    final DropboxActivity activity;

    DropboxDoneClickListener(DropboxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.playlistMode) {
            Intent data = new Intent();
            data.putExtra("selectedTracks", activity.selectedTracks);
            activity.setResult(100, data);
        }

        activity.finish();
    }
}
