/*
 * A track whose audio lives on Dropbox. It adds the remote path and writes it to and reads it from
 * JSON together with the base track fields. It downloads through a DropboxService and raises a
 * downloading flag that DropboxTrackCallback clears when the download ends.
 */
package com.lanvemex.temposlowmo.markers;

import android.util.Log;

import com.lanvemex.temposlowmo.service.DropboxService;

import org.json.JSONException;
import org.json.JSONObject;

public class DropboxTrack extends Track {
	/**
	 * Transient, so Java serialisation does not keep it, and fromJson does not set it either;
	 * setDropboxService must run before download.
	 */
	transient public DropboxService dropboxService;
	/**
	 * Package-private so DropboxTrackCallback, in the same package, can reset it.
	 */
	boolean downloading;
	private String dropboxPath;

	public DropboxTrack(long id, String path, String title, String artist,
			String album, String albumArtPath, String dropboxPath) {
		super(id, path, title, artist, album, albumArtPath);
		this.dropboxPath = dropboxPath;
	}

	public void setDropboxService(DropboxService dropboxService) {
		this.dropboxService = dropboxService;
	}

	@Override
	public void download(TrackListener listener) {
		if(dropboxService == null) {
			throw new IllegalStateException("dropboxService is not set on DropboxTrack");
		}
		// Set before the download starts so isDownloading reports true while it runs. The callback
		// clears it.
		downloading = true;
		dropboxService.downloadTrack(this.getDisplayTitle(), dropboxPath,
				new DropboxTrackCallback(this, listener));
	}

	@Override
	public boolean isEmbedded() {
		return true;
	}

	@Override
	public boolean isDownloading() {
		return downloading;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("dropboxPath", dropboxPath);
			// The "type" value is written next to the base fields so the stored object records
			// that it is a Dropbox track.
			json.put("type", "dropbox");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public static DropboxTrack fromJson(JSONObject json) {
		DropboxTrack track = null;

		try {
			// id, path, title and dropboxPath are required: a missing one throws JSONException and
			// the method returns null.
			track = new DropboxTrack(json.getLong("id"), json.getString("path"), json.getString("title"), json
					.optString("artist", null), json.optString("album", null), json.optString("albumArtPath", null),
					json.getString("dropboxPath"));
			// optDouble yields NaN for an absent key, so tempo and pitch keep their defaults
			// unless present; a bpm of 0 is likewise treated as absent.
			if (!Double.isNaN(json.optDouble("tempo"))) {
				track.setTempo((float) json.optDouble("tempo"));
			}
			if (json.optInt("bpm") != 0) {
				track.setBpm(json.optInt("bpm"));
			}
			if (!Double.isNaN(json.optDouble("pitch"))) {
				track.setPitch((float) json.optDouble("pitch"));
			}
			if (json.optJSONArray("markers") != null) {
				track.setMarkers(Marker.fromJsonArray(json.optJSONArray("markers")));
			}
			if (json.optJSONObject("eq") != null) {
				track.setEqualiser(Equalizer.fromJson(json.optJSONObject("eq")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.w("DropboxTrack", json.toString());
			track = null;
		}

		return track;
	}

	@Override
	public String toString() {
		return "DropboxTrack [id=" + getId() + ", path=" + getPath() + ", title=" + getDisplayTitle() + ", artist="
				+ getArtist() + ", album=" + getAlbum() + ", tempo= " + getTempo() + ", bpm= " + getBpm() + ", pitch= "
				+ getPitch() + ", markers= " + getMarkers() + ", eq= " + getEqualiserSettings() + ", dropboxPath= "
				+ dropboxPath + "]";
	}
}
