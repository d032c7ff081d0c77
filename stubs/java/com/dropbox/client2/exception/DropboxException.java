// Stand-in for the Dropbox Core SDK's DropboxException (com.dropbox.client2.exception.DropboxException):
// the base of every error the stand-in Dropbox reports.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
