/*
 * Comparator that puts directories before files and orders entries of the same kind by name,
 * ignoring case.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.FileEntry;

import java.util.Comparator;

class TypeThenTitleComparator implements Comparator {
    final MusicLibraryTrackPickerActivity activity;

    TypeThenTitleComparator(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTypeThenTitle((FileEntry) first, (FileEntry) second);
    }

    public int compareByTypeThenTitle(FileEntry f1, FileEntry f2) {
        // Example: a directory "zeta" sorts before a file "alpha"; two files "Beta" and "alpha"
        // give "alpha" first.
        if (f1.isDirectory() && !f2.isDirectory())
            return -1;
        else if (!f1.isDirectory() && f2.isDirectory())
            return 1;
        else
            return (f1.getName().compareToIgnoreCase(f2.getName()));
    }
}
