/*
 * Bound service that fronts a DropboxClient, created in onCreate, and turns remote files into
 * local DropboxTrack downloads. The link and authentication calls forward straight to the client,
 * and startSync hands the listing work to a new thread. Downloads go through createDownload, which
 * picks a local path and reads any metadata already on disk. downloadTrack then either reports at
 * once that the file is present, or opens the local file and starts a download thread. Registered
 * DropboxServiceListener objects are told of the outcome through reflection, via
 * findCallbackMethod and notifyListeners.
 */
package com.lanvemex.temposlowmo.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.dropbox.DropboxClient;
import com.lanvemex.temposlowmo.markers.DropboxTrack;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DropboxService extends Service {

    private final IBinder binder = new DropboxBinder(this);
    /**
     * Raw list, but notifyListeners casts each entry to DropboxServiceListener, so only such
     * objects may be added. It is package-private so classes in this package can fill it.
     */
    ArrayList listeners = new ArrayList();
    DropboxClient client;

    public DropboxService(){
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is assigned only here, so isLinked, the authentication calls and the sync all
        // need onCreate to have run first.
        client = new DropboxClient(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent){
                return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isLinked() {
        return client.isLinked();
    }

    public void startAuthentication() {
        client.startAuthentication();
    }

    public boolean finishAuthentication() {
        return client.finishAuthentication();
    }

    public void startSync(DropboxListListener listener) {
        // Each call starts its own thread, with no check for a sync already running. The runnable
        // gets this service and the caller's listener.
        Thread dropboxSync = new Thread(new DropboxListFilesRunnable(this, listener));
        dropboxSync.start();
    }

    public DropboxTrack downloadFile(Entry metaData) {
        return createDownload(metaData.fileName(), metaData.path);
    }

    /**
     * The local path is the download folder plus the bare file name, so the remote folder is
     * dropped. For example, "song.mp3" becomes ".../TempoSlowMo/DropboxDownloads/song.mp3".
     * External storage is tried first, then the cache dir; if both are null, the track gets a null
     * path.
     */
    public DropboxTrack createDownload(String fileName, String path) {

        String localPath = null;

        File destination = AndroidUtils.getExternalDir("TempoSlowMo/DropboxDownloads");
        if (destination != null){
            localPath = destination.getAbsolutePath() + '/' + fileName;
        } else {
            destination = AndroidUtils.getCacheDir(getBaseContext(), "TempoSlowMo/DropboxDownloads");
            if (destination != null){
                localPath = destination.getAbsolutePath() + '/' + fileName;
            }
        }

        // The remote Dropbox path is kept as the last argument, so the track can be fetched again
        // later.
        DropboxTrack dropboxTrack = new DropboxTrack(0L, localPath, fileName, null, null, null, path);
        // Metadata is read from the local path, so for a file not yet downloaded the read fails
        // quietly and the fields stay as the constructor set them.
        loadMetadata(dropboxTrack);
        dropboxTrack.setDropboxService(this);
        return dropboxTrack;
    }

    public ThreadStreamCloser downloadTrack(String fileName, String path, DownloadListener listener) {
        DropboxTrack dropboxTrack = createDownload(fileName, path);

        // A file already on disk is reported on the calling thread, to the given listener and to
        // every registered listener, and null is returned. So a null result here does not mean
        // failure.
        if (dropboxTrack.isFilePresent()){
            if (listener != null){
                listener.onComplete(dropboxTrack);
            }
            notifyListeners(findCallbackMethod("onDropboxDownloadComplete", Track.class), dropboxTrack);
        }else{
            File localFile = new File(dropboxTrack.getPath());
            FileOutputStream out;
            try {
                // Creating the stream creates or truncates the local file before any data arrives.
                // The stream is handed both to the download runnable and to the returned
                // ThreadStreamCloser.
                out = new FileOutputStream(localFile);
                Thread dropboxDownload = new Thread(new DropboxDownloadRunnable(this, path, out, listener, dropboxTrack));
                dropboxDownload.start();
                return new ThreadStreamCloser(dropboxDownload, out);
            } catch (FileNotFoundException e) {
                // When the file can't be opened, both the direct listener and the registered
                // listeners get the failure, and the method returns null.
                if (listener != null){
                    listener.onFailure(dropboxTrack, e);
                }
                notifyListeners(findCallbackMethod("onDropboxDownloadFailure", Track.class, Exception.class), dropboxTrack, e);
                Log.e("DROPBOX_SERVICE", "error creating file for dropbox download.", e);
            }
        }
        return null;
    }

    /**
     * The parameter is just the callback name. If DropboxServiceListener lacks the method, null is returned and
     * each later invoke fails inside notifyListeners' catch.
     */
    Method findCallbackMethod(String methodName, Class... params) {
        Method m = null;
        try {
            m = DropboxServiceListener.class.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Runs on the caller's thread. An exception from one listener is caught, so the remaining
     * listeners are still called.
     */
    void notifyListeners(Method m, Object... params) {
        for (DropboxServiceListener l : (ArrayList<DropboxServiceListener>) listeners){
            try {
                m.invoke(l, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any metadata error is swallowed, and the retriever is released. Title is replaced only when
     * non-empty, but artist and album are always set, even to null.
     */
    void loadMetadata(Track track){
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try{
            // Uri.parse is given a plain file path, which the retriever resolves against this
            // service as the Context.
            metaRetriver.setDataSource(this, Uri.parse(track.getPath()));
            String title = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (title !=null && !title.isEmpty()) track.setTitle(title);
            track.setArtist(artist);
            track.setAlbum(album);
        }catch(Exception e){ }
        try{ metaRetriver.release(); }catch(Exception e){ }
    }

}
