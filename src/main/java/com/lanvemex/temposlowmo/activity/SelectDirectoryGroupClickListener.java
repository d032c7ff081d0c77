/*
 * Switches the track picker to folder grouping: it underlines the folder button, blackens the
 * album and artist buttons, and refreshes the list.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class SelectDirectoryGroupClickListener implements View.OnClickListener {
    final MusicLibraryTrackPickerActivity activity;

    SelectDirectoryGroupClickListener(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        activity.viewMode = PickerGroupMode.DIRECTORY;
        // Before API 16 only setBackgroundDrawable is available, so the version check picks the
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.folderButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        } else {
            activity.folderButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        }
        activity.albumButton.setBackgroundColor(Color.BLACK);
        activity.artistButton.setBackgroundColor(Color.BLACK);
        // viewMode is already DIRECTORY when this refresh runs.
        activity.refreshView();

    }
}
