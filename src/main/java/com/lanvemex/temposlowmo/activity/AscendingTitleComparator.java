/*
 * Comparator for FileEntry objects that orders them by name with a case-sensitive String
 * compareTo.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;

import java.util.Comparator;

class AscendingTitleComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    AscendingTitleComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTitle((FileEntry) first, (FileEntry) second);
    }

    public int compareByTitle(FileEntry f1, FileEntry f2) {
        // Case-sensitive: "Zebra" sorts before "apple" because uppercase letters have lower char
        // codes.
        return f1.getName().compareTo(f2.getName());
    }
}
