/*
 * Comparator for FileEntry objects that orders them by full path, ignoring case.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;

import java.util.Comparator;

class NameComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    NameComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByName((FileEntry) first, (FileEntry) second);
    }

    public int compareByName(FileEntry f1, FileEntry f2) {
        // Example: "/Music/b.mp3" sorts before "/music/C.mp3" because case is ignored.
        return f1.getPath().compareToIgnoreCase(f2.getPath());
    }
}
