package com.lanvemex.temposlowmo.activity;

class WiFiImportRefreshRunnable implements Runnable
{
	final WiFiImportDeleteRunnable parent;
	
	WiFiImportRefreshRunnable(final WiFiImportDeleteRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Replaces the adapter items with a fresh getImportedFiles() result, then relays out the
		// track list.
		parent.parent.activity.adapter.setItems(parent.parent.activity.getImportedFiles());
		parent.parent.activity.trackList.requestLayout();
	}
}
