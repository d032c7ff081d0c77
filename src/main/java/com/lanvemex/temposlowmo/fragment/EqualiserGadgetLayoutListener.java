/*
 * Waits for the equaliser control's first global layout and unregisters itself so it runs once. It
 * then posts EqualiserGadgetLayoutRunnable so the pre-amp slider is aligned after the current
 * layout pass.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.ViewTreeObserver;

class EqualiserGadgetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final EqualiserGadgetControl	equaliserControl;

	EqualiserGadgetLayoutListener(EqualiserGadgetControl equaliserControl) {
		this.equaliserControl = equaliserControl;
	}

	@Override
	public void onGlobalLayout() {
		equaliserControl.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// Align the progress handle with its progress label.
		//
			new Handler().post(new EqualiserGadgetLayoutRunnable(this));

	}
}
