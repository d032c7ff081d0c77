/*
 * Stores named playlists as lists of track paths in a private JSON file, for example
 * {"Gym":["/music/a.mp3"]}. onCreate loads the file into the playlists map. savePlaylist and
 * deletePlaylist change the map and then rewrite the whole file through savePlaylists, which also
 * requests a backup. A null name stands for "AUTOSAVEPLAYLIST" when saving or reading, and
 * getPlaylistNames leaves that entry out.
 */
package com.lanvemex.temposlowmo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.backup.BackupAgent;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistSettingsService extends Service {

    /**
     * Maps each playlist name to a List of path strings. It stays empty until a load succeeds.
     */
    Map playlists = new HashMap();

    private final IBinder binder = new PlaylistSettingsBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        loadPlaylists();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent){
        return false;
    }

    private void loadPlaylists() {
        // load playlists from file
        try {
            // On a first run there is no file, so FileNotFoundException is logged and the map
            // stays empty.
            FileInputStream input = openFileInput("playlistSettings.json");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int readSize = 0;
            byte[] data = new byte[1024];
            // Reads in 1 KB chunks until read returns -1, collecting the whole file before
            // parsing.
            while((readSize = input.read(data)) != -1){
                buffer.write(data,0,readSize);
            }
            input.close();

            JSONObject jsonObject = new JSONObject(buffer.toString());
            // The map is replaced only after the top-level JSON parses. If one playlist fails to
            // parse, the playlists read before it are kept.
            playlists = new HashMap();
            // names() returns null for an empty JSON object, which leaves no playlists.
            if (jsonObject.names() != null){
                for( int index = 0; index < jsonObject.names().length(); index ++ ){
                    String name = jsonObject.names().getString(index);

                    List tracks = new ArrayList();
                    JSONArray array = jsonObject.getJSONArray(name);
                    for(int trackPathIndex = 0; trackPathIndex < array.length(); trackPathIndex ++ ){
                        tracks.add(array.getString(trackPathIndex));
                    }

                    playlists.put(name, tracks);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("PLAYLIST SETTINGS SERVICE", "error opening playlist settings file", e);
        } catch (IOException e) {
            Log.e("PLAYLIST SETTINGS SERVICE", "error reading playlist settings file", e);
        } catch (JSONException e) {
            Log.e("PLAYLIST SETTINGS SERVICE", "error parsing json in playlist settings file", e);
        }
        Log.i("TRACK SETTINGS SERVICE", "loadPlaylistSettings: " + playlists.size() + " playlist loaded\n" + playlists);
    }

    public void savePlaylists() {
        FileOutputStream output = null;
        try {
            output = openFileOutput("playlistSettings.json", Context.MODE_PRIVATE);
            // Each save rewrites the whole file from the current map.
            output.write(toJson().getBytes());
        } catch (Exception e) {
            Log.e("PLAYLIST SETTINGS SERVICE", "error writing playlist settings", e);
        } finally {
            if (output != null){
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("PLAYLIST SETTINGS SERVICE", "error closing output stream", e);
                }
            }
        }
        // A backup is requested even if writing failed.
        new BackupAgent(this).requestBackup();
        Log.i("PLAYLIST SETTINGS SERVICE", "savePlaylistSettings: " + playlists.size() + " playlist saved\n" + playlists);
    }

    private String toJson() throws JSONException {
        JSONObject jsonPlaylists = new JSONObject();

        for (String name : (Set<String>) playlists.keySet()){
            JSONArray playlist = new JSONArray();
            for(String path : (List<String>) playlists.get(name)){
                playlist.put(path);
            }
            jsonPlaylists.put(name, playlist);
        }

        return jsonPlaylists.toString();
    }

    /**
     * A non-empty list is stored and a null or empty list deletes the playlist. For example,
     * savePlaylist(null, [trackA]) stores trackA's path under "AUTOSAVEPLAYLIST". But
     * savePlaylist(null, []) calls deletePlaylist(null), which removes nothing and only saves.
     */
    public void savePlaylist(String name, List list) {
        if (list != null && !list.isEmpty()){
            if (name == null) name = "AUTOSAVEPLAYLIST";
            List stringList = new ArrayList();
            if (list != null){
                // Only each track's path is kept here; other track state lives in the track
                // settings.
                for (Track t : (List<Track>)list){
                    stringList.add(t.getPath());
                }
            }
            // This replaces any playlist already stored under the same name.
            playlists.put(name, stringList);
            savePlaylists();
        }else{
            deletePlaylist(name);
        }
    }

    public void deletePlaylist(String name){
        if (name != null && playlists.containsKey(name)){
            playlists.remove(name);
        }
        // The file is saved even when no playlist was removed.
        savePlaylists();
    }

    public List getPlaylist(String name){
        if (name == null) name = "AUTOSAVEPLAYLIST";
        // This returns the list held in the map, not a copy, so a caller's changes reach the map
        // and are written at the next save. An unknown name gives null.
        return playlists != null ? (List) playlists.get(name) : null;
    }

    public List getPlaylistNames(){
        // This is a new list, so removing the auto-save name does not touch the map.
        List names = new ArrayList(playlists.keySet());
        names.remove("AUTOSAVEPLAYLIST");
        return names;
    }

}
