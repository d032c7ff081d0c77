/*
 * Dismisses the dialog held by the given ConfirmLoadClickListener when run.
 */
package com.lanvemex.temposlowmo.activity;

class DismissDialogRunnable implements Runnable
{
	final ConfirmLoadClickListener parent;
	
	DismissDialogRunnable(final ConfirmLoadClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.dialog.dismiss();
	}
}
