/*
 * Comparator that orders tracks by track index and breaks ties by name, ignoring case.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;
import com.lanvemex.temposlowmo.markers.Track;

import java.util.Comparator;

class TrackNumberThenNameComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    TrackNumberThenNameComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTrackNumberThenName((FileEntry) first, (FileEntry) second);
    }

    public int compareByTrackNumberThenName(FileEntry f1, FileEntry f2) {
        // Both entries must be Track instances, or the cast throws ClassCastException.
        Integer t1 = ((Track) f1).getTrackIndex();
        Integer t2 = ((Track) f2).getTrackIndex();

        int byTrackOrder = t1.compareTo(t2);
        // Example: indexes 2 and 10 give 2 first; equal indexes with names "b" and "A" give "A"
        // first.
        return byTrackOrder == 0 ? (f1.getName().compareToIgnoreCase(f2.getName())) : byTrackOrder;
    }
}
