/*
 * Describes one audio file as a FileEntry that is never a directory. It holds metadata, playback
 * settings (tempo, bpm, pitch), a raw list of Marker objects and an Equalizer. toJson and fromJson
 * turn a track into a JSONObject and back; both return null on JSONException. Equality and hash
 * code use the path alone, so two tracks with the same path match whatever their markers or
 * settings.
 */
package com.lanvemex.temposlowmo.markers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Track extends FileEntry {
	private long id;
	private String title;
	private String artist;
	private String album;
	private String albumArtPath;
	/**
	 * Defaults: tempo 1.0, bpm 0 and pitch 0. fromJson keeps these when the stored value is
	 * missing.
	 */
	private float tempo = 1.0f;
	private int bpm = 0;
	private float pitch = 0;
	
	/**
	 * A raw list expected to hold Marker objects; getMarkersOfType and removeMarker cast or
	 * compare entries as Marker.
	 */
	private List markers = new ArrayList();
	/**
	 * Transient and left out of toJson, so it never survives a round trip through JSON.
	 */
	private transient Integer trackIndex;
	private Equalizer equaliser = new Equalizer();

	public Track(){
		
	}
	
	public Track(long id, String path, String title, String artist, String album, String albumArtPath){
		this.id = id;
		this.path = path;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.albumArtPath = albumArtPath;
	}
	
	@Override
	public boolean isDirectory() {
		return false;
	}
	
	public long getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.title;
	}

	public String getDisplayTitle() {
		return this.title;
	}

	public String getArtist() {
		return this.artist;
	}

	public String getAlbum() {
		return this.album;
	}

	/**
	 * Decodes the file again on each call and returns null when no art path is set.
	 */
	public Bitmap getAlbumArt(){
		if (albumArtPath == null){
			return null;
		} else {
			return BitmapFactory.decodeFile(albumArtPath);
		}
	}

	public float getTempo() {
		return tempo;
	}

	public void setTempo(float tempo){
		this.tempo = tempo;
	}

	public int getBpm(){
		return this.bpm;
	}
	
	public void setBpm(int bpm) {
		this.bpm = bpm;
	}
	
	public float getPitch(){
		return this.pitch;
	}
	
	public void setPitch(float pitch){
		this.pitch = pitch;
	}
	
	public void setMarkers(List l){
		this.markers = l;
	}
	
	public void addMarker(Marker m){
		markers.add(m);
	}
	
	/**
	 * Uses the markers' equals through contains and remove, and removes only the first match.
	 */
	public boolean removeMarker(Marker m){
		boolean didIt = false;
		if (markers.contains(m)){
			markers.remove(m);
			didIt = true;
		}
		return didIt;
	}
	
	public List getMarkers(){
		return this.markers;
	}

	/**
	 * putOpt skips null values, so a missing artist, album or art path leaves no key. A NaN tempo
	 * or pitch makes org.json throw, and the whole result is then null.
	 */
	public JSONObject toJson(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			json.put("path", path);
			json.put("title", title);
			json.putOpt("artist", artist);
			json.putOpt("album", album);
			json.putOpt("albumArtPath", albumArtPath);
			json.putOpt("tempo", tempo);
			json.putOpt("bpm", bpm);
			json.putOpt("pitch", pitch);
			json.putOpt("markers", Marker.toJsonArray(markers));
			json.putOpt("eq", equaliser.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * id, path and title are required: if any is missing, the get call throws and null is
	 * returned. optString with a null fallback leaves absent metadata as null.
	 */
	public static Track fromJson(JSONObject json){
		Track t = null;
		try {
			t = new Track(
				json.getLong("id"),
				json.getString("path"), 
				json.getString("title"),
				json.optString("artist", null), 
				json.optString("album", null),
				json.optString("albumArtPath", null)
			);
			
			// optDouble returns NaN for a missing key, so the default tempo of 1.0 is kept.
			if (!Double.isNaN(json.optDouble("tempo"))) {
				t.setTempo((float)json.optDouble("tempo"));
			}
		
			// A stored bpm of 0 and a missing bpm both leave the default of 0.
			if (json.optInt("bpm") != 0) {
				t.setBpm(json.optInt("bpm"));
			}
		
			if (!Double.isNaN(json.optDouble("pitch"))) {
				t.setPitch((float)json.optDouble("pitch"));
			}
			
			if (json.optJSONArray("markers") != null){
				t.setMarkers(Marker.fromJsonArray(json.optJSONArray("markers")));
			}
			
			if (json.optJSONObject("eq") != null){
				t.equaliser = Equalizer.fromJson(json.optJSONObject("eq"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}
	
	@Override
	public String toString() {
		return "Track [id=" + id + ", path=" + path + ", title=" + title
				+ ", artist=" + artist + ", album=" + album + ", tempo= "
				+ tempo + ", bpm= " + bpm + ", pitch= " + pitch + ", markers= " + markers
				+ ", eq= " + equaliser + "]";
	}

	/**
	 * Built from the path only, matching equals. A null path gives 31.
	 */
	@Override
	public int hashCode() {
		return 31 + ((path == null) ? 0 : path.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Track))
			return false;
		
		Track other = (Track) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	/**
	 * Returns a new list in marker order; the type is compared by identity.
	 */
	public List getMarkersOfType(MarkerType type) {
		List l = new ArrayList();
		
		for (Iterator iterator = markers.iterator(); iterator.hasNext();) {
			Marker m = (Marker) iterator.next();
			if (m.getType() == type){
				l.add(m);
			}
		}
		return l;
	}
	
	/**
	 * Takes the first STARTTRACK marker in list order, or 0 when there is none. With start markers
	 * at 12.5 and 3.0 stored in that order, it returns 12.5.
	 */
	public float getStartTime() {
		float time = 0;
        
        List markers = getMarkersOfType(MarkerType.STARTTRACK);
        if (markers != null && markers.size() > 0){
    		Marker m = (Marker) markers.get(0);
    		time = m.getTime();
        }
        
		return time;
	}

	public void setPreAmp(float preAmp) {
		this.equaliser.setPreAmp(preAmp);
	}

	public Equalizer getEqualiser() {
		return equaliser;
	}

	public boolean isEmbedded() {
		return false;
	}

	public boolean isDownloading() {
		return false;
	}

	public void download(TrackListener trackListener) {
	}

	/**
	 * False for a null path or a path whose file does not exist.
	 */
	public boolean isFilePresent() {
		return getPath() != null && new File(getPath()).exists();
	}

	/**
	 * Returns the same object as getEqualiser.
	 */
	public Equalizer getEqualiserSettings() {
		return this.equaliser;
	}
	
	public void setEqualiser(Equalizer eq) {
		this.equaliser = eq;
	}

	public Integer getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(Integer trackIndex) {
		this.trackIndex = trackIndex;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setArtist(String artist) {
		this.artist = artist;
	}


	public void setAlbum(String album) {
		this.album = album;
	}
	
	
	
	
}
