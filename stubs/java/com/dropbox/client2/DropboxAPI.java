// Stand-in for the Dropbox Core SDK's DropboxAPI (com.dropbox.client2.DropboxAPI) and the
// Dropbox server behind it, which can't be had here. The "Dropbox" is a folder of this machine:
// the system property dropbox.folder names it (default target/dropbox, made when missing).
// Listing, download with progress and upload work on that folder for real, for a linked session.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropboxAPI {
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

	private final AndroidAuthSession session;

	public DropboxAPI(AndroidAuthSession session) {
		this.session = session;
	}

	/** The session. */
	public AndroidAuthSession getSession() {
		return session;
	}

	/** Metadata of path; with list, a folder's entries sorted by name. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxServerException {
		File file = file(path);
		Entry entry = entry(file, path);
		if (list && file.isDirectory()) {
			String[] names = file.list();
			Arrays.sort(names);
			entry.contents = new ArrayList<Entry>();
			for (String name : names) {
				entry.contents.add(entry(new File(file, name), (path.endsWith("/") ? path : path + "/") + name));
			}
		}
		return entry;
	}

	/** Copies the file at path to out, telling listener the progress. */
	public Entry getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxServerException, DropboxPartialFileException {
		File file = file(path);
		if (!file.isFile()) {
			throw new DropboxServerException("404 Not Found: " + path);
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
						throw new DropboxPartialFileException(done);
					}
					try {
						out.write(buffer, 0, n);
					} catch (IOException cut) {
						throw new DropboxPartialFileException(done);
					}
					done += n;
					if (listener != null) {
						listener.onProgress(done, total);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new DropboxServerException("Reading " + path + " failed", ex);
		}
		return entry(file, path);
	}

	/** Writes length bytes of in to path, telling listener the progress. */
	public Entry putFileOverwrite(String path, InputStream in, long length, ProgressListener listener) throws DropboxServerException {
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
						listener.onProgress(done, length);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			throw new DropboxServerException("Writing " + path + " failed", ex);
		}
		return entry(file, path);
	}

	private File file(String path) throws DropboxServerException {
		if (!session.isLinked()) {
			throw new DropboxServerException("401 Unauthorized: the session is not linked");
		}
		File root = new File(System.getProperty("dropbox.folder", "target/dropbox"));
		if (!root.isDirectory() && !root.mkdirs()) {
			// The folder stands for the server: a folder that can't be had is a server that can't be reached.
			throw new DropboxServerException("Dropbox can't be reached", new ConnectException(root.getPath()));
		}
		return new File(root, path);
	}

	private static Entry entry(File file, String path) throws DropboxServerException {
		if (!file.exists()) {
			throw new DropboxServerException("404 Not Found: " + path);
		}
		Entry entry = new Entry();
		entry.path = path;
		if (!file.isDirectory()) {
			String name = file.getName();
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			entry.mimeType = MIME_TYPES.get(ext);
			if (entry.mimeType == null) {
				entry.mimeType = URLConnection.getFileNameMap().getContentTypeFor(name);
			}
			if (entry.mimeType == null) {
				entry.mimeType = "application/octet-stream";
			}
		}
		return entry;
	}

	// Stand-in for the Dropbox Core SDK's DropboxAPI.Entry: one file or folder of the stand-in
	// Dropbox folder, with its path, mime type and contents.
	public static class Entry {
		/** Path from the Dropbox root, starting with "/". */
		public String path;
		/** Mime type by file name; null for a folder. */
		public String mimeType;
		/** Entries of a listed folder, else null. */
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}
}
