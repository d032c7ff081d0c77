/*
 * Click handler that dismisses its dialog directly inside onClick, unlike the deferred variant
 * that posts the dismissal through the activity's handler.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxDismissClickListener implements View.OnClickListener
{
	final DropboxActivity activity;
	final MessageDialog dialog;
	
	DropboxDismissClickListener(final DropboxActivity activity, final MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
