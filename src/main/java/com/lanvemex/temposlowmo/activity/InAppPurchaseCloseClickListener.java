/*
 * Click handler that finishes the InAppPurchaseActivity, which closes the purchase screen.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class InAppPurchaseCloseClickListener implements View.OnClickListener
{
	final InAppPurchaseActivity activity;
	
	InAppPurchaseCloseClickListener(final InAppPurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
