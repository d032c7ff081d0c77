/*
 * Turns Dropbox byte-count progress reports into a whole-number percentage and passes it, with the
 * track held by the owning DropboxDownloadRunnable, first to that download's own listener and then
 * to the service's registered listeners.
 */
package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.dropbox.client2.ProgressListener;
import com.lanvemex.temposlowmo.markers.Track;

class DownloadProgressListener extends ProgressListener {
	
	final DropboxDownloadRunnable download;
	
	DownloadProgressListener(DropboxDownloadRunnable download) {
		super();
		this.download = download;
	}

	@Override
	public void onProgress(long bytesDownloaded, long totalBytesToDownload) {
		 // The percentage comes from float division and is then rounded, so 512 of 2048 bytes
		 // gives 25.
		 final long percentDownloaded = Math.round((float)bytesDownloaded / (float)totalBytesToDownload * 100);
		 Log.i("DROPBOX_SERVICE", "Download progress: " + 
		 			percentDownloaded + ", " + 
		 			bytesDownloaded + " bytes of " + 
		 			totalBytesToDownload);
		 if(download.listener != null){
			 download.listener.onProgress(percentDownloaded, download.track);
		 }
		 download.service.notifyListeners(download.service.findCallbackMethod("onDropboxDownloadProgress",
		        		long.class, Track.class), percentDownloaded, download.track );
         
	}
}
