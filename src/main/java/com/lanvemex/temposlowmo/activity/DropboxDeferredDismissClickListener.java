/*
 * Click handler that does not dismiss its dialog inside onClick; it posts a DropboxDismissRunnable
 * to the activity's handler, which dismisses the dialog when that message runs.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxDeferredDismissClickListener implements View.OnClickListener
{
	final DropboxActivity activity;
	final MessageDialog dialog;
	
	DropboxDeferredDismissClickListener(final DropboxActivity activity, final MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.handler.post(new DropboxDismissRunnable(this));
	}
}
