/*
 * Hides the playlist chooser dialog, posted so the hide runs after the item callback returns.
 */
package com.lanvemex.temposlowmo.fragment;

class PlaylistDialogHideTask implements Runnable {
	
	final PlaylistItemListener parent;
	
	PlaylistDialogHideTask( PlaylistItemListener parent ) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.dialog.hide();
	}
}
