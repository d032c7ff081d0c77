package com.lanvemex.temposlowmo.activity;

class DismissAndReloadRunnable implements Runnable {
    final DropboxDialogDismissListener holder;

    DismissAndReloadRunnable(DropboxDialogDismissListener holder) {
        this.holder = holder;
    }

    /**
     * Dismisses the Dropbox dialog first, then reloads the activity's loader.
     */
    @Override
    public void run() {
        holder.dialog.dismiss();
        holder.activity.loader.reload();
    }
}
