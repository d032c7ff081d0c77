/*
 * Click handler that defers dismissing its dialog by posting a WiFiImportDismissRunnable to the
 * activity's handler instead of dismissing inside onClick.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class WiFiImportDismissClickListener implements View.OnClickListener
{
	final WiFiImportActivity activity;
	final MessageDialog dialog;

	WiFiImportDismissClickListener(final WiFiImportActivity activity, final MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.handler.post(new WiFiImportDismissRunnable(this));
	}
}
