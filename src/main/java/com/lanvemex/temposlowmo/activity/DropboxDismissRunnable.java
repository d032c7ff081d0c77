/*
 * Runnable posted by DropboxDeferredDismissClickListener; dismisses that listener's dialog when
 * the handler runs it.
 */
package com.lanvemex.temposlowmo.activity;

class DropboxDismissRunnable implements Runnable
{
	final DropboxDeferredDismissClickListener parent;
	
	DropboxDismissRunnable(final DropboxDeferredDismissClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();
	}
}
