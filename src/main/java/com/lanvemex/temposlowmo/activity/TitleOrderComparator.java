/*
 * Comparator for FileEntry objects that orders them by name, case-sensitive, by the same rule as
 * the other title comparators.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;

import java.util.Comparator;

class TitleOrderComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    TitleOrderComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTitleOrder((FileEntry) first, (FileEntry) second);
    }

    public int compareByTitleOrder(FileEntry f1, FileEntry f2) {
        // Example: "Track10" sorts before "Track2" because the comparison is by character, not by
        // number.
        return f1.getName().compareTo(f2.getName());
    }
}
