/*
 * Reloads the recordings list after a successful delete, reaching the activity through the delete
 * task and its listener.
 */
package com.lanvemex.temposlowmo.activity;

class RefreshRecordingsListRunnable implements Runnable {
    final DeleteRecordingRunnable deleteTask;

    RefreshRecordingsListRunnable(DeleteRecordingRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void run() {
        deleteTask.listener.activity.recordingsAdapter.setFiles(deleteTask.listener.activity.listRecordings());
        // setFiles comes first so the adapter already holds the new list when it notifies its
        // views.
        deleteTask.listener.activity.recordingsAdapter.notifyDataSetChanged();
        deleteTask.listener.activity.recordingListView.requestLayout();

    }
}
