/*
 * Click handler that dismisses the given dialog and then finishes the DropboxActivity, so one tap
 * closes both the dialog and the screen.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxCancelClickListener implements View.OnClickListener
{
	final DropboxActivity activity;
	final MessageDialog dialog;
	
	DropboxCancelClickListener(final DropboxActivity activity, final MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		activity.finish();
	}
}
