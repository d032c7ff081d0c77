/*
 * Reacts to the measured view changing size by posting a ProgressSizeChangeTask on the control's
 * handler.
 */
package com.lanvemex.temposlowmo.fragment;

import android.util.Log;
import android.view.View;

import com.lanvemex.temposlowmo.view.MeasuredViewSizeChangeListener;

class ProgressSizeChangeListener implements MeasuredViewSizeChangeListener {
	
	final ProgressControl progressControl;
	final View view;
	
	ProgressSizeChangeListener(final ProgressControl progressControl, View view) {
		this.progressControl = progressControl;
		this.view = view;
	}

	@Override
	public void onSizeChanged( int w, int h, int oldw, int oldh ) {
		Log.i( "PROGRESS CONTROL", "size changed" );
		// The handle and markers are repositioned in a later message rather than during the
		// size-change callback itself.
		progressControl.handler.post( new ProgressSizeChangeTask( this ) );
	}
}
