/*
 * Each click builds a new MessageDialog describing the Pitch Control purchase and shows it. Its OK
 * button gets a PitchControlPurchaseOkClickListener, which posts the hide through the activity's
 * handler rather than hiding inside the click.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PitchControlPurchaseClickListener implements View.OnClickListener
{
	final InAppPurchaseActivity activity;
	
	PitchControlPurchaseClickListener(final InAppPurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitle("Pitch Control In App Purchase");
		dialog.setMessage("This is a one time only In App Purchase to add a Pitch Control gadget to this Tempo SlowMo app.  The Pitch Control gadget allows you to alter the pitch of the track in half semitone increments.");
		dialog.addButton("OK").setOnClickListener(new PitchControlPurchaseOkClickListener(this, dialog));
		dialog.show();
	}
}
