/*
 * Grouping modes for the track picker, set by the three group button listeners.
 */
package com.lanvemex.temposlowmo.activity;

public enum PickerGroupMode {
    DIRECTORY, ALBUM, ARTIST
}
