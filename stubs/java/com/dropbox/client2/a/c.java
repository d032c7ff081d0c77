// Stand-in for the Dropbox Core SDK's server error (obfuscated com.dropbox.client2.a.c): the
// stand-in Dropbox folder has no such file, or it could not be read or written.
package com.dropbox.client2.a;

public class c extends a_2 {
	public c(String message) {
		super(message);
	}

	public c(String message, Throwable cause) {
		super(message, cause);
	}
}
