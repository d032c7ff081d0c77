/*
 * Base type for entries in a file listing, holding a path that subclasses assign directly.
 */
package com.lanvemex.temposlowmo.markers;

import java.io.Serializable;

public abstract class FileEntry implements Serializable {
	protected String path;

	public String getPath() {
		return path;
	}
	public abstract boolean isDirectory();
	public abstract String getName();
	
	/**
	 * Equality requires the exact same class and the same path, with null paths matching each
	 * other; Directory replaces this with name-based equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileEntry other = (FileEntry) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "File [path=" + path + "]";
	}
}
