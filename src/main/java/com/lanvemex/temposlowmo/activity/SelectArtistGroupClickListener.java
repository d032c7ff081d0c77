/*
 * Switches the track picker to artist grouping: it underlines the artist button, turns the folder
 * and album buttons black, and refreshes the list.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class SelectArtistGroupClickListener implements View.OnClickListener {
    final MusicLibraryTrackPickerActivity activity;

    SelectArtistGroupClickListener(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        activity.viewMode = PickerGroupMode.ARTIST;
        // Below API 16 setBackground is missing, so the deprecated setBackgroundDrawable is used
        // there instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.artistButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        } else {
            activity.artistButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        }
        activity.folderButton.setBackgroundColor(Color.BLACK);
        activity.albumButton.setBackgroundColor(Color.BLACK);
        // refreshView runs after viewMode changes, so it builds the artist view.
        activity.refreshView();
    }
}
