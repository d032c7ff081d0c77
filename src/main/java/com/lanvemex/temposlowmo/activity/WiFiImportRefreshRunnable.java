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
		// Replaces the adapter items with a fresh getImportedFiles() result, then tells the list
		// and relays it out.
		parent.parent.activity.adapter.setFiles(parent.parent.activity.getImportedFiles());
		parent.parent.activity.adapter.notifyDataSetChanged();
		parent.parent.activity.trackList.requestLayout();
	}
}
