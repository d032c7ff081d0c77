/*
 * Click handler for a dialog's optional action button. It dismisses the dialog and, when a
 * ThreadStreamCloser was supplied, calls its stop; with a null callback the click only closes the
 * dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.service.ThreadStreamCloser;

class DropboxOptionalActionClickListener implements View.OnClickListener
{
	final DropboxActivity activity;
	final ThreadStreamCloser callback;
	final MessageDialog dialog;
	
	DropboxOptionalActionClickListener(final DropboxActivity activity, final MessageDialog dialog, final ThreadStreamCloser callback)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		
		if (callback != null)
		{
			callback.stop();
		}
	}
}
