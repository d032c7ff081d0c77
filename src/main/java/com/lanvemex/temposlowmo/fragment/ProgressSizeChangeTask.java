/*
 * After a resize, it repositions the ring handle for the stored view and then redraws the marker
 * views.
 */
package com.lanvemex.temposlowmo.fragment;

class ProgressSizeChangeTask implements Runnable {
	
	final ProgressSizeChangeListener parent;
	
	ProgressSizeChangeTask( ProgressSizeChangeListener parent ) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.progressControl.updateHandlePosition( parent.view );
		parent.progressControl.refreshMarkerViews();
	}
}
