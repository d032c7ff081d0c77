/*
 * Delete-confirm click handler that holds the activity, the dialog and the file to remove. A click
 * posts a WiFiImportDeleteRunnable, which dismisses the dialog and deletes the file when the
 * handler runs it.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

import java.io.File;

class WiFiImportDeleteClickListener implements View.OnClickListener
{
	final WiFiImportActivity activity;
	final MessageDialog dialog;
	final File file;
	WiFiImportDeleteClickListener(final WiFiImportActivity activity, final MessageDialog dialog, final File file)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void onClick(View v)
	{
		activity.handler.post(new WiFiImportDeleteRunnable(this));
	}
}
