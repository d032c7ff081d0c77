/*
 * Fetches the Dropbox root folder's metadata on a background thread and keeps only the entries
 * with a supported audio MIME type. The filtered list, or the error, goes to the optional listener
 * and then to the service's listeners through the named callback methods.
 */
package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;

import java.util.ArrayList;
import java.util.List;

class DropboxListFilesRunnable implements Runnable {
	
	final DropboxService service;
	final DropboxListListener listener;
	
	DropboxListFilesRunnable(DropboxService service, DropboxListListener listener) {
		super();
		this.service = service;
		this.listener = listener;
	}


	@Override
	public void run() {
		try {
			// Only the root folder "/" is read, so files inside subfolders never appear.
			Entry files = service.client.getMetadata("/");
			Log.i("DROPBOX_ACTIVITY", "" + files.contents.size());
			// Matches are collected in the order the folder listing returns them.
			List<Entry> tempList = new ArrayList<Entry>();
			for (Entry entry : files.contents) {
				Log.i("DROPBOX_ACTIVITY", entry.fileName());
				
				// Entries whose mimeType is null are skipped. Matching ignores case, so "Audio/MPEG" also
				// passes.
				if(entry.mimeType != null && 
						(
								entry.mimeType.equalsIgnoreCase("audio/mp4") || // mp4, m4a
								entry.mimeType.equalsIgnoreCase("audio/mpeg") || // mp3
								entry.mimeType.equalsIgnoreCase("audio/wav") || // wav
								entry.mimeType.equalsIgnoreCase("audio/aac") || // aac
								entry.mimeType.equalsIgnoreCase("audio/x-aiff") // aif / aiff
						))
				{
					// Only supported audio types are listed
					tempList.add(entry); 
				}
			}
			
			// The list may be empty when nothing matches; the listeners are still called with it.
			if(listener != null){
				listener.onListed(tempList);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxListFiles",
		        		List.class), tempList);
		} catch (DropboxException e1) {
			// Any DropboxException ends the listing, and no partial list is delivered.
			if(listener != null){
				listener.onError(e1);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxListFilesFailure",
		        		Exception.class), e1);
			e1.printStackTrace();
			Log.i("DROPBOX_SERVICE", "error listing files, showing dropbox login dialog", e1);
		}
	}

}
