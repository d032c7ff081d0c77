/*
 * OK handler for the Pitch Control purchase dialog. It reaches the activity through the parent
 * listener and posts a PitchControlPurchaseHideRunnable to the activity's handler to hide the
 * dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PitchControlPurchaseOkClickListener implements View.OnClickListener
{
	final PitchControlPurchaseClickListener parent;
	final MessageDialog dialog;
	
	PitchControlPurchaseOkClickListener(final PitchControlPurchaseClickListener parent, final MessageDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		parent.activity.handler.post(new PitchControlPurchaseHideRunnable(this));
	}
}
