/*
 * Plays local audio tracks through the BASS library with changeable tempo, pitch, EQ, volume, loop
 * cues and start and end offsets, and exports a processed copy to MP3. Each track becomes a
 * BassStream that holds several channel handles. These are a decode-only file stream and a tempo
 * FX stream; for a TempoStream the tempo stage is instead split into left and right tempo streams
 * that a small decode mixer recombines. A second encoder chain is opened from its own file handle.
 * preloadTrack builds these in a fixed order under a lock and stores them in the streams map. It
 * then either plugs the stream into the shared playback mixer or parks it as pendingTrack while
 * the active stream's end sync is re-armed. Setting calls find the stream by Track and apply each
 * change to both the playback and encoder chains, so encodeTrack writes what the user hears.
 */
package com.lanvemex.temposlowmo.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.lanvemex.temposlowmo.markers.BassStream;
import com.lanvemex.temposlowmo.markers.MarkerPair;
import com.lanvemex.temposlowmo.markers.Mixer;
import com.lanvemex.temposlowmo.markers.TempoStream;
import com.lanvemex.temposlowmo.markers.Track;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS.BASS_3DVECTOR;
import com.un4seen.bass.BASS.BASS_CHANNELINFO;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASS_FX.BASS_BFX_COMPRESSOR2;
import com.un4seen.bass.BASS_FX.BASS_BFX_PEAKEQ;
import com.un4seen.bass.BASS_FX.BASS_BFX_VOLUME;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSmix;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Owns one BASS output device and one playback mixer shared by all tracks. Only the body of
 * preloadTrack is synchronized on this instance; the other public methods touch the same fields
 * without a lock.
 */
public class BassPlayerService {

    /**
     * Track to BassStream, created as a LinkedHashMap so iteration follows insertion order.
     * getActiveStream relies on that order. initBass and initMixer set it to null, and
     * addStreamToMixer replaces it with a map that holds only the stream just plugged in.
     */
    private Map streams;
    /**
     * Wraps the playback mixer handle. Every method that reaches mixer.getMixerStream() needs a
     * successful preloadTrack first, because the field stays null until initMixer runs.
     */
    private Mixer mixer;
    /**
     * Set by play, cleared by pause and by initBass. preloadTrack reads it before initBass so the
     * ready callback learns whether audio was playing before the rebuild.
     */
    private boolean playing;
    /**
     * Updated by touch on each user-facing call.
     */
    private Date lastActivity = new Date();
    /**
     * True only for the span of encodeTrack and reset by stopEncoder.
     */
    private boolean encoding;
    /**
     * The encoder chain handle of the last export that started, so stopEncoder can stop it from
     * another thread while encodeTrack is still looping.
     */
    private int encodeChannel;

    BassPlayerListener listener;
    /**
     * seekStream does nothing while this is true; play sets it back to false.
     */
    private boolean seeking;
    List entries = new ArrayList();
    /**
     * The track that was loaded without playNow and is waiting to take over from the active
     * stream.
     */
    Track pendingTrack;
    /**
     * Used to post ReadyToPlayRunnable so the listener runs on the thread that built this service,
     * not inside preloadTrack's lock.
     */
    Handler handler;
    volatile boolean ready;
    private Context context;

    /**
     * new Handler() with no Looper argument binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one.
     */
    public BassPlayerService(BassPlayerListener listener, Context context){
        this.listener = listener;
        this.context = context;
        handler = new Handler();
    }

    static {
        // Loads the native mp3lame library when the class is first initialised, before any native
        // method declared here can be called.
        System.loadLibrary("mp3lame");
    }

    /**
     * BASS_Free releases the output device together with every stream, mixer and sync made on it.
     * The mixer and streams fields still hold their old handles afterwards.
     */
    public void release() {
        Log.i("BASS PLAYER SERVICE", "releasing");
        BASS.BASS_Free();
        checkError("bass free");
        Log.i("BASS PLAYER SERVICE", "release complete");

    }

    /**
     * Rebuilds the BASS device when there is no mixer yet, when mixer.needsReinit reports a
     * mismatch for the new stream, or when force is set. preloadTrack passes playNow as force, so
     * starting a track immediately always rebuilds.
     */
    private void initBass(BassStream stream, boolean force) {

        //initialise BASS if mixer needs re-init
        if (mixer == null || mixer.needsReinit(stream) || force) {

            // Frees any earlier device first. All handles from a previous track die here, which is
            // why streams is reset at the end of this block.
            BASS.BASS_Free();
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_FLOATDSP, 1);
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_BUFFER, 1000);     // increase the playback buffer
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_VERIFY, 1048576);

            // Only a TempoStream needs the 3D device flag, because its split channels are placed
            // left and right in 3D space.
            boolean is3D = stream instanceof TempoStream;
            // Device 0 produces no sound. This first init exists only so a file can be opened and
            // its real frequency read before the output device is opened.
            BASS.BASS_Init(0, stream.getSampleRate(), 0);

            checkError("bass init to get sample rate");
            // The AAC plugin path is built from the app's native library directory; checkError
            // logs a failure but the method carries on.
            BASS.BASS_PluginLoad(context.getApplicationInfo().nativeLibraryDir + "/libbass_aac.so", 0);
            checkError("bass plugin load - unable to initialise AAC plugin");
            Log.i("BASS_PLAYER_SERVICE", "initBass stream sample rate " + stream.getSampleRate());

            // A throwaway decode stream used only to read the channel info. It is freed straight
            // after the query.
            int sampleStream = BASS.BASS_StreamCreateFile(stream.getSource().getPath(), 0, 0, BASS.BASS_STREAM_DECODE);

            Log.i("BASS_PLAYER_SERVICE", "initBass stream sample rate " + stream.getSampleRate());
            BASS_CHANNELINFO channelinfo = new BASS_CHANNELINFO();
            BASS.BASS_ChannelGetInfo(sampleStream, channelinfo);
            BASS.BASS_StreamFree(sampleStream);
            // Replaces the sample rate the stream was created with by the file's own frequency.
            // Later steps use it: the second BASS_Init, createEncodingMixer, Mixer and setTempo's
            // FREQ resets.
            stream.setSampleRate(channelinfo.freq);

            Log.i("BASS_PLAYER_SERVICE", "initBass ! stream sample rate " + stream.getSampleRate());

            // Device -1 is the default output, opened at the file's frequency. For example, a
            // 48000 Hz file opens the device at 48000.
            BASS.BASS_Init(-1, stream.getSampleRate(), is3D ? BASS.BASS_DEVICE_3D : 0);
            checkError("bass init" +  (is3D?" with 3D support":""));

            BASS.BASS_PluginLoad(context.getApplicationInfo().nativeLibraryDir + "/libbass_aac.so", 0);
            checkError("bass plugin load - unable to initialise AAC plugin");

            // Handles in the old map are invalid after BASS_Free, so the map is dropped, and
            // playback counts as stopped until play is called.
            streams = null;
            this.playing = false;
        }
    }

    /**
     * If the track's file stream is already playing, nothing is rebuilt and the listener gets
     * onReadyToPlay with false straight away. Otherwise the track goes through preloadTrack, which
     * notifies the listener later through the handler.
     */
    public void addStream(Track streamToPlay, boolean withPitchShift, boolean playNow) {
        touch();
        if(isTrackStreamActive(streamToPlay)) {
            Log.i("BASS PLAYER SERVICE", "addStream - track (" + streamToPlay.getDisplayTitle() + ") stream has already been preloaded and is active");
            listener.onReadyToPlay(streamToPlay, false);
        } else {
            Log.i("BASS PLAYER SERVICE", "addStream - track (" + streamToPlay.getDisplayTitle() + ") stream not preloaded, loading...");
            preloadTrack(streamToPlay, withPitchShift, playNow);
        }
    }


    /**
     * Does nothing for a null track or a track whose file is not present. Without playNow, it also
     * skips when mixer.needsReinit says the new stream would force a device rebuild, because a
     * rebuild would cut off the track that is playing.
     */
    private void preloadTrack(Track track, boolean withPitchShift, boolean playNow) {
        Log.i("BASS PLAYER SERVICE", "BSPlayer addStreamSelector splitChannels:" + withPitchShift + ", immediatePlay:" + playNow);

        if (track != null) {
            if(track.isFilePresent()) {

                //create a stream from the BassStream
                BassStream newStream;
                // withPitchShift selects the split left and right TempoStream chain with 3D
                // placement; otherwise a single tempo stream is used.
                if (withPitchShift) {
                    newStream = new TempoStream(track);
                } else {
                    newStream = new BassStream(track);
                }

                //can't preload while the mixer needs to stay untouched
                if(!playNow && mixer!=null && mixer.needsReinit(newStream)){
                    Log.i("BASS PLAYER SERVICE", "BSPlayer can't preload track as mixer needs reinitialising");
                    return;
                }

                // Captured before initBass, because a rebuild sets playing to false.
                boolean wasPlaying = playing;

                // The steps below depend on each other's handles in order. createStream sets
                // getFileStream(), and the FX and encoder chains are built on top of it. The syncs
                // need the FX handle. initMixer may null the map, so the put has to come after it.
                synchronized (this) {
                    //Initialise BASS and create a mixer if the mixer needs to be re-initialised
                    initBass(newStream, playNow);


                    //Open the audio stream
                    createStream(newStream);


                    //Create the tempo FX streams from the main stream
                    createFxStreams(newStream);


                    //Create the copy stream to use as a backup of the original stream to encode
                    createEncoderStreams(newStream);



                    //Set the sync point on the stream to prepare the next track
                    setNextTrackSync(newStream);


                    //initialise a first mixer stream
                    initMixer(newStream, playNow);

                    if (streams == null) {
                        streams = new LinkedHashMap();
                    }
                    streams.put(track, newStream);

                    // Runs after the put because resetEq finds the stream through
                    // getStream(track). It removes any FX the stream already has, then installs
                    // fresh EQ, compressor and volume FX on both chains.
                    resetEq(track);

                    if (playNow) {
                        // addStreamToMixer also arms the end syncs and shrinks the map to this one
                        // track.
                        addStreamToMixer(newStream);

                        // The runnable is posted rather than run here, so listener code never runs
                        // while this lock is held.
                        handler.post(new ReadyToPlayRunnable(this, track, wasPlaying));
                    } else {
                        // The preloaded track waits here. The active stream's end sync is re-armed
                        // at its end offset, held in getEndOffset(), so the hand-over point matches
                        // the current settings.
                        pendingTrack = track;
                        // The active stream is the one whose file stream is playing, so this
                        // branch expects a track to be playing already.
                        BassStream activeStream = getActiveStream();
                        setEndSync(activeStream, activeStream.getEndOffset());

                    }
                }
           }
        }
    }

    /**
     * Opens the file as a decode-only channel; its output is pulled by the FX chain, not played
     * directly. On error the handle is not stored and the stream keeps its earlier file stream
     * value.
     */
    private void createStream(BassStream streamSelector) {
        //Open the audio stream
        int handle = BASS.BASS_StreamCreateFile(streamSelector.getSource().getPath(), 0, 0, BASS.BASS_STREAM_DECODE);
        if(!checkError("create stream from file: " + streamSelector.getSource().getPath())) {
            streamSelector.setFileStream(handle);
        }
    }

    /**
     * Builds the playback FX chain on top of getFileStream(). Both branches use the same tempo
     * options: 82 ms sequence, 14 ms seek window, 12 ms overlap and the quick algorithm.
     */
    private void createFxStreams(BassStream streamSelector) {

        // BASS_Split_StreamCreate takes a channel map ended by -1, so {0, -1} picks source channel
        // 0 and {1, -1} picks source channel 1. Each split is a mono decode stream, prescanned,
        // that reads from the same file stream.
        if(streamSelector instanceof TempoStream) {
            //left channel fx stream
            //create left stream from main stream
            int leftStream = BASSmix.BASS_Split_StreamCreate(streamSelector.getFileStream(), BASS.BASS_STREAM_DECODE | BASS.BASS_STREAM_PRESCAN, new int[]{0, -1});
            checkError("crating left stream");


            //create right stream from main stream
            int rightStream = BASSmix.BASS_Split_StreamCreate(streamSelector.getFileStream(),  BASS.BASS_STREAM_DECODE | BASS.BASS_STREAM_PRESCAN, new int[]{1, -1});
            checkError("crating right stream");

            // Each mono side gets its own tempo processor. BASS_SAMPLE_3D lets the side be placed
            // in 3D space, which needs the device flag set in initBass.
            int leftFxStream = BASS_FX.BASS_FX_TempoCreate(leftStream, BASS.BASS_STREAM_DECODE | BASS.BASS_SAMPLE_3D);
            checkError("crating left fx stream");


            int rightFxStream = BASS_FX.BASS_FX_TempoCreate(rightStream, BASS.BASS_STREAM_DECODE | BASS.BASS_SAMPLE_3D);
            checkError("crating right fx stream");

            // x of -1 places the left side on the listener's left and x of 1 places the right side
            // on the right. BASS_Apply3D then commits the new positions.
            BASS_3DVECTOR position3d = new BASS_3DVECTOR();
            position3d.x=-1;
            BASS.BASS_ChannelSet3DPosition(leftFxStream, position3d, null, null);

            position3d = new BASS_3DVECTOR();
            position3d.x=1;
            BASS.BASS_ChannelSet3DPosition(rightFxStream, position3d, null, null);

            BASS.BASS_Apply3D();

            // The same values are set on both sides so the left and right tempo processing stays
            // in step.
            BASS.BASS_ChannelSetAttribute(leftFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEQUENCE_MS, 82);
            BASS.BASS_ChannelSetAttribute(leftFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEEKWINDOW_MS, 14);
            BASS.BASS_ChannelSetAttribute(leftFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS, 12);
            BASS.BASS_ChannelSetAttribute(leftFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_USE_QUICKALGO, 1);

            BASS.BASS_ChannelSetAttribute(rightFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEQUENCE_MS, 82);
            BASS.BASS_ChannelSetAttribute(rightFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEEKWINDOW_MS, 14);
            BASS.BASS_ChannelSetAttribute(rightFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS, 12);
            BASS.BASS_ChannelSetAttribute(rightFxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_USE_QUICKALGO, 1);

            // Links the right tempo channel to the left one so BASS handles them as a pair.
            BASS.BASS_ChannelSetLink(leftFxStream, rightFxStream);

            // The two mono sides are recombined into one stereo decode stream. That stream is
            // stored with setFxStream, and it is the handle later added to the playback mixer.
            int encodingMixerStream = createEncodingMixer(leftFxStream, rightFxStream, streamSelector.getSampleRate());

            ((TempoStream) streamSelector).setLeftFxStream(leftFxStream);
            ((TempoStream) streamSelector).setRightFxStream(rightFxStream);
            ((TempoStream) streamSelector).setFxStream(encodingMixerStream);
            ((TempoStream) streamSelector).setTempo(1f);
            ((TempoStream) streamSelector).setPitch(1f);

        } else {
            // For a non-split stream the tempo stream is created with float samples and read
            // straight from the file stream. That handle is what joins the playback mixer.
            int fxStream = BASS_FX.BASS_FX_TempoCreate(streamSelector.getFileStream(), BASS.BASS_SAMPLE_FLOAT | BASS.BASS_STREAM_DECODE);
            checkError("crating fx stream");
            BASS.BASS_ChannelSetAttribute(fxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEQUENCE_MS, 82);
            checkError("setting BASS_ATTRIB_TEMPO_OPTION_SEQUENCE_MS");
            BASS.BASS_ChannelSetAttribute(fxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_SEEKWINDOW_MS, 14);
            checkError("setting BASS_ATTRIB_TEMPO_OPTION_SEEKWINDOW_MS");
            BASS.BASS_ChannelSetAttribute(fxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS, 12);
            checkError("setting BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS");
            BASS.BASS_ChannelSetAttribute(fxStream, BASS_FX.BASS_ATTRIB_TEMPO_OPTION_USE_QUICKALGO, 1);
            checkError("setting BASS_ATTRIB_TEMPO_OPTION_USE_QUICKALGO");
            streamSelector.setFxStream(fxStream);
        }

    }

    //Creates a mixer and adds the final FX streams to ensure corresponding stereo streams are played in different channels
    private int createEncodingMixer(int leftFxStream, int rightFxStream, int sampleRate) {
        //create the mixer stream to for the main FX stream
        int encodingMixerStream = BASSmix.BASS_Mixer_StreamCreate(sampleRate, 2, BASS.BASS_SAMPLE_FLOAT |  BASS.BASS_STREAM_DECODE);
        // Creates a stereo float decode mixer at the stream's sample rate. Nothing plays from it
        // directly; it is pulled by the playback mixer or by the encoder.
        checkError("creating mixer stream to combine left and right fx channes");

        //add the left fx to the mixer
        if(BASSmix.BASS_Mixer_StreamAddChannel(encodingMixerStream, leftFxStream,  BASSmix.BASS_MIXER_MATRIX) == false){
            checkError("adding left encoding channel to mixer");
        }

        //set the mixer output channel
        float[][] matrix = new float[1][2];
        // The weight pair 1, 0 sends the left mono source to the first output channel only; the
        // right source later gets 0, 1. Together they rebuild the original stereo image.
        matrix[0][0] = 1;
        matrix[0][1] = 0;
        BASSmix.BASS_Mixer_ChannelSetMatrix(leftFxStream, matrix);

        //add the right fx to the mixer
        if(BASSmix.BASS_Mixer_StreamAddChannel(encodingMixerStream, rightFxStream,  BASSmix.BASS_MIXER_MATRIX) == false){
            checkError("adding right encoding channel to mixer");
        }

        //set the mixer output channel
        matrix = new float[1][2];
        matrix[0][0] = 0;
        matrix[0][1] = 1;
        BASSmix.BASS_Mixer_ChannelSetMatrix(rightFxStream, matrix);



        // The caller stores this handle as the FX stream or the encoder stream, so the rest of the
        // class can treat the split chain as one stereo channel.
        return encodingMixerStream;
    }

    //create a copy of the original stream to retain the original audio for later use (e.g. encoding)
    private void createEncoderStreams(BassStream streamSelector) {

        //Open the audio stream and create song copy
        int copyStream = BASS.BASS_StreamCreateFile(streamSelector.getSource().getPath(), 0, 0, BASS.BASS_STREAM_DECODE);

        // A second file handle keeps the export chain separate from playback. Reading encoder data
        // with BASS_ChannelGetData moves only this copy's position, not what the user hears.
        if(streamSelector instanceof TempoStream) {

            //encoding left and right streams
            int encodingLeftStream = BASSmix.BASS_Split_StreamCreate(copyStream, BASS.BASS_STREAM_DECODE, new int[]{0, -1});
            int encodingRightStream = BASSmix.BASS_Split_StreamCreate(copyStream, BASS.BASS_STREAM_DECODE, new int[]{1, -1});

            //encoding left and right fx streams
            int encodingLeftTempoStream = BASS_FX.BASS_FX_TempoCreate(encodingLeftStream, BASS.BASS_STREAM_DECODE | BASS.BASS_SAMPLE_3D);
            int encodingRightTempoStream = BASS_FX.BASS_FX_TempoCreate(encodingRightStream, BASS.BASS_STREAM_DECODE | BASS.BASS_SAMPLE_3D);

            // Placed at -1 and 1 like the playback sides, so the encoder chain gets the same left
            // and right layout.
            BASS_3DVECTOR position3d = new BASS_3DVECTOR();
            position3d.x=-1;
            BASS.BASS_ChannelSet3DPosition(encodingLeftTempoStream, position3d, null, null);
            position3d = new BASS_3DVECTOR();
            position3d.x=1;
            BASS.BASS_ChannelSet3DPosition(encodingRightTempoStream, position3d, null, null);
            BASS.BASS_Apply3D();

            ((TempoStream)streamSelector).setEncoderLeftStream(encodingLeftTempoStream);
            ((TempoStream)streamSelector).setEncoderRightStream(encodingRightTempoStream);

            // Recombines the encoder sides into one stereo decode stream, the handle that
            // setupEffects, setTempo and encodeTrack use as getEncoderStream().
            int encodingMixer = createEncodingMixer(((TempoStream)streamSelector).getEncoderLeftStream(), ((TempoStream)streamSelector).getEncoderRightStream(), streamSelector.getSampleRate());

            streamSelector.setEncoderStream(encodingMixer);

        } else {
            // BASS_FX_FREESOURCE makes freeing this tempo stream also free copyStream, so only one
            // handle needs releasing.
            int encodingStream = BASS_FX.BASS_FX_TempoCreate(copyStream, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);

            // Volume 1 is full level. Gain changes come later from the volume FX that setupEffects
            // adds.
            BASS.BASS_ChannelSetAttribute(encodingStream, BASS.BASS_ATTRIB_VOL, 1);
            streamSelector.setEncoderStream(encodingStream);

        }
    }



    //Remove the current mixer sync point
    private void clearMixerSync(BassStream streamSelector) {
        // A handle of 0 means no sync is set. For a TempoStream, syncs live on the file stream,
        // getFileStream(). Otherwise they live on the tempo stream, getFxStream(). The clear and set
        // methods must agree on which handle each kind uses.
        if (streamSelector.getStreamEndSync() != 0) {
            if(streamSelector instanceof  TempoStream) {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFileStream(), streamSelector.getStreamEndSync());
                streamSelector.setStreamEndSync(0);
            } else {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFxStream(), streamSelector.getStreamEndSync());
                streamSelector.setStreamEndSync(0);
            }
        }
    }

    //Remove the current position sync point
    private void clearEndSync(BassStream streamSelector) {
        // Called before every new POS end sync, so a stream holds at most one sync in endSync. The
        // handle is reset to 0 so a second call does nothing.
        if (streamSelector.getEndSync() != 0) {
            if(streamSelector instanceof  TempoStream) {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFileStream(), streamSelector.getEndSync());
                streamSelector.setEndSync(0);
            } else {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFxStream(), streamSelector.getEndSync());
                streamSelector.setEndSync(0);
            }
        }
    }



    //Remove the current next track preparation sync point
    private void clearNextTrackSync(BassStream streamSelector) {
        // Uses the same handle choice as the other clear methods, file stream for a TempoStream
        // and FX stream otherwise, because the sync is removed from the channel it was set on.
        if (streamSelector.getNextTrackSync() != 0) {
            if(streamSelector instanceof  TempoStream) {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFileStream(), streamSelector.getNextTrackSync());
            } else {
                BASS.BASS_ChannelRemoveSync(streamSelector.getFxStream(), streamSelector.getNextTrackSync());
            }
        }
    }

    /**
     * Does nothing except log when the track has no stream in the map.
     */
    public void resetSyncPoints(Track track) {
        Log.d("BASS PLAYER SERVICE", "BSPlayer resetSyncPointsForTrack: " + track);
        BassStream stream = getStream(track);
        if (stream != null) {
            resetStream(stream);
        }
    }

    /**
     * The near-end sync goes first, then setEndSync with 0 clears both end syncs and re-arms them
     * from the stream's current end offset or its full length.
     */
    private void resetStream(BassStream stream) {
        //set Next Track callback
        setNextTrackSync(stream);
        //set the Track end callback
        setEndSync(stream, 0);
    }

    /**
     * Arms a one-shot callback two seconds before the end of the stream. For a 180 s track it
     * fires at 178 s, converted to bytes of the same channel it is set on. A track of 2 s or less
     * gets an END sync instead. The sync handle is kept in the stream's nextTrackSync, and clearNextTrackSync
     * removes the earlier one first.
     */
    private void setNextTrackSync(BassStream activeStream) {

        // Uses getStreamLength, which measures the file stream for a TempoStream and the FX stream
        // otherwise, so the sync is set on the same channel whose length was read.
        double timeUntilSync = getStreamLength(activeStream) - 2;
        Log.i("BASS PLAYER SERVICE", "BSPlayer setSyncPointForNextTrackPrep " + timeUntilSync);

        //clear existing Sync
        clearNextTrackSync(activeStream);

        // Stays 0 in the END branches, where BASS ignores the position.
        long posBytes = 0;
        //create callback object to handle client calls
        NextTrackPrepCallback nextTrackPrepCallback = new NextTrackPrepCallback(this);
        // BASS_SYNC_MIXTIME runs the callback as soon as the mixer reaches the point, and
        // BASS_SYNC_ONETIME removes the sync after it fires once.
        if(activeStream instanceof TempoStream) {
            //set a sync point when x seconds of stream remain
            if(timeUntilSync > 0) {
                posBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFileStream(), timeUntilSync);
                int nextTrackSync = BASS.BASS_ChannelSetSync(activeStream.getFileStream(), BASS.BASS_SYNC_POS | BASS.BASS_SYNC_MIXTIME | BASS.BASS_SYNC_ONETIME, posBytes, nextTrackPrepCallback, this);
                // The handle is stored only when checkError reports no error. After a failure the
                // stream keeps its previous handle value.
                if(!checkError("set pos sync (" + timeUntilSync + ", " + posBytes + ") on stream to trigger nextTrackPrepCallback")){
                    activeStream.setNextTrackSync(nextTrackSync);
                }
            } else {
                //set a sync point at the end of the current track if remaining seconds are zero
                int nextTrackSync = BASS.BASS_ChannelSetSync(activeStream.getFileStream(), BASS.BASS_SYNC_END | BASS.BASS_SYNC_MIXTIME | BASS.BASS_SYNC_ONETIME, posBytes, nextTrackPrepCallback, this);
                if(!checkError("set end sync on stream to trigger nextTrackPrepCallback")){
                    activeStream.setNextTrackSync(nextTrackSync);
                }
            }

        } else {
            //set a sync point when x seconds of stream remain
            if(timeUntilSync > 0) {
                // For a non-split stream the byte position comes from the FX stream, the same
                // channel the sync is set on, so seconds and bytes use one format.
                posBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFxStream(), timeUntilSync);
                int nextTrackSync = BASS.BASS_ChannelSetSync(activeStream.getFxStream(), BASS.BASS_SYNC_POS | BASS.BASS_SYNC_MIXTIME | BASS.BASS_SYNC_ONETIME, posBytes, nextTrackPrepCallback, this);
                if(!checkError("set pos sync (" + timeUntilSync + ", " + posBytes + ") on stream to trigger nextTrackPrepCallback")){
                    activeStream.setNextTrackSync(nextTrackSync);
                }
            } else {
                //set a sync point at the end of the current track if remaining seconds are zero
                int nextTrackSync = BASS.BASS_ChannelSetSync(activeStream.getFxStream(), BASS.BASS_SYNC_END | BASS.BASS_SYNC_MIXTIME | BASS.BASS_SYNC_ONETIME, posBytes, nextTrackPrepCallback, this);
                if(!checkError("set end sync on stream to trigger nextTrackPrepCallback")){
                    activeStream.setNextTrackSync(nextTrackSync);
                }
            }
        }
    }

    /**
     * startTime is in seconds. If it is greater than 0, a POS sync is placed there and its handle
     * stored in the stream's endSync. If it is 0, an END sync is stored in its streamEndSync as a fallback. Then
     * a POS sync is placed at the end offset (getEndOffset()) when one is set, or else at the full
     * stream length. These syncs are not ONETIME, so they fire again after a seek or loop passes
     * the point.
     */
    private void setEndSync(BassStream activeStream, float startTime) {
        // A negative startTime also takes the fallback branch, because only values above 0 count
        // as an explicit position.
        Log.i("BASS PLAYER SERVICE", "BSPlayer setEndSyncPointOnStream: " + activeStream + " for time: " + startTime);

        if (activeStream != null) {

            // Every sync set below passes {this, activeStream} as user data, so the callback
            // receives both this service and the stream that reached its end.
            int mixerSync;

            //create callback object to handle client calls
            MixerSyncCallback mixerSyncCallback = new MixerSyncCallback(this);
            if(activeStream instanceof TempoStream) {
                //set the sync at the given time, or at the end of the track
                if (startTime > 0) {
                    // In this branch only the POS sync is replaced; any END sync stored in
                    // streamEndSync stays in place. setEndOffset with a positive value therefore
                    // moves the cut point without losing the fallback.
                    clearEndSync(activeStream);
                    long posBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFileStream(), startTime);
                    mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFileStream(), BASS.BASS_SYNC_POS|BASS.BASS_SYNC_MIXTIME, posBytes, mixerSyncCallback, new Object[]{this, activeStream});
                    if(!checkError("set pos sync (" + startTime + ", " + posBytes + ") on stream to trigger mixerSyncCallback")){
                        activeStream.setEndSync(mixerSync);
                    }
                } else {
                    // Both end syncs are cleared before re-arming, so repeated calls never stack
                    // extra callbacks on one channel.
                    clearEndSync(activeStream);
                    clearMixerSync(activeStream);
                    mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFileStream(), BASS.BASS_SYNC_END|BASS.BASS_SYNC_MIXTIME, 0, mixerSyncCallback, new Object[]{this, activeStream});
                    if(!checkError("set end sync on stream to trigger mixerSyncCallback in case pos doesn't hit")){
                        activeStream.setStreamEndSync(mixerSync);
                    }
                    // Recursion with the end offset goes into the startTime > 0 branch. For an end
                    // offset of 95.5 the stream ends up with an END sync and a POS sync at 95.5 s
                    // in that channel's bytes.
                    if (activeStream.getEndOffset() > 0) {
                        setEndSync(activeStream, activeStream.getEndOffset());
                    } else {
                        // With no end offset the POS sync sits at the full length in bytes, next
                        // to the END sync that covers the case where that position is not hit.
                        long endBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFileStream(), getStreamLength(activeStream));
                        mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFileStream(), BASS.BASS_SYNC_POS|BASS.BASS_SYNC_MIXTIME, endBytes, mixerSyncCallback, new Object[]{this, activeStream});
                        if(!checkError("set pos sync ("  + endBytes + ") on stream to trigger mixerSyncCallback")){
                            activeStream.setEndSync(mixerSync);
                        }
                    }
                }
            } else {
                //set the sync at the given time, or at the end of the track
                if (startTime > 0) {
                    clearEndSync(activeStream);
                    long posBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFxStream(), startTime);
                    mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFxStream(), BASS.BASS_SYNC_POS|BASS.BASS_SYNC_MIXTIME, posBytes, mixerSyncCallback, new Object[]{this, activeStream});
                    if(!checkError("set pos sync (" + startTime + ", " + posBytes + ") on stream to trigger mixerSyncCallback")){
                        activeStream.setEndSync(mixerSync);
                    }
                } else {
                    clearEndSync(activeStream);
                    clearMixerSync(activeStream);
                    mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFxStream(), BASS.BASS_SYNC_END|BASS.BASS_SYNC_MIXTIME, 0, mixerSyncCallback, new Object[]{this, activeStream});
                    if(!checkError("set end sync on stream to trigger mixerSyncCallback in case pos doesn't hit")){
                        activeStream.setStreamEndSync(mixerSync);
                    }
                    if (activeStream.getEndOffset() > 0) {
                        setEndSync(activeStream, activeStream.getEndOffset());
                    } else {
                        long endBytes = BASS.BASS_ChannelSeconds2Bytes(activeStream.getFxStream(), getStreamLength(activeStream));
                        mixerSync = BASS.BASS_ChannelSetSync(activeStream.getFxStream(), BASS.BASS_SYNC_POS|BASS.BASS_SYNC_MIXTIME, endBytes, mixerSyncCallback, new Object[]{this, activeStream});
                        if(!checkError("set pos sync ("  + endBytes + ") on stream to trigger mixerSyncCallback")){
                            activeStream.setEndSync(mixerSync);
                        }
                    }
                }
            }
        } else {
            Log.i("BASS PLAYER SERVICE", "BSPlayer ERROR setEndSyncPointOnStream stream not found");
        }
    }


    /**
     * A new mixer is made on first use, on a mismatch reported by needsReinit, or whenever playNow
     * is set. Making one drops the streams map, so preloadTrack puts the new stream in only after
     * this call.
     */
    private void initMixer(BassStream streamSelector, boolean playNow) {
        if(mixer ==null || mixer.needsReinit(streamSelector) || playNow) {
            //Initialise mixer and add the stream to the mixer
            Log.i("BASS PLAYER SERVICE", "BSPlayer Initialising BSPlayer Mixer");
            // The playback mixer runs at the device's native output rate for music and resamples
            // each source to it. BASS_MIXER_END lets the mixer end once its sources have ended.
            int mixerStream = BASSmix.BASS_Mixer_StreamCreate(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC), 2, BASSmix.BASS_MIXER_END);
            checkError("create mixerStream");

            if (streams != null) {
                streams = null;
            }

            // Stores the stream's sample rate and whether it is a split TempoStream alongside the
            // mixer handle; needsReinit compares later streams with the mixer it wraps.
            mixer = new Mixer(mixerStream, streamSelector.getSampleRate(), streamSelector instanceof TempoStream);
        }
    }


    /**
     * Needs a non-null mixer and streams map. preloadTrack makes sure of both before it calls this
     * in the playNow case.
     */
    final void addStreamToMixer(BassStream streamSelector) {
        if (streamSelector != null) {

            // BASS_MIXER_NORAMPIN starts the source at full level with no fade-in. For a
            // TempoStream the handle plugged in is the recombining decode mixer.
            BASSmix.BASS_Mixer_StreamAddChannel(mixer.getMixerStream(), streamSelector.getFxStream(), BASSmix.BASS_MIXER_NORAMPIN);
            checkError("add fx stream to mixer");
            //set the mixer channel position back to start
            BASS.BASS_ChannelSetPosition(mixer.getMixerStream(), 0, BASS.BASS_POS_BYTE);
            // Rewinds the mixer's own output position. It does not move the track, which is
            // positioned through its source channels.
            checkError("set position of mixer");

            //set the end sync of the track
            setEndSync(streamSelector, 0);
            // Sets the NORAMPIN flag again on the channel that is now in the mixer, with the mask
            // limited to that one flag.
            BASSmix.BASS_Mixer_ChannelFlags(streamSelector.getFxStream(), BASSmix.BASS_MIXER_NORAMPIN, BASSmix.BASS_MIXER_NORAMPIN);
            checkError("set norampin on mixer channel");
            // The value is matched by identity, so the key found is the Track this exact stream
            // object was stored under.
            Track key = null;
            for (Object entryObj : streams.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                if (entry.getValue() == streamSelector) {
                    key = (Track) entry.getKey();
                    break;
                }
            }

            // The map keeps only the track now playing. Other preloaded streams are dropped from
            // it, so getStream no longer finds them. If no key matches, the map is left as it was.
            if(key!=null) {
                streams = new LinkedHashMap();
                streams.put(key, streamSelector);
            }
            Log.i("BASS PLAYER SERVICE", "BSPlayer addStreamToMixer streams "+ streams.size());

        }
    }


    /**
     * Returns 0 when no stream is playing; otherwise the length in seconds from getStreamLength.
     */
    public double getTrackLength() {
        BassStream activeStream = getActiveStream();
        return activeStream !=null? getStreamLength(activeStream):0;
    }

    /**
     * Returns seconds from the same channel getStreamLength uses, so position and length are
     * comparable. It returns 0 when no stream is active.
     */
    public double getPosition() {
        double pos =0;
        BassStream activeStream = getActiveStream();
        if(activeStream !=null) {
            if(activeStream instanceof TempoStream) {
                long posBytes = BASS.BASS_ChannelGetPosition(activeStream.getFileStream(), BASS.BASS_POS_BYTE);
                pos = BASS.BASS_ChannelBytes2Seconds(activeStream.getFileStream(), posBytes);
            } else {
                long posBytes = BASS.BASS_ChannelGetPosition(activeStream.getFxStream(), BASS.BASS_POS_BYTE);
                pos = BASS.BASS_ChannelBytes2Seconds(activeStream.getFxStream(), posBytes);
            }
        }
        return pos;
    }

    /**
     * Seeks the track that is playing now. seekTrack instead finds the stream by Track, so a
     * stream that is not playing can be positioned too.
     */
    public void seek(double seekToTime) {

        BassStream activeStream = getActiveStream();
        seekStream(seekToTime, activeStream);
    }

    public void seekTrack(double seekToTime, Track currentTrack) {
        seekStream(seekToTime, getStream(currentTrack));
    }

    /**
     * Does nothing when the stream is null or the seeking flag is set.
     */
    public void seekStream(double seekToTime, BassStream stream) {
        Log.i("BASS PLAYER SERVICE", "BSPlayer streamSeekToTime");
        if (stream != null && !seeking) {
            // The source leaves the mixer while its positions change, then is added back with
            // NORAMPIN so playback resumes at the new point without a fade.
            BASSmix.BASS_Mixer_ChannelRemove(stream.getFxStream());
            checkError("unplug stream");

            //set the pos of the loop audio stream
            long streamPos;
            // Every stage of the split chain is moved, and each byte offset comes from that
            // stage's own channel, because a mono split and the stereo recombiner give different
            // byte counts for the same second.
            if(stream instanceof TempoStream) {
                streamPos = BASS.BASS_ChannelSeconds2Bytes(((TempoStream)stream).getLeftFxStream(), seekToTime);
                BASS.BASS_ChannelSetPosition(((TempoStream)stream).getLeftFxStream(), streamPos, BASS.BASS_POS_BYTE);
                checkError("set left fx stream pos");

                streamPos = BASS.BASS_ChannelSeconds2Bytes(((TempoStream)stream).getRightFxStream(), seekToTime);
                BASS.BASS_ChannelSetPosition(((TempoStream)stream).getRightFxStream(), streamPos, BASS.BASS_POS_BYTE);
                checkError("set right fx stream pos");

                streamPos = BASS.BASS_ChannelSeconds2Bytes(((TempoStream)stream).getFileStream(), seekToTime);
                BASS.BASS_ChannelSetPosition(((TempoStream)stream).getFileStream(), streamPos, BASS.BASS_POS_BYTE);
                checkError("set stream pos");

                streamPos = BASS.BASS_ChannelSeconds2Bytes(((TempoStream)stream).getFxStream(), seekToTime);
                BASS.BASS_ChannelSetPosition(((TempoStream)stream).getFxStream(), streamPos, BASS.BASS_POS_BYTE);
                checkError("set fxstream pos");

            } else {
                streamPos = BASS.BASS_ChannelSeconds2Bytes(stream.getFxStream(), seekToTime);
                BASS.BASS_ChannelSetPosition(stream.getFxStream(), streamPos, BASS.BASS_POS_BYTE);
                checkError("set pos");
            }

            // Re-adding the source and rewinding the mixer's output position at the end matches
            // what addStreamToMixer does on first play.
            BASSmix.BASS_Mixer_StreamAddChannel(mixer.getMixerStream(), stream.getFxStream(), BASSmix.BASS_MIXER_NORAMPIN);
            checkError("re-plug stream "+ stream.getFxStream()  + " to mixer "+ mixer.getMixerStream());

            //set the mixer channel position back to start
            BASS.BASS_ChannelSetPosition(mixer.getMixerStream(), 0, BASS.BASS_POS_BYTE);
            checkError("set mixer pos");
        }
    }

    /**
     * Returns 0 for a null stream. For a TempoStream the length comes from the file stream, and
     * for a plain stream from the tempo FX stream, in both cases converted from bytes to seconds.
     */
    private double getStreamLength(BassStream selectedStream)  {
        double trackLength = 0;
        if (selectedStream != null) {
            long streamLengthBytes;
            if(selectedStream instanceof TempoStream) {
                streamLengthBytes = BASS.BASS_ChannelGetLength(selectedStream.getFileStream(), BASS.BASS_POS_BYTE);
                trackLength = BASS.BASS_ChannelBytes2Seconds(selectedStream.getFileStream(), streamLengthBytes);
            } else {
                streamLengthBytes = BASS.BASS_ChannelGetLength(selectedStream.getFxStream(), BASS.BASS_POS_BYTE);
                trackLength = BASS.BASS_ChannelBytes2Seconds(selectedStream.getFxStream(), streamLengthBytes);
            }
            Log.i("BASS PLAYER SERVICE", "BSPlayer trackLength: " + trackLength);
        }
        return trackLength;
    }

    /**
     * Returns the first stream, in map insertion order, whose file stream BASS reports as playing.
     * It returns null, and logs the map, when none is playing or the map is null.
     */
    final BassStream getActiveStream() {
        BassStream activeStream = null;
        if (streams != null) {
            for (Object o : streams.values()) {
                BassStream stream = (BassStream) o;
                //get an active track stream
                if (BASS.BASS_ChannelIsActive(stream.getFileStream()) == BASS.BASS_ACTIVE_PLAYING) {
                    activeStream = stream;
                    break;
                }
            }
            if(activeStream==null) {
                Log.i("BASS PLAYER SERVICE", "BSPlayer BASS_ERROR could not find active channel from streams: " + streams);
            }
        }
        return activeStream;
    }

    /**
     * Returns null when nothing is playing.
     */
    public Track getCurrentTrack() {
        Track track = null;
        BassStream activeStream = getActiveStream();
        if (activeStream != null) {
            track = activeStream.getSource();
        }
        return track;
    }


    /**
     * Only a stream that is in the map and reported as playing counts. A preloaded stream that has
     * not started returns false, so addStream builds it again.
     */
    private boolean isTrackStreamActive(Track streamToPlay) {
        boolean active = false;
        BassStream stream = getStream(streamToPlay);
        if (stream != null && BASS.BASS_ChannelIsActive(stream.getFileStream()) == BASS.BASS_ACTIVE_PLAYING) {
            Log.i("BASS PLAYER SERVICE", "isTrackStreamActive track: "+streamToPlay.getDisplayTitle() + ", stream: " + stream.getFileStream());
            active = true;
        }
        return active;
    }

    /**
     * Returns null both when no map exists yet and when the track has no entry, and logs a warning
     * in either case.
     */
    public BassStream getStream(Track streamToPlay) {
        BassStream stream = null;
        if(streams!=null) {
            stream = (BassStream) streams.get(streamToPlay);
        }
        if (stream == null) {
            Log.w("BASS PLAYER SERVICE", "Unable to get stream for track: " + streamToPlay);
        }
        return stream;
    }

    /**
     * The tempo factor becomes a percentage change: 1.0 gives 0, 0.5 gives -50 and 1.25 gives 25.
     */
    public void setTempo(float tempo, Track track) {
        touch();
        Log.i("BASS PLAYER SERVICE", "BSPlayer setTempo called");
        BassStream stream = getStream(track);

        if (stream != null) {
            Log.i("BASS PLAYER SERVICE", "BSPlayer setTempo: " + tempo + ", steam: " + stream.getFileStream());
            // FREQ is first set back to the stored sample rate, so the playback rate is the file's
            // own and only the tempo attribute changes speed.
            if(stream instanceof TempoStream) {
                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getLeftFxStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());
                checkError("set freq on left stream");

                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getRightFxStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());
                checkError("set freq on right stream");

                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getLeftFxStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));
                checkError("set tempo on left stream");

                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getRightFxStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));
                checkError("set tempo on right stream");

                // The encoder sides get the same rate and tempo as playback so the exported file
                // matches what is heard. These calls are not followed by checkError.
                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getEncoderLeftStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());
                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getEncoderRightStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());

                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getEncoderLeftStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));
                BASS.BASS_ChannelSetAttribute(((TempoStream)stream).getEncoderRightStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));

            } else {
                // A plain stream has one tempo channel for playback and one for the encoder, and
                // each change is checked after the call.
                BASS.BASS_ChannelSetAttribute(stream.getFxStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());
                checkError("set freq");

                BASS.BASS_ChannelSetAttribute(stream.getFxStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));
                checkError("set tempo");

                BASS.BASS_ChannelSetAttribute(stream.getEncoderStream(), BASS.BASS_ATTRIB_FREQ, stream.getSampleRate());
                checkError("set encoderStream freq");

                BASS.BASS_ChannelSetAttribute(stream.getEncoderStream(), BASS_FX.BASS_ATTRIB_TEMPO, (float) ((tempo - 1) * 100));
                checkError("set encoderStream tempo");

            }
        }
        Log.i("BASS PLAYER SERVICE", "BSPlayer setTempo:done");
    }

    /**
     * pitchSemitones is passed straight to BASS_ATTRIB_TEMPO_PITCH. For example, -2 lowers both
     * chains by two semitones without changing tempo.
     */
    public void setPitch(float pitchSemitones, Track track) {
        touch();
        BassStream stream = getStream(track);
        if (stream != null) {
            Log.i("BASS PLAYER SERVICE", "BSPlayer setPitch: " + pitchSemitones + ", steam: " + stream.getFileStream());
            if(stream instanceof TempoStream) {
                // Pitch is set on every tempo channel the stream owns: both playback sides and
                // both encoder sides for a split stream.
                BASS.BASS_ChannelSetAttribute(((TempoStream) stream).getLeftFxStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
                BASS.BASS_ChannelSetAttribute(((TempoStream) stream).getRightFxStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
                BASS.BASS_ChannelSetAttribute(((TempoStream) stream).getEncoderLeftStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
                BASS.BASS_ChannelSetAttribute(((TempoStream) stream).getEncoderRightStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
            } else {
                BASS.BASS_ChannelSetAttribute(stream.getFxStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
                BASS.BASS_ChannelSetAttribute(stream.getEncoderStream(), BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchSemitones);
            }
        }
    }


    /**
     * playNow is BASS's restart argument: true starts the mixer from the beginning, and false
     * resumes where it stopped. The mixer must exist.
     */
    public void play(boolean playNow) {
        touch();
        Log.i("BASS PLAYER SERVICE", "BSPlayer playTrack called");
        BASS.BASS_ChannelPlay(mixer.getMixerStream(), playNow);
        checkError("playing stream");
        playing = true;
        // Clears the seeking flag, so seekStream can run again once playback has started.
        seeking = false;
    }

    /**
     * Pauses the whole playback mixer, so every source in it stops together.
     */
    public void pause() {
        touch();
        Log.i("BASS PLAYER SERVICE", "BSPlayer pauseTrack called");
        BASS.BASS_ChannelPause(mixer.getMixerStream());
        checkError("pausing stream");
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The start offset, in seconds, is stored in the stream's startOffset. encodeTrack reads it back as the
     * position where encoding starts.
     */
    public void setStartOffset(float startOffset, Track track) {
        // Only the stored value changes; no sync is moved, so this offset affects export and not
        // playback.
        BassStream stream = getStream(track);
        if (stream != null) {
            stream.setStartOffset(startOffset);
        }
    }

    /**
     * The end offset, in seconds, is stored in the stream's endOffset and re-armed as the end sync. Passing 0
     * falls back to the END sync and a sync at the full length.
     */
    public void setEndOffset(float endOffset, Track track) {
        BassStream stream = getStream(track);
        if (stream != null) {
            stream.setEndOffset(endOffset);
            // Re-arms the end sync straight away. A value of 0 goes to setEndSync's fallback
            // branch, and a positive value replaces only the POS end sync.
            setEndSync(stream, endOffset);
        }
    }

    /**
     * An offset of 0 makes the next export start from the beginning of the encoder stream.
     */
    public void resetStartOffset(Track track) {
        setStartOffset(0, track);
    }

    /**
     * Brings back the END sync plus a sync at the full length through setEndOffset.
     */
    public void resetEndOffset(Track track) {
        setEndOffset(0, track);
    }

    /**
     * The keys of getLoopSyncs() are sync handles from an earlier call. They are removed before
     * new ones are set, so each call replaces the cue points. A null list just clears them. Pairs
     * lacking either marker are skipped.
     */
    public void setCuePoints(List markers, Track track) {

        // Does nothing when the track has no stream.
        BassStream selectedStream = getStream(track);

        if (selectedStream != null) {

            // Syncs are removed from the same channel kind they were set on: the file stream for a
            // TempoStream and the FX stream otherwise.
            if(selectedStream.getLoopSyncs()!=null) {
                Set syncPoints = selectedStream.getLoopSyncs().keySet();

                for (Object syncPoint : syncPoints) {
                    if(selectedStream instanceof TempoStream) {
                        BASS.BASS_ChannelRemoveSync(selectedStream.getFileStream(), (Integer) syncPoint);
                    } else {
                        BASS.BASS_ChannelRemoveSync(selectedStream.getFxStream(), (Integer) syncPoint);
                    }
                }
                // The old map is emptied even when markers is null, so the stream ends up with no
                // cue syncs.
                selectedStream.getLoopSyncs().clear();
            }

            if (markers != null) {
                // Maps each new sync handle, boxed as an Integer, to the pair's start marker, so
                // the sync that fires can be matched to the start point of its loop.
                Map params = new HashMap();
                final EndOfLoopSyncCallback endOfLoopSyncCallback = new EndOfLoopSyncCallback(this);
                for (Object marker : markers) {
                    MarkerPair m = (MarkerPair) marker;

                    // A pair without both markers adds nothing; the other pairs are still
                    // processed.
                    if (m.getStartMarker() != null && m.getEndMarker() != null) {

                        if(selectedStream instanceof TempoStream) {
                            long endTimeBytes = BASS.BASS_ChannelSeconds2Bytes(selectedStream.getFileStream(), m.getEndMarker().getTime());
                            // For a pair from 10 s to 20 s, a POS sync is placed at 20 s in that
                            // channel's bytes. It has no ONETIME flag, so it fires every time
                            // playback passes 20 s.
                            int endSync = BASS.BASS_ChannelSetSync(selectedStream.getFileStream(), BASS.BASS_SYNC_POS | BASS.BASS_SYNC_MIXTIME, endTimeBytes, endOfLoopSyncCallback, this);
                            params.put(endSync, m.getStartMarker());
                        } else  {
                            long endTimeBytes = BASS.BASS_ChannelSeconds2Bytes(selectedStream.getFxStream(), m.getEndMarker().getTime());
                            int endSync = BASS.BASS_ChannelSetSync(selectedStream.getFxStream(), BASS.BASS_SYNC_POS | BASS.BASS_SYNC_MIXTIME, endTimeBytes, endOfLoopSyncCallback, this);
                            params.put(endSync, m.getStartMarker());
                        }
                    }
                }
                // Stored even when it ends up empty, so the next call finds a map to clear.
                selectedStream.setLoopSyncs(params);
            }
        }
    }

    /**
     * Removes each FX whose stored handle is not 0, from the playback chain and from the encoder
     * chain. The handles themselves are not reset here; resetEq calls setupEffects right after,
     * which replaces them.
     */
    void resetEffects(BassStream stream) {
        touch();
        // An FX handle of 0 means that effect was never added to this channel.
        if (stream.getEqFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getFxStream(), stream.getEqFx());
            checkError("reset EQ");
        }
        if (stream.getCompressorFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getFxStream(), stream.getCompressorFx());
            checkError("reset Compressor");
        }
        if (stream.getVolumeFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getFxStream(), stream.getVolumeFx());
            checkError("reset Vol");
        }
        if (stream.getEncoderEqFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getEncoderStream(), stream.getEncoderEqFx());
            checkError("reset EQ on encoderStream");
        }
        if (stream.getEncoderCompressorFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getEncoderStream(), stream.getEncoderCompressorFx());
            checkError("reset Compressor on encoderStream");
        }
        if (stream.getEncoderVolumeFx() != 0) {
            BASS.BASS_ChannelRemoveFX(stream.getEncoderStream(), stream.getEncoderVolumeFx());
            checkError("reset Vol on encoderStream");
        }
    }

    /**
     * Every FX is added at priority 1. Playback FX go on getFxStream() and matching copies go on
     * getEncoderStream(), so changes are applied to both chains.
     */
    void setupEffects(BassStream streamSelector) {
        touch();

        // The EQ, compressor and volume FX are all added with the same priority.
        int equalizer = BASS.BASS_ChannelSetFX(streamSelector.getFxStream(), BASS_FX.BASS_FX_BFX_PEAKEQ, 1);
        checkError("set fx eq");

        int compressor = BASS.BASS_ChannelSetFX(streamSelector.getFxStream(), BASS_FX.BASS_FX_BFX_COMPRESSOR2, 1);
        checkError("set fx comp");
        int volume = BASS.BASS_ChannelSetFX(streamSelector.getFxStream(), BASS_FX.BASS_FX_BFX_VOLUME, 1);
        checkError("set fx vol");

        int equalizerEnc = BASS.BASS_ChannelSetFX(streamSelector.getEncoderStream(), BASS_FX.BASS_FX_BFX_PEAKEQ, 1);
        checkError("set fx eq on encoderStream");
        int compressorEnc = BASS.BASS_ChannelSetFX(streamSelector.getEncoderStream(), BASS_FX.BASS_FX_BFX_COMPRESSOR2, 1);
        checkError("set fx comp on encoderStream");
        int volumeEnc = BASS.BASS_ChannelSetFX(streamSelector.getEncoderStream(), BASS_FX.BASS_FX_BFX_VOLUME, 1);
        checkError("set fx vol on encoderStream");

        // The compressor's starting values are read from BASS only for the log line.
        final BASS_BFX_COMPRESSOR2 compressorParams = new BASS_BFX_COMPRESSOR2();
        BASS.BASS_FXGetParameters(compressor, compressorParams);
        Log.i("BASS PLAYER SERVICE", "BSPlayer compressor defaults: fThreshold:" + compressorParams.fThreshold + " fAttack:" + compressorParams.fAttack + " fRelease:" + compressorParams.fRelease + " fRatio:" + compressorParams.fRatio);

        // These values change only the Java object, which is stored on the stream; updateEq reads
        // its threshold and ratio.
        compressorParams.fThreshold = 0.3f;
        compressorParams.fAttack = 1f;
        compressorParams.fRelease = 10f;
        compressorParams.fRatio = 3f;

        // The handles are kept so resetEffects can remove the FX and updateEq and setVolumeGain
        // can reach them.
        streamSelector.setEqFx(equalizer);
        streamSelector.setCompressorFx(compressor);
        streamSelector.setVolumeFx(volume);
        streamSelector.setCompressor(compressorParams);

        streamSelector.setEncoderEqFx(equalizerEnc);
        streamSelector.setEncoderCompressorFx(compressorEnc);
        streamSelector.setEncoderVolumeFx(volumeEnc);

        // Ten bands, each one octave above the previous one, from 32 Hz to 16 kHz. Array index i
        // becomes the band number lBand.
        float[] frequencies = new float[]{32, 63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

        for (int i = 0; i < frequencies.length; i++) {

            final BASS_BFX_PEAKEQ peakEq = new BASS_BFX_PEAKEQ();

            // Gain 0 leaves every band flat at the start, and lChannel set to BASS_BFX_CHANALL
            // applies each band to all channels.
            peakEq.fQ = 0;
            peakEq.fBandwidth = 2.5f;
            peakEq.lChannel = BASS_FX.BASS_BFX_CHANALL;
            peakEq.lBand = i;
            peakEq.fCenter = frequencies[i];
            peakEq.fGain = 0;

            // The same band settings go to the playback EQ and the encoder EQ, so both chains
            // start identical.
            BASS.BASS_FXSetParameters(equalizer, peakEq);
            BASS.BASS_FXSetParameters(equalizerEnc, peakEq);
            checkError("set fx param eq");

            // Each band object is kept on the stream so updateEq can change its gain alone and
            // send the whole band again.
            streamSelector.setEqBand(i, peakEq);
        }

    }

    /**
     * The band number must be one set up in setupEffects, 0 to 9, since getEqBand returns the
     * stored object that is changed here.
     */
    public void updateEq(int band, float gainDB, Track track) {

        BassStream stream = getStream(track);
        if (stream != null) {
            Log.i("BASS PLAYER SERVICE", "BSPlayer UpdateEQ: band:" + band + " gain:" + gainDB+ " steam: " + stream.getFxStream());
            BASS_BFX_PEAKEQ peakEq = stream.getEqBand(band);
            // The compressor threshold times (1/ratio - 1) is added to the requested gain. With
            // 0.3 and 3 from setupEffects that is 0.3 × (1/3 - 1) = -0.2, so a request of 6 dB
            // becomes 5.8.
            peakEq.fGain = (float) gainDB + (stream.getCompressor().fThreshold * ((1f/stream.getCompressor().fRatio)-1));

            // The stored band is updated first, then sent to both EQ FX so playback and export
            // stay in step.
            stream.setEqBand(band, peakEq);
            BASS.BASS_FXSetParameters(stream.getEqFx(), peakEq);
            BASS.BASS_FXSetParameters(stream.getEncoderEqFx(), peakEq);
        }

    }

    /**
     * Only the gain changes; the other volume settings are read back from the playback FX and
     * copied to the encoder FX.
     */
    public void setVolumeGain(float gainDB, Track track) {

        BassStream stream = getStream(track);
        if (stream != null) {
            Log.i("BASS PLAYER SERVICE", "BSPlayer VolumeEQ: gain:" + gainDB+ " steam: " + stream.getFxStream());
            BASS_BFX_VOLUME volumeParams = new BASS_BFX_VOLUME();
            BASS.BASS_FXGetParameters(stream.getVolumeFx(), volumeParams);
            // lChannel 0 makes the volume apply to all channels.
            volumeParams.lChannel=0; //apply to all channels
            // Decibels become a linear factor with 10^(dB/20): 0 dB gives 1.0, -6 dB gives about
            // 0.5 and 6 dB about 2.0.
            volumeParams.fVolume = (float)Math.pow(10, gainDB/20);
            BASS.BASS_FXSetParameters(stream.getVolumeFx(), volumeParams);
            BASS.BASS_FXSetParameters(stream.getEncoderVolumeFx(), volumeParams);
        }
    }

    /**
     * Removing the old FX before adding new ones keeps each chain to a single EQ, compressor and
     * volume FX, with every band back at 0 gain.
     */
    public void resetEq(Track track) {
        BassStream stream = getStream(track);
        if (stream != null) {
            Log.i("BASS PLAYER SERVICE", "BSPlayer ResetEQ: steam: " + stream.getFxStream());
            resetEffects(stream);
            setupEffects(stream);
        }
    }


    /**
     * Native setup of the MP3 encoder: channel count, sample rate, bitrate, quality and a VBR
     * mode.
     */
    private native void initEncoder(int nbchannels, int samplerate, int bitrate, int quality, int vbr);
    /**
     * Native step that encodes length bytes from part1 starting at offset and returns a buffer.
     */
    final native ByteBuffer encodeBuffer(ByteBuffer part1, int offset, int length);


    /**
     * Chunk size in bytes for each read from the encoder chain, and also the size that decides
     * whether the read loop goes on.
     */
    static final private int BUFSTEP = 100000;

    /**
     * This blocks the calling thread until the export ends, by pulling the decode-only encoder
     * chain with BASS_ChannelGetData. Each read feeds the encoder. Only non-TempoStream streams go
     * through the encoding path below; a TempoStream encodes nothing and returns false.
     */
    public boolean encodeTrack(String path, String filename, int vbr, Track track, ExportListener listener) {
        // Stays true when the track has no stream, so the caller gets true even though nothing was
        // written.
        boolean result = true;

        BassStream selectedStream = getStream(track);
        if(selectedStream != null) {
            // Used when BASS_ChannelGetInfo fails: 2 channels and 16000 Hz. Otherwise they are
            // replaced by the FX stream's real channel count and frequency.
            int channels = 2;
            int btime = 0;
            int freq = 16000;

            BASS_CHANNELINFO info = new BASS_CHANNELINFO();
            if (BASS.BASS_ChannelGetInfo(selectedStream.getFxStream(), info)) {
                channels = info.chans;
                freq = info.freq;
            }

            Log.i("BASS PLAYER SERVICE", "initEncoder: " + channels + ", " + freq);

            // The bitrate is fixed at 128, the quality value is btime (0), and the VBR mode passed
            // is 2; the vbr parameter is not used here.
            initEncoder(channels, freq, 128, btime, 2);
            encoding = true;

            // The flag was set just before, so every branch that returns normally sets it back to
            // false. The early return inside the loop does not.
            if(!(selectedStream instanceof TempoStream)) {
                //start the encoder on encoding stream
                final int encoder = BASSenc.BASS_Encode_StartUser(selectedStream.getEncoderStream(), path + filename + ".mp3", BASSenc.BASS_ENCODE_FP_16BIT, new EncodeCallback(this), 0);
                checkError("start encoder");

                //determine end of encoding stream
                long endPosBytes;

                // The end is the end offset (getEndOffset()) when one is set, otherwise the full
                // length. Both are in bytes of getEncoderStream().
                if (selectedStream.getEndOffset() > 0) {
                    endPosBytes = BASS.BASS_ChannelSeconds2Bytes(selectedStream.getEncoderStream(), selectedStream.getEndOffset());
                } else {
                    endPosBytes = BASS.BASS_ChannelGetLength(selectedStream.getEncoderStream(), BASS.BASS_POS_BYTE);
                }

                // A handle of 0 means the encoder could not start; the method then returns false
                // without reading any data.
                if (encoder != 0) {

                    // Kept so stopEncoder can end this export from another thread.
                    encodeChannel = selectedStream.getEncoderStream();

                    //skip to the start offset in the stream
                    long startPosBytes = BASS.BASS_ChannelSeconds2Bytes(selectedStream.getEncoderStream(), selectedStream.getStartOffset());
                    // Encoding starts at the start offset converted to encoder stream bytes, so an
                    // offset of 0 starts at the beginning.
                    BASS.BASS_ChannelSetPosition(selectedStream.getEncoderStream(), startPosBytes, BASS.BASS_POS_BYTE);
                    checkError("set pos");

                    //Load the encoding stream into a buffer in memory, buffer will be re-loaded when data is transferred to the file
                    final ByteBuffer buffer = ByteBuffer.allocate(BUFSTEP);

                    //read at most one buffer of data (or the rest of the stream if less)
                    final long remainingBytes = Math.min(endPosBytes - startPosBytes, BUFSTEP);
                    // Reading from a channel with an encoder attached passes the data on to that
                    // encoder; the buffer is only scratch space that each read overwrites.
                    double transferBytes = BASS.BASS_ChannelGetData(selectedStream.getEncoderStream(), buffer, (int) remainingBytes);

                    // What is left after the first read, capped at BUFSTEP. For a range of 250000
                    // bytes: 100000 is read, then 100000 is left.
                    long remainingBytesAfterBufferLoad = (long) Math.min(endPosBytes - startPosBytes - transferBytes, BUFSTEP);
                    // The loop keeps going only while a read returns exactly BUFSTEP. A
                    // 250000-byte range reads 100000, 100000 and then 50000, and stops after the
                    // short read. A range under BUFSTEP never enters the loop.
                    double lastTransferBytes = transferBytes;

                    //iterate until end of desired encode
                    while (lastTransferBytes == BUFSTEP) {
                        lastTransferBytes = BASS.BASS_ChannelGetData(selectedStream.getEncoderStream(), buffer, (int) remainingBytesAfterBufferLoad);

                        // If the encoder stops during the loop, for example through stopEncoder,
                        // the method returns false and onFinished is never called.
                        if(BASSenc.BASS_Encode_IsActive(encoder) != BASS.BASS_ACTIVE_PLAYING) {
                            return false;
                        }

                        //determine the amount to read next
                        final long posBytes = BASS.BASS_ChannelGetPosition(selectedStream.getEncoderStream(), BASS.BASS_POS_BYTE);
                        // Based on the channel's position after the read, so the next read ends
                        // exactly at endPosBytes.
                        remainingBytesAfterBufferLoad = Math.min(endPosBytes - posBytes, BUFSTEP);

                        if (listener != null) {

                            // Percent of the absolute end position, not of the range being
                            // encoded. With start 100000, end 400000 and position 200000 this
                            // reports 50.
                            final float percentage = ((float) posBytes / endPosBytes) * 100;
                            listener.onProgress(track, (long) percentage);
                        }
                        transferBytes += lastTransferBytes;
                    }
                    encoding = false;

                    // Stopping the encoder on the channel finishes the file before onFinished
                    // receives it.
                    BASSenc.BASS_Encode_Stop(selectedStream.getEncoderStream());
                    // The File object only names the output; the encoder writes the data itself.
                    final File file = new File(path + filename + ".mp3");

                    if (listener != null) {

                        listener.onFinished(track, file);
                    }
                } else {
                    // Encoder start failed: no data was read and the caller gets false.
                    encoding = false;
                    result = false;
                }
            } else {
                encoding = false;
                result = false;
            }
        }

        // true after a full export or when the track has no stream; false when the encoder does
        // not start, when the stream is a TempoStream, or when the encoder stops during the loop.
        return result;
    }

    /**
     * Uses encodeChannel from the last export that started. encodeTrack sees the encoder stop and
     * returns false.
     */
    public void stopEncoder() {
        BASSenc.BASS_Encode_Stop(encodeChannel);
        encoding = false;
    }

    /**
     * BASS_ErrorGetCode reports the result of the last BASS call on this thread, so this has to
     * run right after the call it checks. It returns true on error, which is why callers store
     * handles only when it returns false.
     */
    private boolean checkError(String operation) {
        boolean error = false;
        int errorCode = BASS.BASS_ErrorGetCode();
        // Only codes above 0 count as errors; everything else is logged as success.
        if (errorCode > 0) {
            error = true;
            Log.e("BASS PLAYER SERVICE", "BSPlayer BASS_ERROR " + operation + ". ErrorCode: "+ errorCode);
        } else {
            Log.d("BASS PLAYER SERVICE", "BSPlayer BASS_OK " + operation);
        }
        return error;
    }

    /**
     * Records the time of the latest user-facing action in lastActivity.
     */
    public void touch() {
        lastActivity = new Date();
    }


}
