/*
 * Calls updateHandlePosition for the view held by the size-change listener that posted this
 * runnable.
 */
package com.lanvemex.temposlowmo.fragment;

class TempoLayoutRunnable implements Runnable {

	final TempoSizeChangeListener	listener;
	
	TempoLayoutRunnable(TempoSizeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.tempoControl.updateHandlePosition(listener.view);
	}
}
