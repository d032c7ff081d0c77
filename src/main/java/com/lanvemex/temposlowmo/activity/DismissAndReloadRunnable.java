package com.lanvemex.temposlowmo.activity;

class DismissAndReloadRunnable implements Runnable {
    final DropboxDialogDismissListener holder;

    DismissAndReloadRunnable(DropboxDialogDismissListener holder) {
        this.holder = holder;
    }

    /**
     * Dismisses the Dropbox dialog first, then starts the sign-in; the list reloads when the
     * activity resumes after it.
     */
    @Override
    public void run() {
        holder.dialog.dismiss();
        holder.activity.dropboxService.startAuthentication();
    }
}
