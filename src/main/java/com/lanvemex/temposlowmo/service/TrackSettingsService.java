/*
 * Stores the per-track settings as a JSON array in a private file, and keeps them in memory as a
 * set of Track objects. onCreate rebuilds the set through TrackJsonParser. addTrack, onUnbind and
 * direct saveTracks calls rewrite the file, and each rewrite requests a backup. addTrack returns
 * the instance already in the set when an equal track exists, so callers share one object whose
 * changes go out with the next save. findTrack looks a track up by its exact path.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSettingsService extends Service {

    /**
     * The HashSet uses Track's equals and hashCode to spot duplicates.
     */
    Set tracks = new HashSet();

    private final IBinder binder = new TrackSettingsBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        loadTracks();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent){
        saveTracks();
        return false;
    }

    public Track addTrack(Track track){
        // This save keeps the settings of the tracks already in the set; a newly added track is
        // saved once it is in the set.
        saveTracks();
        // A Set has no get, so the loop finds the stored instance that equals the new track. The
        // loaded settings live on that instance. If no match turns up, the argument itself is
        // returned.
        if (tracks.contains(track)){
            Iterator iterator = tracks.iterator();
            while (iterator.hasNext()){
                Track trackInSet = (Track)iterator.next();
                if (trackInSet.equals(track)){
                    return trackInSet;
                }
            }
            return track;
        } else {
            // A new track is saved at once, so it stays on disk even if the service is never
            // unbound.
            tracks.add(track);
            saveTracks();
            return track;
        }
    }

    /**
     * A linear search that compares path strings exactly. A null path or no match gives null.
     */
    public Track findTrack(String trackPath) {

        if (trackPath != null){
            Iterator iterator = tracks.iterator();
            while (iterator.hasNext()){
                Track t = (Track)iterator.next();
                if (trackPath.equals(t.getPath())){
                    return t;
                }
            }
        }
        return null;
    }

    private void loadTracks() {

        // load track set from file
        try {
            FileInputStream input = openFileInput("trackSettings.json");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int readSize = 0;
            byte[] data = new byte[1024];
            while((readSize = input.read(data)) != -1){
                buffer.write(data,0,readSize);
            }
            input.close();

            JSONArray jsonArray = new JSONArray(buffer.toString());
            // The set is replaced only after the array parses. Entries that TrackJsonParser
            // returns as null are skipped.
            tracks = new HashSet();
            for( int index = 0; index < jsonArray.length(); index ++ ){
                Track track = TrackJsonParser.parse((JSONObject)jsonArray.get(index));
                if (track != null){
                    tracks.add(track);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("TRACK SETTINGS SERVICE", "error opening track settings file", e);
        } catch (IOException e) {
            Log.e("TRACK SETTINGS SERVICE", "error reading track settings file", e);
        } catch (JSONException e) {
            Log.e("TRACK SETTINGS SERVICE", "error parsing json in track settings file", e);
        }
        Log.i("TRACK SETTINGS SERVICE", "loadTrackSettings: " + tracks.size() + " track loaded\n" + tracks);
    }

    public void saveTracks() {
        FileOutputStream output = null;
        try {
            output = openFileOutput("trackSettings.json", Context.MODE_PRIVATE);
            // Every save writes out the whole set.
            output.write(toJson().getBytes());
        } catch (Exception e) {
            Log.e("TRACK SETTINGS SERVICE", "error writing track settings", e);
        } finally {
            if (output != null){
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("TRACK SETTINGS SERVICE", "error closing output stream", e);
                }
            }
        }
        // A backup is requested even if writing failed.
        new BackupAgent(this).requestBackup();
        Log.i("TRACK SETTINGS SERVICE", "saveTrackSettings: " + tracks.size() + " track saved\n" + tracks);
    }

    private String toJson() {
        JSONArray jsonArray = new JSONArray();

        for (Track track : (Set<Track>) tracks){
            // Each track writes its own JSON object, and loadTracks reads these back through
            // TrackJsonParser.
            jsonArray.put(track.toJson());
        }

        return jsonArray.toString();
    }

}
