package com.lanvemex.temposlowmo.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the root folder and passes only supported audio entries to the listener and to registered
 * callbacks.
 */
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
			com.dropbox.client2.f files = service.client.getMetadata("/");
			Log.i("DROPBOX_ACTIVITY", "" + files.o.size());
			List<com.dropbox.client2.f> tempList = new ArrayList<com.dropbox.client2.f>();
			for (com.dropbox.client2.f entry : (List<com.dropbox.client2.f>) files.o) {
				Log.i("DROPBOX_ACTIVITY", entry.a());
				
				// Entries whose k is null are skipped. Matching ignores case, so "Audio/MPEG" also
				// passes.
				if(entry.k != null && 
						(
								entry.k.equalsIgnoreCase("audio/mp4") || // mp4, m4a
								entry.k.equalsIgnoreCase("audio/mpeg") || // mp3
								entry.k.equalsIgnoreCase("audio/wav") || // wav
								entry.k.equalsIgnoreCase("audio/aac") || // aac
								entry.k.equalsIgnoreCase("audio/x-aiff") // aif / aiff
						))
				{
					// Only supported audio types are listed
					tempList.add(entry); 
				}
			}
			
			// The listener is optional. Registered callbacks are notified either way.
			if(listener != null){
				listener.onListed(tempList);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxListFiles",
		        		List.class), tempList);
		} catch (com.dropbox.client2.a.a_2 e1) {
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
