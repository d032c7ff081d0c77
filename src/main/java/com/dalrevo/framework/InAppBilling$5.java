package com.dalrevo.framework;

import com.dalrevo.framework.iabutil.IabHelper.OnConsumeFinishedListener;
import com.dalrevo.framework.iabutil.Purchase;

/**
 * Consumes the given purchase through the billing's helper; an IllegalStateException is printed
 * and swallowed.
 */
class InAppBilling$5 implements Runnable {
	InAppBilling billing;
	Purchase purchase;
	OnConsumeFinishedListener listener;
	
	@Override
	public void run() {

		try {
			billing.helper.consumeAsync(purchase, listener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
}
