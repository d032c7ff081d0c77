/*
 * Shows a MessageDialog describing the Playlist purchase when its button is clicked. The OK button
 * gets a HostDialogHideClickListener built from this listener and the same dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PlaylistPurchaseClickListener implements View.OnClickListener
{
	final InAppPurchaseActivity activity;
	
	PlaylistPurchaseClickListener(final InAppPurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog is created on each click, so repeated taps each build and show a fresh
		// dialog.
		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitle("Playlist In App Purchase");
		dialog.setMessage("This is a one time only In App Purchase to add Playlist functionality to this Tempo SlowMo app.\n\nThe playlist feature allows multiple tracks to be selected and loaded into Tempo SlowMo rather than one track at a time.  It contains the usual features allowing you to skip tracks as well as to create/save/edit playlists for future use within the app.  Also included is a BPM lock feature which allows the playing of all tracks tagged with a BPM value in the playlist at the same BPM.");
		dialog.addButton("OK").setOnClickListener(new HostDialogHideClickListener(this, dialog));
		dialog.show();
	}
}
