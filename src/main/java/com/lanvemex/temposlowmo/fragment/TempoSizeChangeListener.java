/*
 * Reacts to a size change of the measured view by posting a TempoLayoutRunnable on the tempo
 * control's handler. The handle is therefore repositioned in a later message rather than inside
 * the size callback.
 */
package com.lanvemex.temposlowmo.fragment;

import android.util.Log;
import android.view.View;

import com.lanvemex.temposlowmo.view.MeasuredViewSizeChangeListener;

class TempoSizeChangeListener implements MeasuredViewSizeChangeListener {

	final TempoControl	tempoControl;
	final View view;

	TempoSizeChangeListener(TempoControl tempoControl, View view) {
		this.tempoControl = tempoControl;
		this.view = view;
	}


	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		Log.i("TEMPO CONTROL", "size changed");
		tempoControl.handler.post(new TempoLayoutRunnable(this));
	}
}
