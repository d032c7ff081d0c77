/*
 * Handles the Export button of the email export dialog by posting ExportDismissRunnable to
 * MainActivity's uiHandler. It keeps the dialog and the file name field so that the posted step
 * can reach both through this listener.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ExportConfirmClickListener implements View.OnClickListener {
    final ExportEmailClickListener parent;
    final MessageDialog dialog;
    final EditText editFileName;

    ExportConfirmClickListener(final ExportEmailClickListener parent, final MessageDialog dialog, final EditText editFileName) {
        this.parent = parent;
        this.dialog = dialog;
        this.editFileName = editFileName;
    }

    public void onClick(View view) {
        parent.activity.uiHandler.post(new ExportDismissRunnable(this));
    }
}
