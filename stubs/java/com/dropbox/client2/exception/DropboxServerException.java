// Stand-in for the Dropbox Core SDK's server error (com.dropbox.client2.exception.DropboxServerException):
// the stand-in Dropbox folder has no such file, or it could not be read or written.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public DropboxServerException(String message) {
		super(message);
	}

	public DropboxServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
