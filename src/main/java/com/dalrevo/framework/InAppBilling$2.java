package com.dalrevo.framework;

import com.dalrevo.framework.iabutil.IabHelper.QueryInventoryFinishedListener;

/**
 * Queries inventory through the billing's helper; an IllegalStateException is printed and
 * swallowed.
 */
class InAppBilling$2 implements Runnable {
	InAppBilling billing;
	QueryInventoryFinishedListener listener;
	
	@Override
	public void run() {

		try {
			billing.helper.queryInventoryAsync(listener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
}
