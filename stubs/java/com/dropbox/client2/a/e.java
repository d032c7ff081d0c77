// Stand-in for the Dropbox Core SDK's DropboxPartialFileException (obfuscated
// com.dropbox.client2.a.e): a download cut off by an interrupt or by closing its output stream.
package com.dropbox.client2.a;

public class e extends a_2 {
	/** Bytes written before the transfer was cut off. */
	public final long a;

	public e(long written) {
		super("Download cut off after " + written + " bytes");
		this.a = written;
	}
}
