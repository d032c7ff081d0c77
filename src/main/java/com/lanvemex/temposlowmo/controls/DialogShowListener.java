/*
 * Caps the height of a MessageDialog's message scroll area and track list once the dialog is shown
 * and its views are measured. MessageDialog registers it as its show listener, and it reads the
 * dialog's package-level view fields.
 */
package com.lanvemex.temposlowmo.controls;

import android.content.DialogInterface;

import com.lanvemex.temposlowmo.AndroidUtils;

class DialogShowListener implements DialogInterface.OnShowListener
{
    final MessageDialog dialog;

    DialogShowListener(MessageDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        //Set scroll view message box so it won't grow beyond max size
        float contentHeight = AndroidUtils.pxToDp(dialog.getContext(), dialog.messageView.getMeasuredHeight());
        // Heights are compared in dp so the cap is the same on any screen density; for example, a
        // 300 dp message is clamped to 150 dp.
        if (contentHeight > 150.0f)
        {
            dialog.messageScroll.getLayoutParams().height = (int)AndroidUtils.dpToPx(dialog.getContext(), 150.0f);
        }

        // trackList stays null unless addList was called, so dialogs without a list skip this
        // step.
        if (dialog.trackList != null)
        {
            float listHeight = AndroidUtils.pxToDp(dialog.getContext(), dialog.trackList.getMeasuredHeight());
            if (listHeight > 200.0f)
            {
                dialog.trackList.getLayoutParams().height = (int)AndroidUtils.dpToPx(dialog.getContext(),
                        200.0f);
            }
        }

    }
}
