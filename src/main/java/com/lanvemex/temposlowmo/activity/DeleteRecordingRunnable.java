/*
 * Dismisses the confirm dialog, deletes the recording, and schedules a list refresh only when the
 * delete succeeds.
 */
package com.lanvemex.temposlowmo.activity;

class DeleteRecordingRunnable implements Runnable {
    final DeleteRecordingClickListener listener;

    DeleteRecordingRunnable(DeleteRecordingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.dismiss();
        // File.delete returns false on failure, and then no refresh is posted.
        if (listener.file.delete()) {
            listener.activity.handler.post(new RefreshRecordingsListRunnable(this));
        }
    }
}
