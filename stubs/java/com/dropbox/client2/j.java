// Stand-in for the Dropbox Core SDK's ProgressListener (obfuscated com.dropbox.client2.j):
// told the bytes moved so far and the total as a transfer goes on.
package com.dropbox.client2;

public abstract class j {
	public abstract void a(long bytes, long total);
}
