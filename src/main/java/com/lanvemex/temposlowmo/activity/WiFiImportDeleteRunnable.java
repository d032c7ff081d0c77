/*
 * Dismisses the confirm dialog, then deletes the file; only a successful delete queues a list
 * refresh as a further handler message.
 */
package com.lanvemex.temposlowmo.activity;

class WiFiImportDeleteRunnable implements Runnable
{
	final WiFiImportDeleteClickListener parent;

	WiFiImportDeleteRunnable(final WiFiImportDeleteClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();

		if (parent.file.delete())
		{
			parent.activity.handler.post(new WiFiImportRefreshRunnable(this));
		}
	}
}
