/*
 * Bound service that owns audio playback. It keeps a playlist with a current index and creates a
 * BassPlayerService on first playback. Tempo, pitch, EQ, volume, markers, loops and offsets are
 * forwarded to that player, with most of them also stored on the current Track. Every state change
 * is broadcast to the registered AudioPlayerListeners by looking up the interface method by name
 * and invoking it reflectively. A track without a local file is downloaded first through
 * TrackDownloader, and upcoming embedded playlist tracks are preloaded. onStartCommand binds the
 * track-settings and Dropbox helper services, and the player is released when the last client
 * unbinds.
 */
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

public class AudioPlayerService extends Service implements BassPlayerListener {
    /**
     * Null until the Dropbox helper service connects after onStartCommand, and again after it
     * disconnects.
     */
    public DropboxService dropboxService;
    /**
     * When true, reachedEndOfTrack rewinds the same track and prepareNextPlayer does not advance
     * the playlist.
     */
    private boolean loopEnabled;
    /**
     * Combined with playlistEnabled in isPlaylistActive. Both flags are persisted in preferences
     * and restored in onCreate, where enabled defaults to true and installed to false.
     */
    private boolean playlistInstalled;
    private boolean playlistEnabled;
    private String loadedPlaylistName;
    /**
     * Null until connected. While it is null, playTrack plays the playlist's Track object directly
     * instead of the one returned by addTrack.
     */
    TrackSettingsService trackSettingsService;
    /**
     * Non-null once onStartCommand has bound and started the helper service, which stops later
     * start commands from binding it again.
     */
    private Intent dropboxIntent;
    private Intent trackSettingsIntent;
    /**
     * Set by every playTrack call and consumed once by onReadyToPlay, which starts playback and
     * clears it.
     */
    private boolean playWhenReady;
    /**
     * Raw list of Track objects that index points into. loadPlaylist assigns the caller's list
     * itself, so later changes to that list show up here.
     */
    private List playlist = new ArrayList();
    boolean started = false;
    /**
     * Null before the first startPlayback and after onUnbind. Most methods check for null and do
     * nothing without a player.
     */
    private BassPlayerService playerService;
    /**
     * Created while the service object is built, so posted runnables run on the thread that
     * constructed the service.
     */
    Handler handler = new Handler();
    TrackDownloader downloader = new TrackDownloader(this);
    // Keeps preloading upcoming playlist tracks as downloads finish
    TrackListener playlistListener = new TrackListener() {
        // Progress and failures are ignored here, so a failed preload ends the chain until
        // something else calls preloadNextTracks.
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
    /**
     * Duplicates are allowed and notified once per entry. Listeners must not add or remove
     * listeners from inside a callback, because notifyListeners walks this list with an iterator
     * outside its try block.
     */
    ArrayList<AudioPlayerListener> listeners = new ArrayList();
    private ServiceConnection trackSettingsConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            trackSettingsService = ((TrackSettingsBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            trackSettingsService = null;
        }
    };
    private ServiceConnection dropboxConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            dropboxService = ((DropboxBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            dropboxService = null;
        }
    };
    /**
     * Position of the current track in playlist. It is 0 when the list is empty.
     */
    int index;

    public List getPlaylist() {
        // Returns a copy, so callers cannot change the service's list through it.
        return new ArrayList(this.playlist);
    }

    public boolean isLoopEnabled() {
        return this.loopEnabled;
    }

    public void toggleLoop() {
        this.loopEnabled = (!this.loopEnabled);
        // Listeners receive the new loop state after the flip.
        notifyListeners(getListenerMethod("onAudioPlayerLoopEnabled", new Class[]{Boolean.TYPE}), new Object[]{Boolean.valueOf(this.loopEnabled)});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means that helper service has not been bound yet, so repeated start
        // commands bind and start each helper only once.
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
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.index = 0;
        // Only the playlist name and the two flags come back from preferences; the list itself
        // starts empty.
        PreferenceStore localPreferenceStore = new PreferenceStore(this);
        this.loadedPlaylistName = localPreferenceStore.getString("MAIN_PREFERENCES", "loadedPlaylist", null);
        this.playlistEnabled = localPreferenceStore.getBoolean("MAIN_PREFERENCES", "playlistEnabled", true);
        this.playlistInstalled = localPreferenceStore.getBoolean("MAIN_PREFERENCES", "playlistInstalled", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(this.trackSettingsIntent);
        unbindService(this.trackSettingsConnection);
        this.trackSettingsService = null;
        stopService(this.dropboxIntent);
        unbindService(this.dropboxConnection);
        this.dropboxService = null;
        this.dropboxIntent = null;
    }

    /**
     * When the playlist is active, the list is appended to the current one and the index is kept.
     * Otherwise the current list is replaced and the index rewinds to 0. For example, an active
     * list of 3 at index 1 plus 2 new tracks gives 5 tracks, still at index 1.
     */
    public void setPlaylist(List list) {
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
        // Listeners receive the live list rather than a copy.
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
    }

    public void playTrack(boolean autoPlay) {
        playTrack(autoPlay, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playTrack(boolean autoPlay, boolean playNow) {
        this.playWhenReady = autoPlay;
        Track localTrack = (Track) this.playlist.get(this.index);
        if (localTrack.isFilePresent()) {
            if (this.trackSettingsService != null) {
                // When the track-settings service is bound, the Track it returns from addTrack is
                // what gets played.
                startPlayback(this.trackSettingsService.addTrack(localTrack), playNow);
            } else {
                startPlayback(localTrack, playNow);
            }
            preloadNextTracks();
        } else {
            Log.i("AUDIO PLAYER SERVICE", "Track not downloaded");
            // Captures the index so that a download finishing after the user moved to another
            // track does not start the old one.
            final int i = this.index;
            // Progress and failure callbacks are empty, so a failed download leaves nothing
            // playing and nothing retries it.
            this.downloader.download(localTrack, new TrackListener() {
                public void onTrackReady(Track track) {
                    // Called on the download thread; the retry runs on the service's own thread.
                    handler.post(new Runnable() {
                        public void run() {
                            // Only start if the selection has not moved on meanwhile
                            if (i == index) {
                                // The retry uses the one-argument form, so playNow is true even if
                                // the first call passed false.
                                playTrack(playWhenReady);
                            }
                        }
                    });
                }

                public void onTrackProgress(long percent, Track track) {
                }

                public void onTrackLoadFailed(Track track, Exception e) {
                }

                public void onTrackSaveFailed(Track track, Exception e) {
                }
            });
        }
    }

    /**
     * Starts at most one download per call: the next track if it is embedded and missing,
     * otherwise the one after it. Each finished download comes back through playlistListener and
     * calls this again. That way missing tracks are fetched one at a time, two places ahead at
     * most.
     */
    final void preloadNextTracks() {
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
        // Null when the playlist is inactive or index is the last entry. For example, with size 4
        // and index 3, 3 + 1 is not below 4, so the result is null.
        return (isPlaylistActive()) && (this.index + 1 < this.playlist.size()) ? (Track) this.playlist.get(this.index + 1) : null;
    }

    private Track getTrackAfterNext() {
        return (isPlaylistActive()) && (this.index + 2 < this.playlist.size()) ? (Track) this.playlist.get(this.index + 2) : null;
    }

    private void startPlayback(Track track, boolean playNow) {
        // Created on first playback and reused for every later track until it is released.
        if (this.playerService == null) {
            // The player is given this service as its listener, which is how onReadyToPlay,
            // prepareNextPlayer, reachedEndOfTrack and onPaused are called back.
            this.playerService = new BassPlayerService(this, this);
        }
        this.playerService.addStream(track, false, playNow);
    }

    public double getCurrentPosition() {
        // Returns 0.0 when no player exists yet or it has been released.
        return this.playerService != null ? this.playerService.getPosition() : 0.0D;
    }

    public double getDuration() {
        return this.playerService != null ? this.playerService.getTrackLength() : 0.0D;
    }

    public void setPlaylistInstalled(boolean installed) {
        this.playlistInstalled = installed;
        new PreferenceStore(this).putBoolean("MAIN_PREFERENCES", "playlistInstalled", this.playlistInstalled);
        // Listeners receive isPlaylistActive, so they still see false when the playlist is
        // installed but disabled.
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistEnabled", new Class[]{Boolean.TYPE}), new Object[]{Boolean.valueOf(isPlaylistActive())});
        Log.i("AUDIO PLAYER SERVICE", "Playlist " + (this.playlistInstalled ? "Installed" : "Uninstalled"));
    }

    private void setPlaylistEnabled(boolean enabled) {
        this.playlistEnabled = enabled;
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

    public void loadPlaylist(String name, List tracks) {
        loadPlaylist(name, tracks, 0);
    }

    /**
     * A startIndex at or past the end falls back to 0. For example, 5 tracks with startIndex 7
     * gives index 0. A negative startIndex passes this check, and an empty track list makes
     * playTrack fail, so callers must avoid both.
     */
    public void loadPlaylist(String name, List tracks, int startIndex) {
        this.loadedPlaylistName = name;
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedPlaylist", name);
        this.playlist = tracks;
        this.index = 0;
        if (startIndex < tracks.size()) {
            this.index = startIndex;
        }
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, tracks});
        // Passing the current playing state keeps playback running or paused across the switch.
        // The seek(0) that follows acts on whatever stream the player holds at that moment.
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

    public void setPlaylistName(String name) {
        this.loadedPlaylistName = name;
        // Renames only: the list and index are unchanged.
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedPlaylist", name);
        notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
    }

    public boolean isPlaying() {
        return this.playerService != null ? this.playerService.isPlaying() : false;
    }

    public boolean hasTrackLoaded() {
        return (this.playerService != null) && (this.playerService.getCurrentTrack() != null);
    }

    public void pause() {
        // No pause event is sent when nothing is playing.
        if ((this.playerService != null) && (isPlaying())) {
            this.playerService.pause();

            notifyListeners(getListenerMethod("onAudioPlayerPause", new Class[0]), new Object[0]);
        }
    }

    public void seek(double seekToTime) {
        if (this.playerService != null) {
            this.playerService.seek(seekToTime);

            notifyListeners(getListenerMethod("onAudioPlayerSeek", new Class[0]), new Object[0]);
        }
    }

    public void seekTrack(double seekToTime, Track track) {
        // Seeks within the given track rather than the player's current one. Like seek, it does
        // nothing without a player.
        if (this.playerService != null) {
            this.playerService.seekTrack(seekToTime, track);

            notifyListeners(getListenerMethod("onAudioPlayerSeek", new Class[0]), new Object[0]);
        }
    }

    public void play() {
        // The pause and play events are sent only when a player exists.
        if (this.playerService != null) {
            this.playerService.play(false);
            notifyListeners(getListenerMethod("onAudioPlayerPlay", new Class[0]), new Object[0]);
        }
    }

    /**
     * A position below 6.0 steps back one track, clamped at index 0, and keeps the play state. A
     * later position rewinds the current track instead. For example, at 4.2 on index 3 it loads
     * index 2; at 10.0 it seeks to 0.0.
     */
    public void skipToPrevious() {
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

    public void playNext(boolean wrap) {
        advanceTrack(wrap, true);
    }

    /**
     * With wrap, the last track is followed by index 0. Without it, the end of the list pauses
     * and rewinds the current track to getStartTime(). For example, with size 3 at index 2,
     * wrapping gives 0; otherwise the index stays 2.
     */
    public void advanceTrack(boolean wrap, boolean playNow) {
        int i = this.index + 1;
        // An empty playlist fails here in both branches, through get(index) without wrap and
        // through playTrack with wrap, so callers need at least one track.
        if (i >= this.playlist.size()) {
            if (!wrap) {
                Log.i("AUDIO PLAYER SERVICE", "playNext called but at end of playlist and not looping, so pause and seek to beginning of track");
                pause();
                seekTrack(((Track) this.playlist.get(this.index)).getStartTime(), (Track) this.playlist.get(this.index));
                return;
            }
            this.index = 0;
        } else {
            this.index = i;
        }
        // Keeps the current play state for the new track. playNow is passed through to the
        // player's addStream.
        playTrack(isPlaying(), playNow);
        notifyListeners(getListenerMethod("onAudioPlayerSkipForward", new Class[0]), new Object[0]);
    }

    public void playTrackAt(int index) {
        // Out-of-range indexes are ignored without any notification.
        if ((index >= 0) && (index < this.playlist.size())) {
            this.index = index;
            playTrack(isPlaying());
        }
    }

    /**
     * Removing the current track resets to index 0 and pauses first. If tracks remain, the first
     * one is loaded with the play state read after that pause. Removing an earlier track shifts
     * index down so it stays on the same track; for example, index 3 with track 1 removed becomes
     * index 2. Out-of-range indexes are ignored.
     */
    public void removeTrack(int index) {
        if ((index >= 0) && (index < this.playlist.size())) {
            this.playlist.remove(index);
            if (this.index == index) {
                this.index = 0;
                if (isPlaying()) {
                    pause();
                }
                if (this.playlist.size() > 0) {
                    playTrack(isPlaying());
                }
            } else if (this.index > index) {
                this.index -= 1;
            }
            notifyListeners(getListenerMethod("onAudioPlayerPlaylistChange", String.class, List.class), new Object[]{this.loadedPlaylistName, this.playlist});
        }
    }

    public Track getTrack(int index) {
        return (index >= 0) && (index < this.playlist.size()) ? (Track) this.playlist.get(index) : null;
    }

    public int getPlaylistIndex() {
        return this.index;
    }

    public boolean isAtStart() {
        // An empty list counts as being at both the start and the end.
        return (this.index == 0) || (this.playlist.isEmpty());
    }

    public boolean isAtEnd() {
        return (this.playlist == null) || (this.playlist.isEmpty()) || (this.index == this.playlist.size() - 1);
    }

    public void setTempo(float tempo) {
        setTempo(tempo, true);
    }

    /**
     * store false applies the tempo to the player without storing it on the track;
     * resetTempo uses this to re-apply the stored value.
     */
    public void setTempo(float tempo, boolean store) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                if (store) {
                    localTrack.setTempo(tempo);
                }
                // The player receives the tempo together with the track it applies to. With no
                // track loaded, neither the player nor the listeners hear about it.
                this.playerService.setTempo(tempo, localTrack);
                notifyListeners(getListenerMethod("onAudioPlayerTempoChange", new Class[]{Float.TYPE}), new Object[]{Float.valueOf(tempo)});
            }
        }
    }

    public void resetTempo() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // Reapplies the track's stored tempo without writing it again, undoing any
                // unstored tempo previewed through setTempo(tempo, false).
                setTempo(localTrack.getTempo(), false);
            }
        }
    }

    public void setBpm(int bpm) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.setBpm(bpm);
                Log.i("AUDIO PLAYER SERVICE", "setBPM: " + bpm);
                notifyListeners(getListenerMethod("onAudioPlayerSetBPM", new Class[]{Integer.TYPE}), new Object[]{Integer.valueOf(localTrack.getBpm())});
            }
        }
    }

    public void adjustPitch(float delta) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // A relative step that goes through setPitch's range check. For example, 19.5 + 1
                // gives 20.5, which is outside -20..20, so the change is dropped and the pitch
                // stays 19.5.
                setPitch(localTrack.getPitch() + delta);
            }
        }
    }

    public Track getCurrentTrack() {
        return this.playerService != null ? this.playerService.getCurrentTrack() : null;
    }

    public void setPitch(float pitch) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Out-of-range values are dropped silently, with no notification.
            if ((localTrack != null) && (pitch >= -20.0F) && (pitch <= 20.0F)) {
                localTrack.setPitch(pitch);
                this.playerService.setPitch(localTrack.getPitch(), localTrack);
                notifyListeners(getListenerMethod("onAudioPlayerPitchChange", new Class[]{Float.TYPE}), new Object[]{Float.valueOf(localTrack.getPitch())});
            }
        }
    }

    public void setStartOffset(float startOffset) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Unlike tempo and pitch, offsets are not stored on the Track here and no listener is
            // notified. The current track is passed on even when it is null.
            this.playerService.setStartOffset(startOffset, localTrack);
        }
    }

    public void setEndOffset(float endOffset) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            this.playerService.setEndOffset(endOffset, localTrack);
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

    public void setLoops(List loops) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Listeners receive the same list object that was handed to the player.
            this.playerService.setCuePoints(loops, localTrack);
            notifyListeners(getListenerMethod("onAudioPlayerLoopsChange", new Class[]{List.class}), new Object[]{loops});
        }
    }

    public void addMarker(MarkerType markerType) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // Each track may hold at most one STARTTRACK and one ENDTRACK marker. A second one
                // throws IllegalStateException, which EndTrackClickListener catches to show its
                // dialog. Other marker types have no limit.
                if (((markerType == MarkerType.STARTTRACK) || (markerType == MarkerType.ENDTRACK)) && (localTrack.getMarkersOfType(markerType).size() > 0)) {
                    throw new IllegalStateException("Unable to add multiple markers of this type");
                }
                // The marker sits at the current playback position, narrowed from double to float.
                Marker localMarker = new Marker((float) getCurrentPosition(), markerType);
                localTrack.addMarker(localMarker);
                notifyListeners(getListenerMethod("onAudioPlayerMarkerAdded", new Class[]{Marker.class}), new Object[]{localMarker});
            }
        }
    }

    public void removeMarker(Marker marker) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            // Listeners hear about the removal only when the track actually held the marker.
            if (localTrack != null && localTrack.removeMarker(marker)) {
                notifyListeners(getListenerMethod("onAudioPlayerMarkerRemoved", new Class[]{Marker.class}), new Object[]{marker});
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

    public void addListener(AudioPlayerListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(AudioPlayerListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Looks the method up by exact parameter types, using primitive types such as Boolean.TYPE for
     * boolean parameters. A mismatch is printed and returns null. notifyListeners then fails
     * inside its per-listener try, so the event goes unreported.
     */
    private Method getListenerMethod(String name, Class<?>... parameterTypes) {
        Method localMethod = null;
        try {
            localMethod = AudioPlayerListener.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException localNoSuchMethodException) {
            localNoSuchMethodException.printStackTrace();
        }
        return localMethod;
    }

    /**
     * Calls each listener synchronously on the caller's thread. An exception from one listener,
     * wrapped by invoke, is printed and does not stop the rest.
     */
    private void notifyListeners(Method method, Object... args) {
        Iterator<AudioPlayerListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            AudioPlayerListener listener = iterator.next();
            try {
                method.invoke(listener, args);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    @Override
    public void onReadyToPlay(Track track, boolean wasPlaying) {
        notifyListeners(getListenerMethod("onAudioPlayerReady", new Class[]{Track.class}), new Object[]{track});
        setTempo(track.getTempo());
        setPitch(track.getPitch());
        for (int i = 0; i < track.getEqualiser().getBands().length; i++) {
            setEqBand(i, track.getEqualiser().getBand(i));
        }
        setVolume(track.getEqualiser().getPreAmp());

        List localList = track.getMarkers();
        if ((localList != null) && (localList.size() > 0)) {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                Marker marker = (Marker) localIterator.next();
                notifyListeners(getListenerMethod("onAudioPlayerMarkerAdded", new Class[]{Marker.class}), new Object[]{marker});
            }
        }
        if (this.playWhenReady) {
            play();
            // Clearing the flag stops a later ready event for another track from starting playback
            // on its own.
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
    public void reachedEndOfTrack(Track track) {
        Log.i("AUDIO PLAYER SERVICE", "reachedEndOfTrack: ");
        // Looping rewinds the same track to getStartTime() and resets its sync points, and
        // without a playlist the track pauses and rewinds. With a playlist active and looping
        // off, only the notification below happens here.
        if (this.loopEnabled) {
            seekTrack(track.getStartTime(), track);
            this.playerService.resetSyncPoints(track);
        } else if (!isPlaylistActive()) {
            pause();
            onPaused(track);
            seekTrack(track.getStartTime(), track);
        }
        notifyListeners(getListenerMethod("onAudioPlayerReachedEndOfTrack", new Class[]{Track.class}), new Object[]{track});
    }

    public boolean encodeTrack(String path, String filename, int vbr, Track track, ExportListener listener) {
        // Unlike the setters, there is no null check: this may only be called while a player
        // exists.
        return this.playerService.encodeTrack(path, filename, vbr, track, listener);
    }

    public void stopEncoder() {
        this.playerService.stopEncoder();
    }

    public void setVolume(float preAmp) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // The pre-amp is stored raw on the track, but the player receives the gain from
                // getVolumeGain with the band average taken off.
                localTrack.setPreAmp(preAmp);
                this.playerService.setVolumeGain(getVolumeGain(localTrack.getEqualiser()), localTrack);
                Log.i("AUDIO PLAYER SERVICE", "setVolumeEQ: " + preAmp);
                notifyListeners(getListenerMethod("onAudioPlayerSetVolumeEQ", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    public void setEqBand(int band, float gain) {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                localTrack.getEqualiser().setBand(band, gain);
                // Only this band is sent to the player, together with the track it applies to.
                this.playerService.updateEq(band, gain, localTrack);
                Log.i("AUDIO PLAYER SERVICE", "setEQ band: " + band + "gain: " + gain);
                notifyListeners(getListenerMethod("onAudioPlayerEQChange", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    // Pre-amp gain compensated by the average band gain
    private float getVolumeGain(Equalizer equalizer) {
        // Each band is divided by the count before summing, then the negated average is added to
        // the pre-amp. For example, bands {3, -1, 4, 2} with pre-amp 1 average to 2, giving -2 + 1
        // = -1. With no bands the result is the pre-amp alone; a null equalizer gives 0.
        float f = 0.0F;
        if (equalizer != null) {
            for (int i = 0; i < equalizer.getBands().length; i++) {
                f += equalizer.getBands()[i] / equalizer.getBands().length;
            }
            f = -1.0F * f + equalizer.getPreAmp();
        }
        return f;
    }

    public void resetEq() {
        if (this.playerService != null) {
            Track localTrack = this.playerService.getCurrentTrack();
            if (localTrack != null) {
                // The track's stored EQ is reset as well as the player's, so the reset settings
                // are also what onReadyToPlay reapplies later.
                localTrack.getEqualiser().reset();
                this.playerService.resetEq(localTrack);
                Log.i("AUDIO PLAYER SERVICE", "resetEQ");
                notifyListeners(getListenerMethod("onAudioPlayerEQChange", new Class[]{Equalizer.class}), new Object[]{localTrack.getEqualiser()});
            }
        }
    }

    @Override
    public void onPaused(Track track) {
        // Called by the player, and also by reachedEndOfTrack when it pauses at the end without a
        // playlist.
        notifyListeners(getListenerMethod("onAudioPlayerPause", new Class[0]), new Object[0]);
    }

    /**
     * The main screen, which this service also notifies as a listener; its menu opens and runs
     * through showMenu and selectItem.
     */
    private MainActivity activity;

    /**
     * Also registers the activity as a listener, so calling this twice registers it twice.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
        addListener(activity);
    }

    public void showMenu() {
        // Requires setActivity to have been called first, since activity is used without a null
        // check.
        activity.showMenu();
    }

    public void selectItem(int index) {
        activity.selectItem(index);
    }

}
