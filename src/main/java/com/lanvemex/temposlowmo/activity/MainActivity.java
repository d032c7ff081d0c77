package com.lanvemex.temposlowmo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.PreferenceStore;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.controls.PlayerControls;
import com.lanvemex.temposlowmo.dropbox.DropboxClient;
import com.lanvemex.temposlowmo.fragment.AdmobFragment;
import com.lanvemex.temposlowmo.fragment.EqualiserGadgetControl;
import com.lanvemex.temposlowmo.fragment.PlaylistGadgetControl;
import com.lanvemex.temposlowmo.fragment.TempoControl;
import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerListener;
import com.lanvemex.temposlowmo.service.AudioPlayerService;
import com.lanvemex.temposlowmo.service.AudioRecorderService;
import com.lanvemex.temposlowmo.service.InAppPurchaseListener;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;
import com.lanvemex.temposlowmo.service.PlaylistSettingsService;
import com.lanvemex.temposlowmo.service.TrackSettingsService;
import com.lanvemex.temposlowmo.view.NonScrollingHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main screen: the tempo, progress and playlist pages, the gadget strip with its tabs, the
 * equaliser panel, the transport controls and the menu. It binds the player, recorder, settings
 * and purchase services and reloads the last track or playlist once they are bound.
 */
public class MainActivity extends FragmentActivity implements AudioPlayerListener, InAppPurchaseListener {

    /**
     * Set by the service connections below; each boolean is that connection's "bound" flag.
     */
    AudioPlayerService audioPlayerService;
    boolean audioPlayerBound;
    PlayerControls playerListener;
    AudioRecorderService audioRecorderService;
    boolean audioRecorderBound;
    TrackSettingsService trackSettingsService;
    boolean trackSettingsBound;
    PlaylistSettingsService playlistSettingsService;
    boolean playlistSettingsBound;
    InAppPurchaseService inAppPurchaseService;
    boolean inAppPurchaseBound;
    /**
     * Never set here: owned items are granted only as the purchase service reports them.
     */
    boolean ownedItemsLoaded;

    String loadedTrackPath;
    Track currentTrack;
    Handler uiHandler;
    /**
     * The Dropbox client of the export, made at the first export to Dropbox.
     */
    DropboxClient dropboxClient;

    AdmobFragment adFragment;
    private InterstitialAd interstitialAd;
    private boolean adsRemoved;

    TextView tempoDisplay;
    TextView trackNameDisplay;
    private View loopIndicator;
    TempoControl tempoControl;

    View volumeGadgetButton;
    View markersGadgetButton;
    View pitchGadgetButton;
    View bpmTapperGadgetButton;
    View equaliserGadgetButton;
    View playlistGadgetButton;
    HorizontalScrollView gadgetControlsScrollView;

    private AudioPlayerServiceConnection audioPlayerConnection = new AudioPlayerServiceConnection(this);
    private AudioRecorderServiceConnection audioRecorderConnection = new AudioRecorderServiceConnection(this);
    private TrackSettingsServiceConnection trackSettingsConnection = new TrackSettingsServiceConnection(this);
    private PlaylistSettingsServiceConnection playlistSettingsConnection = new PlaylistSettingsServiceConnection(this);
    private MainInAppPurchaseServiceConnection inAppPurchaseConnection = new MainInAppPurchaseServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        uiHandler = new Handler();

        tempoDisplay = findViewById(R.id.tempoDisplay);
        trackNameDisplay = findViewById(R.id.trackNameDisplay);
        loopIndicator = findViewById(R.id.loopIndicator);
        tempoControl = (TempoControl) getSupportFragmentManager().findFragmentById(R.id.tempo_control_fragment);
        adFragment = (AdmobFragment) getSupportFragmentManager().findFragmentById(R.id.ad_fragment);

        volumeGadgetButton = findViewById(R.id.volumeGadgetButton);
        markersGadgetButton = findViewById(R.id.markersGadgetButton);
        pitchGadgetButton = findViewById(R.id.pitchGadgetButton);
        bpmTapperGadgetButton = findViewById(R.id.bpmTapperGadgetButton);
        equaliserGadgetButton = findViewById(R.id.equaliserGadgetButton);
        playlistGadgetButton = findViewById(R.id.playlistGadgetButton);
        gadgetControlsScrollView = findViewById(R.id.gadgetControlsScrollView);

        volumeGadgetButton.setOnClickListener(new VolumeControlsScrollListener(this));
        markersGadgetButton.setOnClickListener(new MarkersScrollClickListener(this));
        pitchGadgetButton.setOnClickListener(new SelectPitchTabClickListener(this));
        bpmTapperGadgetButton.setOnClickListener(new SelectBpmTapperTabClickListener(this));
        equaliserGadgetButton.setOnClickListener(new SelectEqualiserTabClickListener(this));
        playlistGadgetButton.setOnClickListener(new SelectPlaylistTabClickListener(this));
        findViewById(R.id.menuButton).setOnClickListener(new ShowMenuClickListener(this));
        findViewById(R.id.basketButton).setOnClickListener(new OpenPurchaseActivityClickListener(this));

        // Locked gadgets stay hidden until the purchase service reports them owned (grantPurchase).
        uiHandler.post(new HidePitchTabRunnable(this));
        uiHandler.post(new HideBpmTapperTabRunnable(this));
        uiHandler.post(new HideEqualiserTabRunnable(this));

        NonScrollingHorizontalScrollView mainPager = findViewById(R.id.mainPager);
        mainPager.initGestureDetector();
        mainPager.addNavigationButtons();
        ((PlaylistGadgetControl) getSupportFragmentManager().findFragmentById(R.id.playlist_gadget_control_fragment)).setScrollView(mainPager);
        ((EqualiserGadgetControl) getSupportFragmentManager().findFragmentById(R.id.equaliser_gadget_control_fragment)).setEqualiserPanel(findViewById(R.id.equaliserPanel));

        loadedTrackPath = new PreferenceStore(this).getString("MAIN_PREFERENCES", "loadedTrack", null);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdClosedListener(this));
        loadInterstitialAd();

        // The player binds first, so that it is there when the purchase service grants the playlist.
        bindService(new Intent(this, AudioPlayerService.class), audioPlayerConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioRecorderService.class), audioRecorderConnection, Context.BIND_AUTO_CREATE);
        // started too: its first start binds its track settings, which its onDestroy undoes
        startService(new Intent(this, AudioRecorderService.class));
        bindService(new Intent(this, TrackSettingsService.class), trackSettingsConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, PlaylistSettingsService.class), playlistSettingsConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, InAppPurchaseService.class), inAppPurchaseConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (audioPlayerService != null) {
            audioPlayerService.removeListener(this);
            audioPlayerService.removeListener(playerListener);
        }
        if (inAppPurchaseService != null)
            inAppPurchaseService.removeListener(this);
        unbindService(audioPlayerConnection);
        unbindService(audioRecorderConnection);
        unbindService(trackSettingsConnection);
        unbindService(playlistSettingsConnection);
        unbindService(inAppPurchaseConnection);
        super.onDestroy();
    }

    /**
     * A Dropbox sign-in that the export started finishes when the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dropboxClient != null)
            dropboxClient.finishAuthentication();
    }

    /**
     * Takes the tracks a picker screen returns (request and result code 100): a playlist gets them
     * appended, otherwise the first one is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100 || resultCode != 100 || data == null)
            return;
        List tracks = (List) data.getSerializableExtra("selectedTracks");
        if (audioPlayerService.isPlaylistActive()) {
            audioPlayerService.setPlaylist(tracks);
            if (!audioPlayerService.hasTrackLoaded() && !tracks.isEmpty())
                audioPlayerService.playTrack(false);
        } else if (!tracks.isEmpty()) {
            onTrackReady((Track) tracks.get(0));
        }
        if (!adsRemoved && interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Loads the last track once the player and track settings are bound, unless the playlist is on
     * or the player already has tracks.
     */
    void autoLoadTrack(String path) {
        if (!audioPlayerBound || !trackSettingsBound || path == null)
            return;
        if (audioPlayerService.isPlaylistActive() || !audioPlayerService.getPlaylist().isEmpty())
            return;
        Track track = trackSettingsService.findTrack(path);
        if (track != null)
            onTrackReady(track);
    }

    /**
     * Loads the last playlist once the player and both settings services are bound, if the
     * playlist is on and the player has no tracks yet.
     */
    void autoLoadPlaylist() {
        if (!audioPlayerBound || !trackSettingsBound || !playlistSettingsBound)
            return;
        if (!audioPlayerService.isPlaylistActive() || !audioPlayerService.getPlaylist().isEmpty())
            return;
        List paths = playlistSettingsService.getPlaylist(audioPlayerService.getLoadedPlaylistName());
        if (paths == null || paths.isEmpty())
            return;
        List tracks = new ArrayList();
        for (Iterator i = paths.iterator(); i.hasNext();) {
            String path = (String) i.next();
            Track track = trackSettingsService.findTrack(path);
            tracks.add(track != null ? track : new Track(0L, path, path.substring(path.lastIndexOf("/") + 1), null, null, null));
        }
        audioPlayerService.loadPlaylist(audioPlayerService.getLoadedPlaylistName(), tracks);
    }

    /**
     * Unlocks what a product id stands for; repeated calls for one product do no harm.
     */
    void grantPurchase(String sku) {
        Log.i("MAIN ACTIVITY", "grantPurchase: " + sku);
        if (sku.equals("com.lanvemex.temposlowmo.pitch_control")) {
            uiHandler.post(new ShowPitchTabRunnable(this));
        } else if (sku.equals("com.lanvemex.temposlowmo.bpm_tapper")) {
            uiHandler.post(new ShowBpmTapperTabRunnable(this));
        } else if (sku.equals("com.lanvemex.temposlowmo.equaliser")) {
            uiHandler.post(new ShowEqualiserTabRunnable(this));
        } else if (sku.equals("com.lanvemex.temposlowmo.playlist")) {
            uiHandler.post(new ShowPlaylistTabRunnable(this));
        } else if (sku.startsWith("com.lanvemex.temposlowmo.remove_ad_")) {
            adsRemoved = true;
            uiHandler.post(new HideAdRunnable(this));
        }
    }

    void loadInterstitialAd() {
        if (!adsRemoved)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True when both storage permissions are granted. Otherwise a dialog explains and asks for
     * them, and the caller stops.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED)
            return true;
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Storage Permission");
        dialog.setMessage("Tempo SlowMo needs access to your storage to import, record and export tracks.");
        dialog.addButton("OK").setOnClickListener(new RequestStoragePermissionClickListener(this, dialog, write, read));
        dialog.addButton("Cancel").setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
        return false;
    }

    /**
     * Asks for the name of a recording: Save renames it if the name changed and loads it, Delete
     * removes the file.
     */
    void showRecordingNameDialog(String path, String message) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String baseName = stripExtension(fileName);
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Recording Name");
        if (message != null)
            dialog.setMessage(message);
        EditText input = dialog.addEditText(baseName);
        dialog.addButton("Save").setOnClickListener(new RenameRecordingClickListener(this, dialog, baseName, input, path, ".wav"));
        dialog.addButton("Delete").setOnClickListener(new DeleteFileClickListener(this, dialog, path));
        dialog.show();
    }

    /**
     * The menu, opened through AudioPlayerService.showMenu. Each item carries its index as tag,
     * handed back through AudioPlayerService.selectItem.
     */
    public void showMenu() {
        String[] items = {"Music Library", "Dropbox Import", "Wi-Fi Import", "Recording", audioPlayerService.isLoopEnabled() ? "Loop Off" : "Loop On", "Export via Email", "Export via Dropbox"};
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Menu");
        for (int i = 0; i < items.length; i++) {
            Button item = dialog.addButton(items[i]);
            item.setTag(i);
            item.setOnClickListener(new ShowViewDelayedClickListener(this, dialog, item));
        }
        dialog.addButton("Cancel").setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
    }

    public void selectItem(int index) {
        switch (index) {
        case 0: new MusicPickerClickListener(this).onClick(null); break;
        case 1: new DropboxButtonClickListener(this).onClick(null); break;
        case 2: new WiFiImportClickListener(this).onClick(null); break;
        case 3: new RecordingOptionsClickListener(this).onClick(null); break;
        case 4: audioPlayerService.toggleLoop(); break;
        case 5: new ExportEmailClickListener(this).onClick(null); break;
        case 6: new DropboxExportClickListener(this).onClick(null); break;
        }
    }

    /**
     * Folder of the exported MP3 files, in the app's cache when there is no external storage.
     */
    File getExportDirectory() {
        File dir = AndroidUtils.getExternalDir("TempoSlowMo/Exports");
        return dir != null ? dir : AndroidUtils.getCacheDir(getBaseContext(), "TempoSlowMo/Exports");
    }

    /**
     * The name without its extension, the default name of an export.
     */
    String stripExtension(String name) {
        return name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    Intent createShareChooser(Intent intent, String title) {
        return Intent.createChooser(intent, title);
    }

    /**
     * Playlist page rows (android:onClick in playlist_entry): a tap plays the row's track, its
     * delete button removes it. Both views carry the row index as tag.
     */
    public void playlistTrackPicked(View view) {
        audioPlayerService.playTrackAt((Integer) view.getTag());
    }

    public void playlistTrackDelete(View view) {
        audioPlayerService.removeTrack((Integer) view.getTag());
    }

    // ---------------------------------------------------------------- AudioPlayerListener

    /**
     * Loads one track in the player.
     */
    @Override
    public void onTrackReady(Track track) {
        List tracks = new ArrayList();
        tracks.add(track);
        audioPlayerService.setPlaylist(tracks);
        audioPlayerService.playTrack(false);
    }

    @Override
    public void onAudioPlayerReady(Track track) {
        currentTrack = track;
        loadedTrackPath = track.getPath();
        new PreferenceStore(this).putString("MAIN_PREFERENCES", "loadedTrack", loadedTrackPath);
        uiHandler.post(new TrackDisplayUpdater(this, track));
    }

    @Override
    public void onAudioPlayerLoopEnabled(boolean enabled) {
        loopIndicator.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The playlist is saved under its name (the autosave playlist when it has none) on every change.
     */
    @Override
    public void onAudioPlayerPlaylistChange(String name, List tracks) {
        if (playlistSettingsService != null)
            playlistSettingsService.savePlaylist(name, tracks);
    }

    @Override public void onTrackProgress(long percent, Track track) {}
    @Override public void onTrackLoadFailed(Track track, Exception e) {}
    @Override public void onTrackSaveFailed(Track track, Exception e) {}
    @Override public void onAudioPlayerPause() {}
    @Override public void onAudioPlayerPlay() {}
    @Override public void onAudioPlayerSeek() {}
    @Override public void onAudioPlayerPitchChange(float pitch) {}
    @Override public void onAudioPlayerTempoChange(float tempo) {}
    @Override public void onAudioPlayerLoopsChange(List loops) {}
    @Override public void onAudioPlayerMarkerAdded(Marker marker) {}
    @Override public void onAudioPlayerMarkersCleared() {}
    @Override public void onAudioPlayerMarkerRemoved(Marker marker) {}
    @Override public void onAudioPlayerPlaylistEnabled(boolean enabled) {}
    @Override public void onAudioPlayerSkipForward() {}
    @Override public void onAudioPlayerSkipBack() {}
    @Override public void onAudioPlayerSetBPM(int bpm) {}
    @Override public void onAudioPlayerSetVolumeEQ(Equalizer eq) {}
    @Override public void onAudioPlayerEQChange(Equalizer eq) {}
    @Override public void onAudioPlayerReachedEndOfTrack(Track track) {}

    // ---------------------------------------------------------------- InAppPurchaseListener

    /**
     * The basket button shows once the products' details have arrived.
     */
    @Override
    public void onGetInventory(Map skuDetails) {
        if (inAppPurchaseService.hasInventory())
            runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.basketButton).setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public void onGetOwnedItems(List owned) {
        for (Iterator i = owned.iterator(); i.hasNext();)
            grantPurchase((String) i.next());
    }

    @Override
    public void onSuccessfulPurchase(String sku) {
        grantPurchase(sku);
    }
}
