// Stand-in for the Dropbox Core SDK's DropboxPartialFileException
// (com.dropbox.client2.exception.DropboxPartialFileException): a download cut off by an interrupt
// or by closing its output stream.
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
	/** Bytes written before the transfer was cut off. */
	public final long bytesTransferred;

	public DropboxPartialFileException(long written) {
		super("Download cut off after " + written + " bytes");
		this.bytesTransferred = written;
	}
}
