/*
 * Click handler that finishes the WiFiImportActivity, which closes the import screen.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class WiFiImportCloseClickListener implements View.OnClickListener
{
	final WiFiImportActivity activity;
	
	WiFiImportCloseClickListener(final WiFiImportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
