/*
 * Receives the audio entries found by a Dropbox listing, or the error that stopped it.
 */
package com.lanvemex.temposlowmo.service;

import java.util.List;

public interface DropboxListListener {

	public void onListed(List files);
	public void onError(Exception e);
	
}
