package com.lanvemex.temposlowmo.activity;

/**
 * One row of FileChooser: a directory, a file or the ".." entry. TrackListAdapter shows the name as
 * the title, the item count or size as the artist line and the date as the album line.
 */
public class FileChooserItem implements Comparable<FileChooserItem> {
	private String name;
	private String data;
	private String date;
	private String path;
	private String image;
	private boolean directory;

	public FileChooserItem(String name, String data, String date, String path, String image, boolean directory) {
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public String getIcon() {
		return image;
	}

	public String getTitle() {
		return name;
	}

	public String getArtist() {
		return data;
	}

	public String getAlbum() {
		return date;
	}

	/**
	 * Case-insensitive name order.
	 */
	@Override
	public int compareTo(FileChooserItem other) {
		return name.compareToIgnoreCase(other.getName());
	}
}
