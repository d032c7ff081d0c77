/*
 * A folder node in a file listing that carries a display name and a mutable list of child entries,
 * and always reports itself as a directory.
 */
package com.lanvemex.temposlowmo.markers;

import java.util.ArrayList;

public class Directory extends FileEntry {
	private String name;
	private ArrayList subFiles = new ArrayList();

	public Directory(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public ArrayList getSubFiles() {
		return subFiles;
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Equality and hash use only the name, replacing FileEntry's path-based ones, so two
	 * directories with the same name but different paths are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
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
		Directory other = (Directory) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Directory [name=" + name + ", path=" + getPath() + ", subFiles=" + subFiles + "]";
	}
}
