// Stand-in for the Dropbox Core SDK's DropboxAPI.Entry (obfuscated com.dropbox.client2.f): one
// file or folder of the stand-in Dropbox folder (see a_2), with its path, mime type and contents.
package com.dropbox.client2;

import java.util.List;

public class f {
	/** Path from the Dropbox root, starting with "/". */
	public String g;
	/** Mime type by file name; null for a folder. */
	public String k;
	/** Entries of a listed folder, else null. */
	public List o;

	public String a() {
		return g.substring(g.lastIndexOf('/') + 1);
	}
}
