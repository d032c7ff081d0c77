// Stand-in for the Dropbox Core SDK's DropboxException (obfuscated com.dropbox.client2.a.a_2):
// the base of every error the stand-in Dropbox reports.
package com.dropbox.client2.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}

	public a_2(String message, Throwable cause) {
		super(message, cause);
	}
}
