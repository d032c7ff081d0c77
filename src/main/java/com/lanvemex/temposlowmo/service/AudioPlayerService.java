package com.lanvemex.temposlowmo.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.PreferenceStore;
import com.lanvemex.temposlowmo.activity.MainActivity;
import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.MarkerType;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.markers.TrackListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bound service that owns the playlist, the current index and a lazily created BassPlayerService.
 * It broadcasts every state change to AudioPlayerListener instances by reflection, and most calls
 * do nothing until a track has been played.
 */
public class AudioPlayerService extends Service implements BassPlayerListener {
    public DropboxService dropboxService;
    private boolean loopEnabled;
    private boolean playlistInstalled;
    private boolean playlistEnabled;
    private String loadedPlaylistName;
    TrackSettingsService trackSettingsService;
    private Intent dropboxIntent;
    private Intent trackSettingsIntent;
    private boolean playWhenReady;
    private List playlist = new ArrayList();
    boolean started = false;
    private BassPlayerService playerService;
    Handler handler = new Handler();
    TrackDownloader downloader = new TrackDownloader(this);
    // Keeps preloading upcoming playlist tracks as downloads finish
    TrackListener playlistListener = new TrackListener() {
        public void onTrackReady(Track track) {
            preloadNextTracks();
        }

        public void onTrackProgress(long percent, Track track) {
        }

        public void onTrackLoadFailed(Track track, Exception e) {
        }

        public void onTrackSaveFailed(Track track, Exception e) {
        }
    };
    private final IBinder binder = new AudioPlayerBinder(this);
    ArrayList<AudioPlayerListener> listeners = new ArrayList();
    private ServiceConnection trackSettingsConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            trackSettingsService = ((TrackSettingsBinder) paramIBinder).getService();
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
            trackSettingsService = null;
        }
    };
    private ServiceConnection dropboxConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            dropboxService = ((DropboxBinder) paramIBinder).getService();
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
            dropboxService = null;
        }
    };
    /**
     * Position of the current track in playlist. Several methods call playlist.get(index)
     * unchecked, so an empty playlist must not reach them.
     */
    int index;

    public List getPlaylist() {
        // Shallow copy, so callers can reorder or trim it without touching the service's list.
        return new ArrayList(this.playlist);
    }

    public boolean isLoopEnabled() {
        return this.loopEnabled;
    }

    public void toggleLoop() {
        this.loopEnabled = (!this.loopEnabled);
        notifyListeners(getListenerMethod("onAudioPlayerLoopEnabled", new Class[]{Boolean.TYPE}), new Object[]{Boolean.valueOf(this.loopEnabled)});
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent paramIntent) {
        // The last client is gone, so stop and release audio; the next playback creates a new
        // player. Returning false means onRebind is not called for later binds.
        if (this.playerService != null) {
            this.playerService.pause();
            this.playerService.release();
            this.playerService = null;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // Each companion service is bound and started only once. Being both started and bound
        // keeps it running until onDestroy stops it.
        if (this.trackSettingsIntent == null) {
            this.trackSettingsIntent = new Intent(this, TrackSettingsService.class);
            bindService(this.trackSettingsIntent, this.trackSettingsConnection, Context.BIND_AUTO_CREATE);
            startService(this.trackSettingsIntent);
        }
        if (this.dropboxIntent == null) {
            this.dropboxIntent = new Intent(this, DropboxService.class);
            bindService(this.dropboxIntent, this.dropboxConnection, Context.BIND_AUTO_CREATE);
            startService(this.dropboxIntent);
        }
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.index = 0;
        PreferenceStore localPreferenceStore = new PreferenceStore(this);
        // Playlist state survives restarts through preferences. With the defaults, enabled is true
        // and installed is false, so isPlaylistActive() stays false until
        // setPlaylistInstalled(true).
        this.loadedPlaylistName = localPreferenceStore.getString("MAIN_PREFERENCES", "loadedPlaylist", null);
        this.playlistEnabled = localPreferenceStore.getBoolean("MAIN_PREFERENCES", "playlistEnabled", true);
        this.playlistInstalled = localPreferenceStore.getBoolean("MAIN_PREFERENCES", "playlistInstalled", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onStartCommand ran first, since both intents are created there.
        stopService(this.trackSettingsIntent);
        unbindService(this.trackSettingsConnection);
        this.trackSettingsService = null;
        stopService(this.dropboxIntent);
        unbindService(this.dropboxConnection);
        this.dropboxService = null;
        this.dropboxIntent = null;
    }

    public void setPlaylist(List list) {
        // With a playlist active, new tracks are appended and the current track stays put.
        // Otherwise the list is replaced and the index restarts at 0.
        if (this.playlist.isEmpty()) {
            this.index = 0;
        }
        if (isPlaylistActive()) {
            this.playlist.addAll(list);
        } else {
            this.index = 0;
            this.playlist.clear();
            this.playlist.addAll(list);
        }
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
    }

    public void playTrack(boolean paramBoolean) {
        playTrack(paramBoolean, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playTrack(boolean paramBoolean1, boolean paramBoolean2) {
        this.playWhenReady = paramBoolean1;
        // Throws IndexOutOfBoundsException when the playlist is empty or the index is out of
        // range.
        Track localTrack = (Track) this.playlist.get(this.index);
        if (localTrack.isFilePresent()) {
            // When the settings service is bound, the track it returns is played instead of the
            // raw playlist entry.
            if (this.trackSettingsService != null) {
                startPlayback(this.trackSettingsService.addTrack(localTrack), paramBoolean2);
            } else {
                startPlayback(localTrack, paramBoolean2);
            }
            preloadNextTracks();
        } else {
            Log.i("AUDIO PLAYER SERVICE", "Track not downloaded");
            // Index at request time. On completion the retry reads playWhenReady as it is then,
            // and passes true as the second flag.
            final int i = this.index;
            this.downloader.download(localTrack, new TrackListener() {
                public void onTrackReady(Track paramTrack) {
                    // Called on the download thread; the retry runs on the service's own thread.
                    handler.post(new Runnable() {
                        public void run() {
                            // Only start if the selection has not moved on meanwhile
                            if (i == index) {
                                playTrack(playWhenReady);
                            }
                        }
                    });
                }

                public void onTrackProgress(long percent, Track paramTrack) {
                }

                public void onTrackLoadFailed(Track paramTrack, Exception e) {
                }

                public void onTrackSaveFailed(Track paramTrack, Exception e) {
                }
            });
        }
    }

    final void preloadNextTracks() {
        // Fetches at most one track per call: the next one if it is embedded and missing,
        // otherwise the one after. Each finished download calls back here through
        // playlistListener, so the two upcoming tracks arrive one at a time.
        if (isPlaylistActive()) {
            Track localTrack1 = getNextTrack();
            Track localTrack2 = getTrackAfterNext();
            if ((localTrack1 != null) && (!localTrack1.isFilePresent()) && (localTrack1.isEmbedded())) {
                this.downloader.download(localTrack1, this.playlistListener);
            } else if ((localTrack2 != null) && (!localTrack2.isFilePresent()) && (localTrack2.isEmbedded())) {
                this.downloader.download(localTrack2, this.playlistListener);
            }
        }
    }

    private Track getNextTrack() {
        // Null when the playlist is inactive or at its end; it does not wrap even with looping on.
        return (isPlaylistActive()) && (this.index + 1 < this.playlist.size()) ? (Track) this.playlist.get(this.index + 1) : null;
    }

    private Track getTrackAfterNext() {
        return (isPlaylistActive()) && (this.index + 2 < this.playlist.size()) ? (Track) this.playlist.get(this.index + 2) : null;
    }

    private void startPlayback(Track paramTrack, boolean paramBoolean) {
        // Created on first playback and reused for every later track until it is released.
        if (this.playerService == null) {
            this.playerService = new BassPlayerService(this, this);
        }
        this.playerService.addStream(paramTrack, false, paramBoolean);
    }

    public double getCurrentPosition() {
        return this.playerService != null ? this.playerService.getPosition() : 0.0D;
    }

    public double getDuration() {
        return this.playerService != null ? this.playerService.getTrackLength() : 0.0D;
    }

    public void setPlaylistInstalled(boolean paramBoolean) {
        this.playlistInstalled = paramBoolean;
        new PreferenceStore(this).putBoolean("MAIN_PREFERENCES", "playlistInstalled", this.playlistInstalled);
        // Listeners receive the combined isPlaylistActive() state, not the raw installed flag.
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistEnabled", new Class[]{Boolean.TYPE}), new Object[]{Boolean.valueOf(isPlaylistActive())});
        Log.i("AUDIO PLAYER SERVICE", "Playlist " + (this.playlistInstalled ? "Installed" : "Uninstalled"));
    }

    private void setPlaylistEnabled(boolean paramBoolean) {
        this.playlistEnabled = paramBoolean;
        new PreferenceStore(this).putBoolean("MAIN_PREFERENCES", "playlistEnabled", this.playlistEnabled);
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistEnabled", new Class[]{Boolean.TYPE}), new Object[]{Boolean.valueOf(isPlaylistActive())});
        Log.i("AUDIO PLAYER SERVICE", "Playlist " + (isPlaylistActive() ? "Enabled" : "Disabled"));
    }

    public void togglePlaylistEnabled() {
        setPlaylistEnabled(!this.playlistEnabled);
    }

    public boolean isPlaylistActive() {
        return (this.playlistInstalled) && (this.playlistEnabled);
    }

    public String getLoadedPlaylistName() {
        return this.loadedPlaylistName;
    }

    public void loadPlaylist(String paramString, List paramList) {
        loadPlaylist(paramString, paramList, 0);
    }

    public void loadPlaylist(String paramString, List paramList, int paramInt) {
        this.loadedPlaylistName = paramString;
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedPlaylist", paramString);
        // The caller's list is adopted itself, not copied, so later changes to it change the
        // playlist. A start index at or beyond the size falls back to 0. The list must not be
        // empty, because playTrack reads playlist.get(index).
        this.playlist = paramList;
        this.index = 0;
        if (paramInt < paramList.size()) {
            this.index = paramInt;
        }
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, paramList});
        playTrack(isPlaying());
        seek(0.0D);
    }

    public void clearPlaylist() {
        // Only the list, index and name (also in preferences) are reset; the player keeps
        // whatever track it has.
        this.playlist = new ArrayList();
        this.index = 0;
        this.loadedPlaylistName = null;
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedPlaylist", null);
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
    }

    public void setPlaylistName(String paramString) {
        this.loadedPlaylistName = paramString;
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedPlaylist", paramString);
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
    }

    public boolean isPlaying() {
        return this.playerService != null ? this.playerService.isPlaying() : false;
    }

    public boolean hasTrackLoaded() {
        return (this.playerService != null) && (this.playerService.getCurrentTrack() != null);
    }

    public void pause() {
        if ((this.playerService != null) && (isPlaying())) {
            this.playerService.pause();

            notifyListeners(getListenerMethod("onAudioPlayerPause", new Class[0]), new Object[0]);
        }
    }

    public void seek(double paramDouble) {
        if (this.playerService != null) {
            this.playerService.seek(paramDouble);

            notifyListeners(getListenerMethod("onAudioPlayerSeek", new Class[0]), new Object[0]);
        }
    }

    public void seekTrack(double paramDouble, Track paramTrack) {
        if (this.playerService != null) {
            this.playerService.seekTrack(paramDouble, paramTrack);

            notifyListeners(getListenerMethod("onAudioPlayerSeek", new Class[0]), new Object[0]);
        }
    }

    public void play() {
        if (this.playerService != null) {
            this.playerService.play(false);
            notifyListeners(getListenerMethod("onAudioPlayerPlay", new Class[0]), new Object[0]);
        }
    }

    public void skipToPrevious() {
        // Below 6.0 in getCurrentPosition() units, go back one track, clamped at 0; later than
        // that, restart the current track. For example, at 3.5 on index 2 it plays index 1, while
        // at 10.0 it seeks to 0.
        if (getCurrentPosition() < 6.0D) {
            this.index -= 1;
            if (this.index < 0) {
                this.index = 0;
            }
            playTrack(isPlaying());
            notifyListeners(getListenerMethod("onAudioPlayerSkipForward", new Class[0]), new Object[0]);
        } else {
            seek(0.0D);
        }
    }

    public void playNext(boolean paramBoolean) {
        advanceTrack(paramBoolean, true);
    }

    /**
     * paramBoolean1 wraps from the last track to index 0. Without it, the end of the list pauses
     * and rewinds the current track to getStartTime(). For example, with size 3 at index 2,
     * wrapping gives 0; otherwise the index stays 2.
     */
    public void advanceTrack(boolean paramBoolean1, boolean paramBoolean2) {
        int i = this.index + 1;
        if (i >= this.playlist.size()) {
            if (!paramBoolean1) {
                Log.i("AUDIO PLAYER SERVICE", "playNext called but at end of playlist and not looping, so pause and seek to beginning of track");
                pause();
                seekTrack(((Track) this.playlist.get(this.index)).getStartTime(), (Track) this.playlist.get(this.index));
                return;
            }
            this.index = 0;
        } else {
            this.index = i;
        }
        playTrack(isPlaying(), paramBoolean2);
        notifyListeners(getListenerMethod("onAudioPlayerSkipForward", new Class[0]), new Object[0]);
    }

    public void playTrackAt(int paramInt) {
        if ((paramInt >= 0) && (paramInt < this.playlist.size())) {
            this.index = paramInt;
            playTrack(isPlaying());
        }
    }

    public void removeTrack(int paramInt) {
        if ((paramInt >= 0) && (paramInt < this.playlist.size())) {
            this.playlist.remove(paramInt);
            // Removing the current track resets to index 0 and loads the new first track, with
            // isPlaying() read after pause(). Removing an earlier track shifts the index down to
            // keep the same track: index 3, remove 1, index becomes 2.
            if (this.index == paramInt) {
                this.index = 0;
                if (isPlaying()) {
                    pause();
                }
                if (this.playlist.size() > 0) {
                    playTrack(isPlaying());
                }
            } else if (this.index > paramInt) {
                this.index -= 1;
            }
            notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
        }
    }

    public Track getTrack(int paramInt) {
        return (paramInt >= 0) && (paramInt < this.playlist.size()) ? (Track) this.playlist.get(paramInt) : null;
    }

    public int getPlaylistIndex() {
        return this.index;
    }

    public boolean isAtStart() {
        return (this.index == 0) || (this.playlist.isEmpty());
    }

    public boolean isAtEnd() {
        return (this.playlist == null) || (this.playlist.isEmpty()) || (this.index == this.playlist.size() - 1);
    }

    public void setTempo(float paramFloat) {
        setTempo(paramFloat, true);
    }

    /**
     * paramBoolean false applies the tempo to the player without storing it on the track;
     * resetTempo uses this to re-apply the stored value.
     */
    public void setTempo(float paramFloat, boolean paramBoolean) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                if (paramBoolean) {
                    localTrack.setTempo(paramFloat);
                }
                this.playerService.setTempo(paramFloat, localTrack);
                notifyListeners(getListenerMethod("onAudioPlayerTempoChange", new Class[]{Float.TYPE}), new Object[]{Float.valueOf(paramFloat)});
            }
        }
    }

    public void resetTempo() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                setTempo(localTrack.getTempo(), false);
            }
        }
    }

    public void setBpm(int paramInt) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.setBpm(paramInt);
                Log.i("AUDIO PLAYER SERVICE", "setBPM: " + paramInt);
                notifyListeners(getListenerMethod("onAudioPlayerSetBPM", new Class[]{Integer.TYPE}), new Object[]{Integer.valueOf(localTrack.getBpm())});
            }
        }
    }

    public void adjustPitch(float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // Relative change, bound by setPitch's range. For example, pitch 19.5 adjusted by
                // 1.0 gives 20.5, which is dropped and leaves 19.5.
                setPitch(localTrack.getPitch() + paramFloat);
            }
        }
    }

    public Track getCurrentTrack() {
        return this.playerService != null ? this.playerService.getCurrentTrack() : null;
    }

    public void setPitch(float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Values outside -20..20 inclusive are ignored and nobody is notified.
            if ((localTrack != null) && (paramFloat >= -20.0F) && (paramFloat <= 20.0F)) {
                localTrack.setPitch(paramFloat);
                this.playerService.setPitch(localTrack.getPitch(), localTrack);
                notifyListeners(getListenerMethod("onAudioPlayerPitchChange", new Class[]{Float.TYPE}), new Object[]{Float.valueOf(localTrack.getPitch())});
            }
        }
    }

    public void setStartOffset(float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.setStartOffset(paramFloat, localTrack);
        }
    }

    public void setEndOffset(float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.setEndOffset(paramFloat, localTrack);
        }
    }

    public void resetStartOffset() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.resetStartOffset(localTrack);
        }
    }

    public void resetEndOffset() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.resetEndOffset(localTrack);
        }
    }

    public void setLoops(List paramList) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.setCuePoints(paramList, localTrack);
            notifyListeners(getListenerMethod("onAudioPlayerLoopsChange", new Class[]{List.class}), new Object[]{paramList});
        }
    }

    public void addMarker(MarkerType markerType) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // STARTTRACK and ENDTRACK are limited to one per track, and a second one throws
                // IllegalStateException; other types may repeat. The marker is placed at the
                // current position, cast to float.
                if (((markerType == MarkerType.STARTTRACK) || (markerType == MarkerType.ENDTRACK)) && (localTrack.getMarkersOfType(markerType).size() > 0)) {
                    throw new IllegalStateException("Unable to add multiple markers of this type");
                }
                Marker localMarker = new Marker((float) getCurrentPosition(), markerType);
                localTrack.addMarker(localMarker);
                notifyListeners(getListenerMethod("onAudioPlayerMarkerAdded", new Class[]{Marker.class}), new Object[]{localMarker});
            }
        }
    }

    public void removeMarker(Marker paramMarker) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Listeners hear about the removal only if the track actually held this marker.
            if (localTrack != null && localTrack.removeMarker(paramMarker)) {
                notifyListeners(getListenerMethod("onAudioPlayerMarkerRemoved", new Class[]{Marker.class}), new Object[]{paramMarker});
            }
        }
    }

    public void clearMarkers() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if ((localTrack != null) && (localTrack.getMarkers() != null)) {
                localTrack.getMarkers().clear();
                notifyListeners(getListenerMethod("onAudioPlayerMarkersCleared", new Class[0]), new Object[0]);
            }
        }
    }

    public void addListener(AudioPlayerListener paramAudioPlayerListener) {
        // Null is ignored but duplicates are not, so a listener added twice receives every event
        // twice.
        if (paramAudioPlayerListener != null) {
            this.listeners.add(paramAudioPlayerListener);
        }
    }

    public void removeListener(AudioPlayerListener paramAudioPlayerListener) {
        if (paramAudioPlayerListener != null) {
            this.listeners.remove(paramAudioPlayerListener);
        }
    }

    private Method getListenerMethod(String paramString, Class<?>... paramVarArgs) {
        Method localMethod = null;
        try {
            // Looked up on the interface, so the name and parameter types must match
            // AudioPlayerListener exactly. On a mismatch this returns null, and notifyListeners
            // then fails inside its per-listener catch.
            localMethod = AudioPlayerListener.class.getMethod(paramString, paramVarArgs);
        } catch (NoSuchMethodException localNoSuchMethodException) {
            localNoSuchMethodException.printStackTrace();
        }
        return localMethod;
    }

    private void notifyListeners(Method paramMethod, Object... paramVarArgs) {
        // Each listener's failure is caught and printed so the rest still get the event. Adding or
        // removing listeners inside a callback makes the iterator throw
        // ConcurrentModificationException outside that catch.
        Object localObject1 = this.listeners.iterator();
        while (((Iterator) localObject1).hasNext()) {
            AudioPlayerListener localObject2 = (AudioPlayerListener) ((Iterator) localObject1).next();
            try {
                paramMethod.invoke(localObject2, paramVarArgs);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    @Override
    public void onReadyToPlay(Track paramTrack, boolean paramBoolean) {
        // Ready is announced first. Then the track's stored tempo, pitch, EQ bands and pre-amp are
        // re-applied to the new stream, each with its own notification.
        notifyListeners(getListenerMethod("onAudioPlayerReady", new Class[]{Track.class}), new Object[]{paramTrack});
        setTempo(paramTrack.getTempo());
        setPitch(paramTrack.getPitch());
        for (int i = 0; i < paramTrack.getEqualiser().getBands().length; i++) {
            setEqBand(i, paramTrack.getEqualiser().getBand(i));
        }
        setVolume(paramTrack.getEqualiser().getPreAmp());

        // Existing markers are replayed as onAudioPlayerMarkerAdded so listeners can rebuild their
        // view for this track.
        List localList = paramTrack.getMarkers();
        if ((localList != null) && (localList.size() > 0)) {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                Marker localObject = (Marker) localIterator.next();
                notifyListeners(getListenerMethod("onAudioPlayerMarkerAdded", new Class[]{Marker.class}), new Object[]{localObject});
            }
        }
        // One-shot: cleared once playback has been started.
        if (this.playWhenReady) {
            play();
            this.playWhenReady = false;
        }
    }

    @Override
    public void prepareNextPlayer() {
        // Advances only with looping off, an active playlist and a further entry. Both flags
        // are false: no wrap, and false goes on to playTrack.
        if ((!this.loopEnabled) && (isPlaylistActive()) && (this.index + 1 < this.playlist.size())) {
            advanceTrack(false, false);
        }
    }

    @Override
    public void reachedEndOfTrack(Track paramTrack) {
        Log.i("AUDIO PLAYER SERVICE", "reachedEndOfTrack: ");
        // Looping rewinds the same track to getStartTime() and resets its sync points, and
        // without a playlist the track pauses and rewinds. With a playlist active and looping
        // off, only the notification below happens here.
        if (this.loopEnabled) {
            seekTrack(paramTrack.getStartTime(), paramTrack);
            this.playerService.resetSyncPoints(paramTrack);
        } else if (!isPlaylistActive()) {
            pause();
            // If the player was still playing, listeners get onAudioPlayerPause twice: once from
            // pause() and once from this call.
            onPaused(paramTrack);
            seekTrack(paramTrack.getStartTime(), paramTrack);
        }
        notifyListeners(getListenerMethod("onAudioPlayerReachedEndOfTrack", new Class[]{Track.class}), new Object[]{paramTrack});
    }

    public boolean encodeTrack(String paramString1, String paramString2, int paramInt, Track paramTrack, EffectSettings paramEffectSettings) {
        // Requires playerService, which exists only after a track has been played.
        return this.playerService.encodeTrack(paramString1, paramString2, paramInt, paramTrack, paramEffectSettings);
    }

    public void releasePlayer() {
        this.playerService.stopEncoder();
    }

    public void setVolume(float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.setPreAmp(paramFloat);
                // The stored pre-amp goes to the player compensated by the average band gain.
                this.playerService.setVolumeGain(getVolumeGain(localTrack.getEqualiser()), localTrack);
                Log.i("AUDIO PLAYER SERVICE", "setVolumeEQ: " + paramFloat);
                notifyListeners(getListenerMethod("onAudioPlayerSetVolumeEQ", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    public void setEqBand(int paramInt, float paramFloat) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.getEqualiser().setBand(paramInt, paramFloat);
                this.playerService.updateEq(paramInt, paramFloat, localTrack);
                Log.i("AUDIO PLAYER SERVICE", "setEQ band: " + paramInt + "gain: " + paramFloat);
                notifyListeners(getListenerMethod("onAudioPlayerEQChange", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    // Pre-amp gain compensated by the average band gain
    private float getVolumeGain(Equalizer paramEqualizer) {
        // Example: bands {4, -8, 12, 0} average 2, so with pre-amp 1 the gain is -2 + 1 = -1. A
        // null equalizer gives 0, and no bands leave the pre-amp unchanged.
        float f = 0.0F;
        if (paramEqualizer != null) {
            for (int i = 0; i < paramEqualizer.getBands().length; i++) {
                f += paramEqualizer.getBands()[i] / paramEqualizer.getBands().length;
            }
            f = -1.0F * f + paramEqualizer.getPreAmp();
        }
        return f;
    }

    public void resetEq() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.getEqualiser().reset();
                this.playerService.resetEq(localTrack);
                Log.i("AUDIO PLAYER SERVICE", "resetEQ");
                notifyListeners(getListenerMethod("onAudioPlayerEQChange", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    @Override
    public void onPaused(Track paramTrack) {
        notifyListeners(getListenerMethod("onAudioPlayerPause", new Class[0]), new Object[0]);
    }

    /**
     * The main screen, which this service also notifies as a listener; its menu opens and runs
     * through showMenu and selectItem.
     */
    private MainActivity activity;

    public void setActivity(MainActivity activity) {
        this.activity = activity;
        addListener(activity);
    }

    public void showMenu() {
        activity.showMenu();
    }

    public void selectItem(int index) {
        activity.selectItem(index);
    }

}
