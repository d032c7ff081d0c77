/*
 * Dismisses the file name dialog and posts EmailExportDialogSetup for a new MessageDialog to
 * uiHandler. It then runs EmailExportTask on a new thread that shares that same dialog and this
 * runnable.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ExportDismissRunnable implements Runnable {
    final ExportConfirmClickListener parent;

    ExportDismissRunnable(final ExportConfirmClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.dismiss();
        final MessageDialog dialog = new MessageDialog(this.parent.parent.activity);
        this.parent.parent.activity.uiHandler.post(new EmailExportDialogSetup(this, dialog));
        new Thread(new EmailExportTask(this, dialog)).start();
    }
}
