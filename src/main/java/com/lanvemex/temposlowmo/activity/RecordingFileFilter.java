/*
 * File filter that accepts a file only when its lowercased extension appears in the activity's
 * supported extensions list.
 */
package com.lanvemex.temposlowmo.activity;

import java.io.File;
import java.io.FileFilter;

class RecordingFileFilter implements FileFilter {
    final RecordingsLoadActivity activity;

    RecordingFileFilter(RecordingsLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        //check the extension
        if (activity.supportedExtensions().contains(activity.fileExtension(file).toLowerCase()))
            return true;

        // Directories are not accepted separately and pass only if their name's extension matches.
        return false;
    }
}
