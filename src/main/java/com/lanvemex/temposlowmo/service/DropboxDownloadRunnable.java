/*
 * Downloads one Dropbox file into an open output stream on a background thread, then loads the
 * track's metadata and reports the outcome. Each outcome goes first to the optional per-download
 * listener and then to the service's registered listeners, found by callback name. Progress is
 * reported through a DownloadProgressListener built around this runnable, which reads its
 * listener, track and service fields.
 */
package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.lanvemex.temposlowmo.markers.DropboxTrack;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.FileOutputStream;
import java.io.IOException;

class DropboxDownloadRunnable implements Runnable {

	final DropboxService service;
	final String remotePath;
	final FileOutputStream output;
	final DownloadListener listener;
	final DropboxTrack track;
	
	DropboxDownloadRunnable(DropboxService service, String remotePath, FileOutputStream output, DownloadListener listener, DropboxTrack track) {
		super();
		this.service = service;
		this.remotePath = remotePath;
		this.output = output;
		this.listener = listener;
		this.track = track;
	}

	@Override
	public void run() {
		try {
			// This call blocks until the transfer ends. A DropboxPartialFileException is reported
			// as a cancellation and any other DropboxException as a failure, so the partial-file
			// catch has to stay ahead of the general one.
			service.client.downloadFile(remotePath, null, output, new DownloadProgressListener(this));
			
			// Download finished; load the track's metadata.
			service.loadMetadata(track);
			if(listener != null){
				 listener.onComplete(track);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxDownloadComplete",
		        		Track.class), track);
		} catch (DropboxPartialFileException e) {
			if(listener != null){
				listener.onCancelled(track, e);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxDownloadCancelled",
		        		Track.class), track);
		} catch (DropboxException e1) {
			if(listener != null){
				listener.onFailure(track, e1);
			}
			 service.notifyListeners(service.findCallbackMethod("onDropboxDownloadFailure",
		        		Track.class ,Exception.class), track, e1);
			Log.e("DROPBOX_SERVICE", "unexpected error during dropbox download.", e1);
		}finally{
			
			/*
			 * Always flush and close the output stream.
			 */
			if(output != null){
				// The stream is closed here whatever the outcome, so callers must not write to it
				// afterwards; close errors are ignored.
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
		}
		
	}

}
