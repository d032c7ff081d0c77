// Stand-in for the Dropbox Core SDK's DropboxAPI (obfuscated com.dropbox.client2.a_2) and the
// Dropbox server behind it, which can't be had here. The "Dropbox" is a folder of this machine:
// the system property dropbox.folder names it (default target/dropbox, made when missing).
// Listing, download with progress and upload work on that folder for real, for a linked session.
package com.dropbox.client2;

import com.dropbox.client2.a.c;
import com.dropbox.client2.a.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("m4a", "audio/mp4");
		MIME_TYPES.put("mp4", "audio/mp4");
		MIME_TYPES.put("wav", "audio/wav");
		MIME_TYPES.put("aac", "audio/aac");
		MIME_TYPES.put("aif", "audio/x-aiff");
		MIME_TYPES.put("aiff", "audio/x-aiff");
	}

	private final com.dropbox.client2.android.a_2 session;

	public a_2(com.dropbox.client2.android.a_2 session) {
		this.session = session;
	}

	/** The session. */
	public com.dropbox.client2.android.a_2 a() {
		return session;
	}

	/** Metadata of path; with list, a folder's entries sorted by name. */
	public f a(String path, int fileLimit, String hash, boolean list, String rev) throws c {
		File file = file(path);
		f entry = entry(file, path);
		if (list && file.isDirectory()) {
			String[] names = file.list();
			Arrays.sort(names);
			entry.o = new ArrayList<f>();
			for (String name : names) {
				entry.o.add(entry(new File(file, name), (path.endsWith("/") ? path : path + "/") + name));
			}
		}
		return entry;
	}

	/** getFile: copies the file at path to out, telling listener the progress. */
	public f a(String path, String rev, OutputStream out, j listener) throws c, e {
		File file = file(path);
		if (!file.isFile()) {
			throw new c("404 Not Found: " + path);
		}
		long total = file.length();
		long done = 0;
		byte[] buffer = new byte[8192];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (Thread.currentThread().isInterrupted()) {
						throw new e(done);
					}
					try {
						out.write(buffer, 0, n);
					} catch (IOException cut) {
						throw new e(done);
					}
					done += n;
					if (listener != null) {
						listener.a(done, total);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new c("Reading " + path + " failed", ex);
		}
		return entry(file, path);
	}

	/** putFileOverwrite: writes length bytes of in to path, telling listener the progress. */
	public f a(String path, InputStream in, long length, j listener) throws c {
		File file = file(path);
		file.getParentFile().mkdirs();
		long done = 0;
		byte[] buffer = new byte[8192];
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				int n;
				while (done < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (listener != null) {
						listener.a(done, length);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			throw new c("Writing " + path + " failed", ex);
		}
		return entry(file, path);
	}

	private File file(String path) throws c {
		if (!session.h()) {
			throw new c("401 Unauthorized: the session is not linked");
		}
		File root = new File(System.getProperty("dropbox.folder", "target/dropbox"));
		root.mkdirs();
		File file = new File(root, path);
		return file;
	}

	private static f entry(File file, String path) throws c {
		if (!file.exists()) {
			throw new c("404 Not Found: " + path);
		}
		f entry = new f();
		entry.g = path;
		if (!file.isDirectory()) {
			String name = file.getName();
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			entry.k = MIME_TYPES.get(ext);
			if (entry.k == null) {
				entry.k = URLConnection.getFileNameMap().getContentTypeFor(name);
			}
			if (entry.k == null) {
				entry.k = "application/octet-stream";
			}
		}
		return entry;
	}
}
