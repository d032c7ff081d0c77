/*
 * Lets the user pick audio tracks from the device media library and returns them to the caller,
 * browsing either as a folder tree or grouped by album or by artist. onCreate queries MediaStore
 * once through loadTracks and sorts the result, then refreshView builds currentNode for the active
 * viewMode, and the list adapter shows that node's sub-entries. Row taps arrive in trackPicked,
 * which returns the selection, adds to a playlist, or rebuilds currentNode to move through the
 * tree. Folders and groups come from the in-memory tracks list, not from reading the disk. onStart
 * binds and starts TrackSettingsService, and onDestroy stops and unbinds it.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.adapters.TrackAdapter;
import com.lanvemex.temposlowmo.markers.Directory;
import com.lanvemex.temposlowmo.markers.FileEntry;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.TrackSettingsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicLibraryTrackPickerActivity extends Activity {

	/**
	 * Every Track from the MediaStore query, sorted by name in onCreate; folder listings and album
	 * or artist groups are all derived from this list.
	 */
	private ArrayList tracks;

	private ListView trackListView;

	/**
	 * The node shown on screen; trackPicked reads the tapped entry from its sub-files by row
	 * position, so it must be the same node the current adapter was built from.
	 */
	private Directory currentNode;
	private Directory filteredNode;
	/**
	 * Describes the external storage root; refreshView recreates it each time and the album and
	 * artist top levels copy its name and path.
	 */
	private Directory rootNode;

	private TextView currentFolderLevel;

	TrackSettingsService settingsService;

	/**
	 * Tracks picked so far, returned under the "selectedTracks" extra with result code 100.
	 */
	ArrayList selectedTracks;
	/**
	 * Read from the launching intent; when false, the first track tap ends the activity, and when
	 * true, taps add to a playlist until back is pressed.
	 */
	boolean playlistEnabled;

	Button folderButton;
	Button albumButton;
	Button artistButton;

	boolean loaded = false;
			
	/**
	 * Chooses the node that refreshView and trackPicked build; it starts in folder mode.
	 */
	PickerGroupMode viewMode = PickerGroupMode.DIRECTORY;
	
	private ServiceConnection serviceConnection = new MusicServiceConnection(this);
	
	private Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_library_track_picker);

		trackListView = findViewById(R.id.music_library_track_list);
		currentFolderLevel = findViewById(R.id.current_folder_level);
		
		folderButton = findViewById(R.id.music_picker_folder_button);
		albumButton = findViewById(R.id.music_picker_album_button);
		artistButton = findViewById(R.id.music_picker_artist_button);

		Intent intent = getIntent();
		playlistEnabled = intent.getBooleanExtra("playlistEnabled", false);
		selectedTracks = new ArrayList();

		Log.i("MOO2", Environment.getExternalStorageDirectory().getPath());
		
		// Runs the MediaStore query on the main thread during creation, so a large library delays
		// the first frame.
		tracks = (ArrayList) loadTracks();

		for (FileEntry track : (ArrayList<FileEntry>) tracks) {
			Log.i("MOO3", ((Track) track).toString());
		}

		Collections.sort(tracks, new NameComparator(this));

		refreshView();

		Button confirmButton = findViewById(R.id.close_button);
		confirmButton.setOnClickListener(new ConfirmSelectionClickListener(this));

		folderButton.setOnClickListener(new SelectDirectoryGroupClickListener(this));
		albumButton.setOnClickListener(new SelectAlbumGroupClickListener(this));
		artistButton.setOnClickListener(new SelectArtistGroupClickListener(this));

	}

	/**
	 * Rebuilds the view from the top level of the current viewMode, which discards any folder or
	 * group the user had opened.
	 */
	final void refreshView() {
		rootNode = new Directory("/", Environment.getExternalStorageDirectory().getPath());
		
		if (viewMode == PickerGroupMode.DIRECTORY) {
			currentNode = listDirectory(rootNode);
		} else if (viewMode == PickerGroupMode.ALBUM) {
			currentNode = new Directory(rootNode.getName(), rootNode.getPath());
			currentNode.getSubFiles().addAll(groupByAlbum(tracks));
		} else if (viewMode == PickerGroupMode.ARTIST) {
			currentNode = new Directory(rootNode.getName(), rootNode.getPath());
			currentNode.getSubFiles().addAll(groupByArtist(tracks));
		}
		filteredNode = null;
	
		// Strips the storage root from the shown path, so a node under the root at
		// "/storage/emulated/0/Music" is shown as "/Music" and the root itself becomes "" and then
		// "/".
		String nodePath = currentNode.getPath().replaceFirst(Environment.getExternalStorageDirectory().getPath(), "");
		if ( ! nodePath.startsWith("/")) { nodePath = "/" + nodePath; }
		currentFolderLevel.setText(nodePath);
		
		TrackAdapter adapter = new TrackAdapter(this, currentNode);
		trackListView.setAdapter(adapter);

	}

	/**
	 * Makes one Directory per album, with the album name as its name and the track's artist as its
	 * path; a null or empty album is named "NULL", the same fallback that tracksOfAlbum matches
	 * on.
	 */
	private List groupByAlbum(ArrayList tracks) {

		List albums = new ArrayList();

		for (FileEntry track : (ArrayList<FileEntry>) tracks) {
			String albumName = ((Track) track).getAlbum() != null && ! ((Track) track).getAlbum().isEmpty() ? ((Track) track).getAlbum() : "NULL";
			Directory album = new Directory(albumName, ((Track) track).getArtist());

			// Removing duplicates depends on Directory's equals, so whether two same-named albums
			// by different artists merge is decided there.
			if ( ! albums.contains(album)) {
				albums.add(album);
			}
		}

		Collections.sort(albums, new AscendingTitleComparator(this));

		return albums;
	}
	private List groupByArtist(ArrayList tracks) {

		List artists = new ArrayList();
		
		for (FileEntry track : (ArrayList<FileEntry>) tracks) {
			// Null, empty, "<unknown>" or "unknown" in any case all map to "Unknown Artist";
			// tracksOfArtist applies the same rule, so a group's name always matches its tracks.
			String name = ((Track) track).getArtist() != null && ! ((Track) track).getArtist().isEmpty() && ! ((Track) track).getArtist().equalsIgnoreCase("<unknown>") && ! ((Track) track).getArtist().equalsIgnoreCase("unknown") ? ((Track) track).getArtist() : "Unknown Artist";
			Directory artist = new Directory(name, ((Track) track).getArtist());

			if ( ! artists.contains(artist)) {
				artists.add(artist);
			}			
		}

		Collections.sort(artists, new TitleOrderComparator(this));

		return artists;
	}
	
	/**
	 * Selects tracks by album name alone, so tracks from same-named albums by different artists
	 * all appear together, ordered by track number and then name.
	 */
	private List tracksOfAlbum(FileEntry album, ArrayList tracks) {
		Log.i("MOO5", album.getName());
		if (album.getName().equals("The Dark Side of the Moon (Deluxe Experience Version) [Remastered]")) {
			Log.i("MOO5", "DS");
		}
		
		List albumTracks = new ArrayList();
		
		for (FileEntry track : (ArrayList<FileEntry>) tracks) {
			String albName = ((Track) track).getAlbum() != null && ! ((Track) track).getAlbum().isEmpty() ? ((Track) track).getAlbum() : "NULL";
			if (album.getName().equals(albName)) {
				albumTracks.add(track);
			}
		}
		
		Collections.sort(albumTracks, new TrackNumberThenNameComparator(this));
		
		return albumTracks;
	}
	private List tracksOfArtist(FileEntry artist, ArrayList tracks) {
		
		List artistTracks = new ArrayList();
		
		for (FileEntry track : (ArrayList<FileEntry>) tracks) {
			String artistName = ((Track) track).getArtist() != null && ! ((Track) track).getArtist().isEmpty() && ! ((Track) track).getArtist().equalsIgnoreCase("<unknown>") && ! ((Track) track).getArtist().equalsIgnoreCase("unknown") ? ((Track) track).getArtist() : "Unknown Artist";
			if (artist.getName().equals(artistName)) {
				artistTracks.add(track);
			}
		}
		
		Collections.sort(artistTracks, new SimpleTitleComparator(this));
		
		return artistTracks;
	}

	/**
	 * Lists one folder level from the track paths; a subfolder appears only if some track lies
	 * somewhere beneath it, and a ".." entry pointing to the parent is added everywhere except at
	 * the storage root.
	 */
	private Directory listDirectory(Directory entryDirectory) {

		if (entryDirectory.getName().equals("Every Kingdom (Deluxe Edition)")) {
			Log.i("MOO3", "bh");
		}
		Log.i("MOO3", "populateDirectory name: " + entryDirectory.getName() + ", path: " + entryDirectory.getPath());

		Directory resultNode = new Directory(entryDirectory.getName(), entryDirectory.getPath());

		if ( ! entryDirectory.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath())) {
			resultNode.getSubFiles().add(new Directory("..", parentPath(entryDirectory.getPath()))); 
		}

		for (FileEntry trackEntry : (ArrayList<FileEntry>) tracks) {

			Track track = (Track) trackEntry;
			String trackPath = track.getPath();
			// Matches only at a path boundary: for folder "/sdcard/Music", "/sdcard/Music/a.mp3"
			// matches but "/sdcard/Music2/a.mp3" does not, because the character right after the
			// prefix must be "/" unless the folder path already ends in "/".
			if (trackPath.startsWith(entryDirectory.getPath()) && (entryDirectory.getPath().endsWith("/") || trackPath.startsWith("/", entryDirectory.getPath().length()))) {
				String subPath = trackPath.substring(entryDirectory.getPath().length());

				String segment = firstPathSegment(subPath);

				// A null segment means the track sits directly in this folder, e.g. subPath
				// "/a.mp3"; "/Rock/a.mp3" yields the subfolder "Rock" instead.
				if (segment == null) {
					resultNode.getSubFiles().add(track);
					Log.i("MOO3", "populateDirectory add track: " + track.getName());
				} else {
					// Joins parent and segment with exactly one slash whether or not the parent
					// path ends in "/".
					Directory directory = new Directory(segment, entryDirectory.getPath() + ( entryDirectory.getPath().endsWith("/") ? "" : "/") + segment);
					if ( ! resultNode.getSubFiles().contains(directory)) {
						resultNode.getSubFiles().add(directory);
					}
					Log.i("MOO3", "populateDirectory add directory name: " + directory.getName() + ", path: " + directory.getPath());
				}
			}
		}

		Collections.sort(resultNode.getSubFiles(), new TypeThenTitleComparator(this));
		
		return resultNode;
	}

	/**
	 * Returns the first name of the path, skipping one leading slash, but only when another slash
	 * follows it: "/Rock/a.mp3" and "Rock/a.mp3" give "Rock", while "/a.mp3" and "a.mp3" give
	 * null, which marks a file rather than a folder.
	 */
	private String firstPathSegment(String path) {
		int start = 0;
		String result = null;
		if (path != null) {
			int index = path.indexOf("/");
			if (index == 0) {
				start = 1;
				index = path.indexOf("/", 1);
			}
			if (start < index) {
				result = path.substring(start, index);
			}
			if (result != null) {
				result = result.trim();
			}
		}
		return result;
	}

	/**
	 * Drops trailing slashes and keeps everything from the last slash onward, so "/sdcard/Music/"
	 * gives "/Music" with its leading slash.
	 */
	private String trailingName(String path) {
		String result = null;
		if (path != null) {
			if (path.endsWith("/")) { path = path.replaceAll("/+$", ""); }
			result = path.substring(path.lastIndexOf("/"));
		}
		return result;
	}

	/**
	 * Drops trailing slashes and everything from the last slash on, e.g. "/sdcard/Music/Rock/"
	 * gives "/sdcard/Music".
	 */
	private String parentPath(String path) {
		String result = null;
		if (path != null) {
			if (path.endsWith("/")) { path = path.replaceAll("/+$", ""); }
			result = path.substring(0, path.lastIndexOf("/"));
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs every time the activity becomes visible; the null check binds and starts
		// the service only on the first call.
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, TrackSettingsService.class);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(serviceIntent);
		}
		
	}

	@Override
	protected void onDestroy() {
		stopService(serviceIntent);
		unbindService(serviceConnection);
		settingsService = null;
		super.onDestroy();
	}

	/**
	 * Collects all external audio rows whose MIME type is one of five types into Tracks; a null
	 * cursor, zero rows or a SQLiteDiskIOException all yield an empty list, with a toast for the
	 * last two.
	 */
	public List loadTracks() {
		List trackList = new ArrayList();

		ContentResolver contentResolver = getContentResolver();
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The order must match the five "=?" placeholders in the selection; mp3, m4a and wav types
		// are looked up from MimeTypeMap, and the other two are given literally.
		String[] params = new String[] {
				MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"),
				"audio/3gpp", 
				"audio/mp4"
		};

		try {
			// A null projection asks for all columns and a null sort order leaves ordering to the
			// provider.
			Cursor audioCursor = queryMediaSafely(
					contentResolver, 
					uri,
					// fields
					null,
					// query
					MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE
							+ "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=?",
					params, 
					null);

			if (audioCursor != null) {
				int cur_fileCount = audioCursor.getCount();
				if (cur_fileCount > 0 && audioCursor.moveToFirst()) {

					int titleColumn = audioCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
					int idColumn = audioCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

					int artistColumn = audioCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);

					int albumColumn = audioCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);

					// getColumnIndex gives -1 for an absent column; only the album art column is
					// checked for that, at the albumArtPath line.
					int albumArtColumn = audioCursor.getColumnIndex(android.provider.MediaStore.Audio.AlbumColumns.ALBUM_ART);

					// DATA and TRACK are required: getColumnIndexOrThrow raises
					// IllegalArgumentException, which the SQLiteDiskIOException handler does not
					// catch.
					int dataColumn = audioCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA);

                    final int trackColumn = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);

					int i = 0;
					do {
						long thisid = audioCursor.getLong(idColumn);
						String thisPath = audioCursor.getString(dataColumn);
						Log.i("MOO2", thisPath);
						String thisTitle = audioCursor.getString(titleColumn);
						String thisArtist = audioCursor.getString(artistColumn);
						String thisAlbum = audioCursor.getString(albumColumn);
                        String trackNoStr = audioCursor.getString(trackColumn);
						// The track number stays 0 when TRACK is null or not numeric, because
						// Integer.parseInt throws NumberFormatException for both; "7" gives 7.
						Integer trackNo = 0;
						try {
							trackNo = Integer.parseInt(trackNoStr);
							Log.i("MOO2", "trackNo: " + trackNo + ", trackNo: " + trackNo);
						} catch (NumberFormatException nfe) {}
						// A title that equals the artist clears the artist, so by-artist grouping
						// then files that track under "Unknown Artist".
						if (thisTitle.equals(thisArtist)) {
							thisArtist = "";
						}

						String albumArtPath = albumArtColumn == -1 ? null : audioCursor.getString(albumArtColumn);

						Track foundTrack = new Track(thisid, thisPath, thisTitle, thisArtist, thisAlbum, albumArtPath);
						foundTrack.setTrackIndex(trackNo);
						trackList.add(foundTrack);
						System.out.println(foundTrack);

						i++;
					} while (audioCursor.moveToNext());

					Log.i("trackCount", i + "");
				} else {
					Toast.makeText(this, "Unable to find any supported audio files (mp3, mp4, m4a, 3gpp or wav)", Toast.LENGTH_SHORT).show();
				}

				audioCursor.close();
			}
		} catch (SQLiteDiskIOException sde) {
			Toast.makeText(this, "Error, unable to access audio files", Toast.LENGTH_SHORT).show();
		}

		return trackList;
	}

	/**
	 * Handles taps on list rows, where the view's tag holds the row index; it toggles the row's
	 * checkbox first, then either returns or collects the track or, for a directory entry, opens
	 * it according to viewMode.
	 */
	public void trackPicked(View view) {
		CheckBox selectedCheckBox = view.findViewById(R.id.track_selected);
		selectedCheckBox.toggle();
		FileEntry entry = ((FileEntry[]) currentNode.getSubFiles().toArray(new FileEntry[currentNode.getSubFiles().size()])) [Integer.parseInt(view.getTag().toString())];

		if (entry.isDirectory() == false) {
			if (playlistEnabled == false) {
				// close view and return selected tracks
				if (selectedCheckBox.isChecked()) {
					if (! selectedTracks.contains(entry)) {
						selectedTracks.add((Track) entry);					
					}
				} else {
					if (selectedTracks.contains(entry)) {
						selectedTracks.remove(entry);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("selectedTracks", selectedTracks);
	
				setResult(100, intent);
	
				finish();
			} else {
				// add selected item to set and show toast
				if ( ! selectedTracks.contains(entry)) {
					selectedTracks.add((Track) entry);
					Toast.makeText(this, entry.getName() + " added to playlist.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,  "Track already added to playlist.", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (viewMode == PickerGroupMode.DIRECTORY) {
				if (entry.getName().equals("..")) {
					// A ".." entry in folder mode carries the parent path; that path is re-listed,
					// with a name taken from trailingName.
					currentNode = listDirectory(new Directory(trailingName(entry.getPath()), entry.getPath()));
				} else {
					currentNode = listDirectory((Directory) entry);
				}
				
				String nodePath = currentNode.getPath().replaceFirst(Environment.getExternalStorageDirectory().getPath(), "");
				if ( ! nodePath.startsWith("/")) { nodePath = "/" + nodePath; }
				currentFolderLevel.setText(nodePath);
			} else if (viewMode == PickerGroupMode.ALBUM) {
				if (entry.getName().equals("..")) {
					// In album and artist modes ".." has the path ".." and always leads back to
					// the full list of groups, with the header cleared.
					currentNode = new Directory(rootNode.getName(), rootNode.getPath());
					currentNode.getSubFiles().addAll(groupByAlbum(tracks));
					currentFolderLevel.setText("");
				} else {
					// The new node copies the group's path, which for groups built here is the raw
					// artist string.
					currentNode = new Directory(entry.getName(), entry.getPath());
					currentNode.getSubFiles().add(new Directory("..", ".."));
					currentNode.getSubFiles().addAll(tracksOfAlbum(entry, tracks));
					currentFolderLevel.setText(entry.getName());
				}
			} else if (viewMode == PickerGroupMode.ARTIST) {
				if (entry.getName().equals("..")) {
					currentNode = new Directory(rootNode.getName(), rootNode.getPath());
					currentNode.getSubFiles().addAll(groupByArtist(tracks));
					currentFolderLevel.setText("");
				} else {
					currentNode = new Directory(entry.getName(), entry.getPath());
					currentNode.getSubFiles().add(new Directory("..", ".."));
					currentNode.getSubFiles().addAll(tracksOfArtist(entry, tracks));
					currentFolderLevel.setText(entry.getName());
				}
			}
			
			TrackAdapter adapter = new TrackAdapter(this, currentNode);
			trackListView.setAdapter(adapter);
		}
	}

	// Returns null when there is no resolver or the query is not supported
	private static Cursor queryMediaSafely(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (resolver != null) {
			try {
				// ContentResolver.query can itself return null, which the caller handles like the
				// caught UnsupportedOperationException; a returned cursor must be closed by the
				// caller.
				cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
			} catch (UnsupportedOperationException ignored) {}
		}
		return cursor;
	}

	/**
	 * The layout's "Files" button: browse the file system instead (FileExplorerActivity shows
	 * this layout too and opens its chooser from the same button). The explorer's pick is forwarded
	 * to whoever started this picker.
	 */
	public void getfile(View view) {
		startActivity(new Intent(this, FileExplorerActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only playlist mode sets a result here; in single-pick mode the caller gets the default
		// cancelled result.
		if (playlistEnabled) {
			Intent intent = new Intent();
			intent.putExtra("selectedTracks", selectedTracks);
			setResult(100, intent);
		}
		finish();
	}

}
