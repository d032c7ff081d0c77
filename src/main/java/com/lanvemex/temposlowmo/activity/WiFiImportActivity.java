/*
 * Runs an HTTP upload server while the import screen is open and lists the audio files already in
 * the import directory. onCreate starts WiFiImportServer only when the IP lookup returns a
 * non-empty address, shows its URL and builds the list adapter; onDestroy stops the server.
 * buildPage renders the upload form and file table. Row taps return through wifiImportFilePicked
 * and wifiImportFileDelete, which find the row's File in the adapter by an index stored in a view
 * tag.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.adapters.WifiImportFileAdapter;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WiFiImportActivity extends Activity {

    /**
     * Created in onCreate whether or not it is started; onDestroy stops it whenever it is
     * non-null.
     */
    private WiFiImportServer webServer;
    private TextView statusView;
    WifiImportFileAdapter adapter;
    ListView trackList;
    /**
     * Created on the main thread in onCreate, so runnables posted to it run on the UI thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_import_view);

        // The displayed address uses getListeningPort from the server rather than this value.
        int serverPort = AndroidUtils.getAvailablePort(8080);
        webServer = new WiFiImportServer(this, serverPort);

        statusView = findViewById(R.id.wifi_ip_address);

        try {
            String ipAddress = AndroidUtils.getIpAddress(true);

            // With an empty address the server is never started, and the status reports that WiFi
            // is not enabled.
            if (ipAddress.isEmpty()) {
               statusView.setText("WiFi not enabled");
            } else {
                webServer.start();

                statusView.setText("http://" + ipAddress + ":" + webServer.getListeningPort());
            }

        } catch (IOException ioe) {
            // A start failure is logged and shown, but setup of the close button and the track
            // list still continues.
            Log.w("WIFI_IMPORT_ACTIVITY", "The server could not start.");
            statusView.setText("Error unable to start server");
        }

        Log.w("WIFI_IMPORT_ACTIVITY", "Web server initialized :" + AndroidUtils.getIpAddress(true) + ":" + webServer.getListeningPort());

        handler = new Handler();

        Button closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new WiFiImportCloseClickListener(this));
        AndroidUtils.getIconTypeface(this);

        trackList = findViewById(R.id.wifi_import_track_list);
        // The adapter gets a one-time snapshot; files uploaded later do not appear in this list.
        adapter = new WifiImportFileAdapter(this, getImportedFiles());
        trackList.setAdapter(adapter);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onDestroy() {
        super.onDestroy();

        if (webServer != null) {
            webServer.stop();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Lists directory entries accepted by WiFiImportFileFilter. A null directory, or a null
     * listFiles result, yields an empty list. The list from Arrays.asList is fixed-size, so
     * callers cannot add or remove items.
     */
    final List getImportedFiles() {
        File importDir = getImportDirectory();

        if (importDir != null) {
            File[] files = importDir.listFiles(new WiFiImportFileFilter(this));

            if (files != null) {
                return Arrays.asList(files);
            }
        }

        return Collections.emptyList();
    }

    final List getSupportedExtensions() {
        return Arrays.asList("mp3", "m4a", "aiff", "caf", "wav");
    }

    String getFileExtension(File file) {
        return getFileExtension(file.getName());
    }

    String getFileExtension(String name) {
        // Splits at the last dot; no dot or a leading dot gives an empty string. For example,
        // "song.live.mp3" gives "mp3" and ".hidden" gives nothing.
        int dotIndex = name.lastIndexOf('.');
        return dotIndex > 0 ? name.substring(dotIndex + 1) : "";
    }

    final File getImportDirectory() {
        // External storage is preferred, and the cache directory is used only when getExternalDir
        // returns null; getImportedFiles still guards against a null result.
        File importDir = AndroidUtils.getExternalDir("TempoSlowMo/WiFiImport/");

        if (importDir == null) {
            importDir = AndroidUtils.getCacheDir(getBaseContext(), "TempoSlowMo/WiFiImport/");
        }

        return importDir;
    }


    /**
     * Builds the whole page in one pass: styles, a multipart POST form to /upload with field name
     * file, an optional error line, and a table of imported file names.
     */
    final String buildPage(String errorMessage) {
        StringBuilder builder = new StringBuilder();

        builder.append("<html>");
        builder.append("<head>");
        builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
        builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\">");
        builder.append("<title>Tempo SlowMo WiFi Import</title>");
        builder.append("<style>");
        builder.append("body {background-color: #000;color:#EF923A;text-align: center;font-family: \"Helvetica\";}");
        builder.append(".divider {height: 1px;width: 100%;background-color: #EF923A;margin-bottom: 20px;}");
        builder.append("div {margin-bottom:20px;}");
        builder.append("table th {background-color: #EF923A;color: #000;}");
        builder.append(".importedTracks {width:60%;margin:50px 20% 0;}");
        builder.append(".importedTracks table {width:100%;}");
        builder.append(".importedTracks table tr {width:100%;}");
        builder.append(".importedTracks table tr td {border-bottom: 1px solid #EF923A;}");
        builder.append(".footer {margin-top:40px; font-size:10px;} .footer a {color:#EF923A}");
        builder.append("</style>");
        builder.append("</head>");
        builder.append("<body>");
        builder.append("<h1>Tempo SlowMo WiFi Import</h1>");
        builder.append("<div class=\"divider\"></div>");
        builder.append("<div>You are conncted to Tempo SlowMo running on your Android device.</div>");
        builder.append("<div>To import a track into Tempo SlowMo, select a track you want to import and then press \"Import\".</div>");
        builder.append("<form action=\"/upload\" method=\"POST\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\" style=\"color:#FFF;background-color:#000;\"><input type=\"submit\" value=\"Import\"></form>");

        // A null errorMessage leaves out the error block.
        if (errorMessage != null) {
            builder.append("<div style=\"color:#F00;\">" + errorMessage + "</div>");
        }

        builder.append("<div class=\"importedTracks\">");
        builder.append("<table border=\"0\">");
        builder.append("<tr><th>Previously Imported Tracks</th></tr>");

        // The directory is read again on every page build, so this table, unlike the adapter list,
        // includes files uploaded since the screen opened.
        for (File file : (List<File>)getImportedFiles()) {
            builder.append("<tr><td>");
            builder.append(TextUtils.htmlEncode(file.getName()));
            builder.append("</td></tr>");
        }
        builder.append("</table>");
        builder.append("</div>");
        builder.append("<div class=\"footer\"><a href=\"http://www.tempo-app.example/apps/tempo-slowmo/\">Tempo SlowMo</a> Copyright &copy; Example Apps Ltd 2012</div>");

        builder.append("</body></html>");

        return builder.toString();
    }

    /**
     * The tapped view's tag holds the row index. The method reads the file's title metadata and
     * falls back to the file name when the title is null or empty. It then posts a
     * WiFiImportResultRunnable that carries a Track built from 0L, the absolute path and that
     * title.
     */
    public void wifiImportFilePicked(final View v) {

        // The tag must hold an integer as text, otherwise parseInt throws NumberFormatException.
        int trackIndex = Integer.parseInt(v.getTag().toString());

        File track = (File)adapter.getItem(trackIndex);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(this, Uri.parse(track.getAbsolutePath()));

        String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        // An IOException from release is ignored, because the title has already been read.
        try { mmr.release(); } catch (IOException e) {}

        if (title == null || title.isEmpty()) {
            title = track.getName();
        }

        Track result = new Track(0L, track.getAbsolutePath(), title, null, null, null);
        handler.post(new WiFiImportResultRunnable(this, result));

    }

    /**
     * Here the index comes from the tag on the row's parent RelativeLayout, not on the tapped
     * view. OK passes the file to WiFiImportDeleteClickListener, and Cancel goes to
     * WiFiImportDismissClickListener.
     */
    public void wifiImportFileDelete(final View v) {
        RelativeLayout parent = (RelativeLayout)v.getParent();

        int importedTrackIndex = Integer.parseInt(parent.getTag().toString());

        final File importedTrack = (File)adapter.getItem(importedTrackIndex);

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Delete Imported File?");

        Button okButton = dialog.addButton("OK");
        okButton.setOnClickListener(new WiFiImportDeleteClickListener(this, dialog, importedTrack));

        Button cancelButton = dialog.addButton("Cancel");
        cancelButton.setOnClickListener(new WiFiImportDismissClickListener(this, dialog));

        dialog.show();
    }
}
