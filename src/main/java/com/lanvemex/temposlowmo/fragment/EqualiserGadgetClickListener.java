/*
 * Forwards clicks to the equaliser control's toggleEqualiserPanel and keeps no state of its own.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class EqualiserGadgetClickListener implements View.OnClickListener {

	
	final EqualiserGadgetControl equaliserControl;

	EqualiserGadgetClickListener(EqualiserGadgetControl equaliserControl) {
		this.equaliserControl = equaliserControl;
	}

	@Override
	public void onClick(View view) {
		equaliserControl.toggleEqualiserPanel();
	}
}
