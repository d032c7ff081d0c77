/*
 * Hides the purchase dialog of its PitchControlPurchaseOkClickListener when the activity's handler
 * runs it.
 */
package com.lanvemex.temposlowmo.activity;

class PitchControlPurchaseHideRunnable implements Runnable
{
	final PitchControlPurchaseOkClickListener parent;
	
	PitchControlPurchaseHideRunnable(final PitchControlPurchaseOkClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.dialog.hide();
	}
}
