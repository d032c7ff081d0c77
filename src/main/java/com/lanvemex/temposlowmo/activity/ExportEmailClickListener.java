/*
 * Starts an email export of the current track. When the storage permission check passes and a
 * track is loaded, it shows a dialog with Export and Cancel buttons and a file name field. The
 * field is prefilled with the track's display title with its extension stripped.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ExportEmailClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExportEmailClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        if (activity.checkStoragePermissions()) {
            // When there is no current track, the click does nothing.
            if (activity.currentTrack != null) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle("Export via Email");
                EditText editFileName = dialog.addEditText(activity.stripExtension(activity.currentTrack.getDisplayTitle()));
                dialog.addButton("Export").setOnClickListener(new ExportConfirmClickListener(this, dialog, editFileName));
                dialog.addButton("Cancel").setOnClickListener(new PostDismissClickListener(this, dialog));
                dialog.show();
            }
        }
    }
}
