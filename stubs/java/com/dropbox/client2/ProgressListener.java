// Stand-in for the Dropbox Core SDK's ProgressListener (com.dropbox.client2.ProgressListener):
// told the bytes moved so far and the total as a transfer goes on.
package com.dropbox.client2;

public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
