/*
 * Delayed step of the playlist toggle: it scrolls the gadget's scroll view to the view at index 2.
 */
package com.lanvemex.temposlowmo.fragment;

class PlaylistGadgetDelayedSelect implements Runnable {

	final PlaylistGadgetClickListener parent;
	
	PlaylistGadgetDelayedSelect( PlaylistGadgetClickListener parent ) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.control.scrollView.scrollToViewAtIndex( 2 );
	}
}
