/*
 * Click handler that holds the dialog and the recording file to delete, and hands the work to
 * DeleteRecordingRunnable on the activity's handler.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

import java.io.File;

class DeleteRecordingClickListener implements View.OnClickListener {

    final RecordingsLoadActivity activity;
    final MessageDialog dialog;
    final File file;

    DeleteRecordingClickListener(RecordingsLoadActivity activity, MessageDialog dialog, File file) {
        this.activity = activity;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        // The runnable reads the activity, dialog and file back through this listener.
        activity.handler.post(new DeleteRecordingRunnable(this));
    }
}
