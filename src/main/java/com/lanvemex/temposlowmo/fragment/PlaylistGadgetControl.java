/*
 * Drives the playlist gadget's buttons and keeps the on/off toggle image in step with the player's
 * playlist state. onActivityCreated binds and starts the two settings services, widens the root
 * view to the display width, and attaches a listener holding this fragment to each of the five
 * buttons. The toggle image is refreshed from onAttach, from the playlist-enabled callback, and
 * when the audio service binds. The save and load dialogs are shown by package-private methods.
 * The load dialog reads names from playlistSettingsService, a public field this class only ever
 * clears, so that field must be set before the dialog opens.
 */
package com.lanvemex.temposlowmo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.controls.ItemSelectListener;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.service.AudioPlayerService;
import com.lanvemex.temposlowmo.service.PlaylistSettingsService;
import com.lanvemex.temposlowmo.service.TrackSettingsService;
import com.lanvemex.temposlowmo.view.NonScrollingHorizontalScrollView;

import java.util.List;

/**
 * Playlist gadget with an on/off toggle and save, load, clear and show buttons. It binds and
 * starts the playlist and track settings services and releases both in onDestroy().
 */
public class PlaylistGadgetControl extends AbstractAudioPlayerFragment {

	private Button onOffButton;
    NonScrollingHorizontalScrollView scrollView;

    public PlaylistSettingsService playlistSettingsService;
    private Intent playlistServiceIntent;
    
    public TrackSettingsService trackSettingsService;
    private Intent trackServiceIntent;

    public PlaylistGadgetControl() {
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.playlist_gadget_control_fragment,
                container,
                false);

        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ask the activity to bind to the playlist service to get playlist names
        if (playlistServiceIntent == null) {
            playlistServiceIntent = new Intent(getActivity(), PlaylistSettingsService.class);
            getActivity().bindService(playlistServiceIntent, playlistConnection, Context.BIND_AUTO_CREATE);
            // Starting the service as well as binding it keeps it running apart from the binding
            // until onDestroy stops it.
            getActivity().startService(playlistServiceIntent);
        }

        // Ask the activity to bind to the track settings service
        if (trackServiceIntent == null) {
            trackServiceIntent = new Intent(getActivity(), TrackSettingsService.class);
            getActivity().bindService(trackServiceIntent, trackConnection, Context.BIND_AUTO_CREATE);
            getActivity().startService(trackServiceIntent);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Change the width to the width of the screen and the height to wrap the content
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);

		// onOffButton is set only here, so updateToggleBackground can use it only after this
		// point.
		onOffButton = getView().findViewById(R.id.playlistGadgetOnOffButton);
		onOffButton.setOnClickListener(new PlaylistGadgetClickListener(this));

        Button button = getView().findViewById(R.id.playlistGadgetSaveButton);
        button.setOnClickListener(new PlaylistSaveClickListener(this));

        button = getView().findViewById(R.id.playlistGadgetLoadButton);
        // The load button is wired to PlaylistResetClickListener, the delete button to
        // ClearPlaylistClickListener and the show button to PlaylistPlayClickListener.
        button.setOnClickListener(new PlaylistResetClickListener(this));

        button = getView().findViewById(R.id.playlistGadgetDeleteButton);
        button.setOnClickListener(new ClearPlaylistClickListener(this));

        button = getView().findViewById(R.id.playlistGadgetShowButton);
        button.setOnClickListener(new PlaylistPlayClickListener(this));
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

        // If audioService is null, the service has not attached to fragment or been bound - it will
        // update toggle when it is
    	if (audioService != null)
    		updateToggleBackground(audioService.isPlaylistActive());
    }

    @Override public void onAudioPlayerPlaylistEnabled(boolean enabled) {
    	updateToggleBackground(enabled);
    }

    /**
     * TargetApi silences the lint error for setBackground, which needs API 16. The SDK_INT checks
     * below keep older devices on setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateToggleBackground(boolean enabled) {

    	// Returns early unless isAdded() is true and getActivity() is non-null, so onOffButton and
    	// getResources() are used only when both hold.
    	if (isAdded() == false)
    		return;

    	android.support.v4.app.FragmentActivity activity = getActivity();
    	if (activity == null)
    		return;

    	// For example, SDK_INT 15 takes setBackgroundDrawable and 16 or higher takes
    	// setBackground. For a given state, both branches set the same drawable.
    	int apiVersion = android.os.Build.VERSION.SDK_INT;
    	
		if (enabled) {
	        if (apiVersion < Build.VERSION_CODES.JELLY_BEAN)
	        	onOffButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.on_toggle_switch));
	        else
	        	onOffButton.setBackground(getResources().getDrawable(R.drawable.on_toggle_switch));
		}
		else {
	        if (apiVersion < Build.VERSION_CODES.JELLY_BEAN)
	        	onOffButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.off_toggle_switch));
	        else
	        	onOffButton.setBackground(getResources().getDrawable(R.drawable.off_toggle_switch));
		}
    }
    
    /**
     * Field initializers run during construction, so both connections exist before onActivityCreated can bind with
     * them.
     */
    private ServiceConnection playlistConnection = new PlaylistServiceConnection(this);

    /**
     * Bound to TrackSettingsService in onActivityCreated and released in onDestroy.
     */
    private ServiceConnection trackConnection = new PlaylistManagerConnection(this);

    void showSavePlaylistDialog(String playlistName, String message) {
    	
    	MessageDialog dialog = new MessageDialog(getActivity());
    	dialog.setTitle("Save Playlist");
    	if (message == null)
    		dialog.setMessage("Enter name for the playlist");
    	else
    		dialog.setMessage(message);

    	// The autosave name is shown as an empty field: null or "AUTOSAVEPLAYLIST" become "",
    	// while "Gym" stays "Gym".
    	if (playlistName == null || playlistName.equals("AUTOSAVEPLAYLIST"))
    		playlistName = "";

    	EditText editText = dialog.addEditText(playlistName);
    	Button saveButton = dialog.addButton("Save");
    	// The confirm listener gets this fragment, the dialog, and the edit text holding the typed
    	// name.
    	saveButton.setOnClickListener(new PlaylistNameConfirmListener(this, dialog, editText));
    	Button cancelButton = dialog.addButton("Cancel");
    	cancelButton.setOnClickListener(new PlaylistCancelClickListener(this, dialog));

        dialog.show();
    }

    void showLoadPlaylistDialog(String title) {
    	
    	final MessageDialog dialog = new MessageDialog(getActivity());
    	List<String> playlists = playlistSettingsService.getPlaylistNames();

    	// A null or empty result replaces any caller title with a notice and skips the list,
    	// leaving only the Cancel button. For example, no saved playlists with the title "Pick
    	// one" shows "No playlists have been saved yet."
    	if (playlists == null || playlists.isEmpty())
    		title = "No playlists have been saved yet.";

    	dialog.setTitle("Load Playlist");
    	if (title == null)
    		dialog.setMessage("Select the playlist to load");
    	else
    		dialog.setMessage(title);

    	if (playlists != null && !playlists.isEmpty())
    		dialog.addList(playlists, createPlaylistSelectListener(playlists, dialog));
			
    	Button cancelButton = dialog.addButton("Cancel");
    	cancelButton.setOnClickListener(new PlaylistDismissClickListener(this, dialog));

        dialog.show();
    }

    /**
     * Each call returns a new PlaylistItemListener holding this fragment, the given names and the
     * dialog.
     */
    public ItemSelectListener createPlaylistSelectListener(List playlists, MessageDialog dialog) {
        return new PlaylistItemListener(this, playlists, dialog);
    }

    @Override
    public void onDestroy() {
        // Each service was both started and bound, so it needs both stopService and unbindService
        // before it can be destroyed. Clearing the intents afterwards resets the guards in
        // onActivityCreated.
        super.onDestroy();

        getActivity().stopService(playlistServiceIntent);
        getActivity().unbindService(playlistConnection);
        playlistSettingsService = null;
        playlistServiceIntent = null;

        getActivity().stopService(trackServiceIntent);
        getActivity().unbindService(trackConnection);
        trackSettingsService = null;
        trackServiceIntent = null;
    }

    public void setScrollView(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override protected void onAudioPlayerServiceBound(AudioPlayerService audioService) {
        // Covers the case where onAttach ran while audioService was still null.
        updateToggleBackground(audioService.isPlaylistActive());
    }
}
