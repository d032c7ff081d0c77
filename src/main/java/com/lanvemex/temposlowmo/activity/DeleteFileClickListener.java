/*
 * Click handler for a MainActivity dialog that hides the dialog and then deletes the file at the
 * stored path.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

import java.io.File;

class DeleteFileClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MessageDialog dialog;
    final String filePath;

    DeleteFileClickListener(MainActivity activity, MessageDialog dialog, String filePath) {
        this.activity = activity;
        this.dialog = dialog;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View view) {
        // The dialog is hidden before the delete, so it closes even if the delete does nothing.
        dialog.hide();
        new File(filePath).delete();
    }
}
