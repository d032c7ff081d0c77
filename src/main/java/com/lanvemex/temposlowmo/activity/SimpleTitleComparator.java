/*
 * Comparator for FileEntry objects that orders them by name with a case-sensitive compareTo.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;

import java.util.Comparator;

class SimpleTitleComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    SimpleTitleComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareBySimpleTitle((FileEntry) first, (FileEntry) second);
    }

    public int compareBySimpleTitle(FileEntry f1, FileEntry f2) {
        // Example: "B.mp3" sorts before "a.mp3" because 'B' has a lower char code than 'a'.
        return f1.getName().compareTo(f2.getName());
    }
}
