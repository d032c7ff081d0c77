/*
 * One-shot layout listener that sizes the progress ring once the views have been measured. It
 * removes itself, copies the handle's measured width and height into revolutions and startMarkerX,
 * and then fits a circle inside the fragment view. Last, it sets handleRadius and moves the handle
 * to the top centre of that circle.
 */
package com.lanvemex.temposlowmo.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ProgressControl control;
	
	ProgressLayoutListener( ProgressControl control ) {
		this.control = control;
	}
	
	@Override
	@TargetApi( 16 )
	public void onGlobalLayout() {
		// It unregisters first so later layout passes do not rerun this; the older method name is
		// needed below API 16.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
			control.ringHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			control.ringHandle.getViewTreeObserver().removeOnGlobalLayoutListener( this );
		}
		control.revolutions = control.ringHandle.getMeasuredWidth();
		control.startMarkerX = control.ringHandle.getMeasuredHeight();
		
		float diam;
		float top;
		float left;
		// The circle is fitted to the shorter side, with padding on both sides. For example, with
		// width 400, height 600 and a ratio of 0.1: left = 40, diam = 320 and top = 140.
		if( control.getView().getWidth() < control.getView().getHeight() ) {
			left = control.getView().getWidth() * ProgressControl.handlePaddingRatio;
			diam = control.getView().getWidth() - (left * 2);
			top = ( control.getView().getHeight() - diam ) / 2f;
			
		} else {
			top = control.getView().getHeight() *  ProgressControl.handlePaddingRatio;
			diam = control.getView().getHeight() - (top * 2);
			left = ( control.getView().getWidth() - diam ) / 2f;
		}
		
		control.handleRadius = diam / 2f;
		// The example's handle goes to (200, 140) with radius 160.
		control.moveHandleTo( control.getView().getWidth() / 2, Math.round( top ) );
	}
}
