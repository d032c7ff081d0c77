/*
 * Dismisses the dialog of its WiFiImportDismissClickListener when the handler runs it.
 */
package com.lanvemex.temposlowmo.activity;

class WiFiImportDismissRunnable implements Runnable
{
	final WiFiImportDismissClickListener parent;

	WiFiImportDismissRunnable(final WiFiImportDismissClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();
	}
}
