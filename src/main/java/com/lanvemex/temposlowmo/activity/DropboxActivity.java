/*
 * Lists a user's Dropbox files through a bound DropboxService. A picked file is either downloaded
 * with a progress dialog or, in playlist mode, added to a list of tracks that is returned when
 * Back is pressed. The service is bound and started once, guarded by serviceIntent, and is only
 * used after dropboxService has been set. onStart and onResume then load the file list, show the
 * login dialog or complete a pending authentication. onDestroy stops and unbinds the service and
 * clears both references.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI.Entry;
import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.DropboxService;
import com.lanvemex.temposlowmo.service.ThreadStreamCloser;

import java.util.ArrayList;
import java.util.List;

public class DropboxActivity extends Activity {

	/**
	 * Not assigned in this class except to null in onDestroy; the lifecycle methods check it for
	 * null before use.
	 */
	public DropboxService dropboxService;
	/**
	 * Indexed by the integer tag of the tapped row in dropboxFilePicked; each element is cast to a
	 * Dropbox Entry.
	 */
	List files;
	Handler handler;
	/**
	 * Comes from the "playlistEnabled" intent extra and is false when the extra is absent.
	 */
	boolean playlistMode;
	ListView listView;
	/**
	 * Replaced with an empty list on every onResume and returned as the "selectedTracks" extra on
	 * Back in playlist mode.
	 */
	ArrayList selectedTracks; //for playlist import

	private Intent serviceIntent;
	private com.lanvemex.temposlowmo.controls.MessageDialog loginDialog;
	private ServiceConnection serviceConnection = new DropboxServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox_view);
		handler = new Handler();

		Button closeButton = findViewById(R.id.close_button);
		this.playlistMode = getIntent().getBooleanExtra("playlistEnabled", false);
		closeButton.setOnClickListener(new DropboxDoneClickListener(this));
		AndroidUtils.getIconTypeface(this);
		listView = findViewById(R.id.dropbox_track_list);
	}
	
	protected void onStart() {
		super.onStart();
		
		// The null check binds only once until onDestroy clears serviceIntent; BIND_AUTO_CREATE
		// creates the service if needed, and startService keeps it running apart from the binding.
		if( serviceIntent == null ){
			serviceIntent = new Intent(this, DropboxService.class);
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
			startService(serviceIntent);
		}		

		// Binding connects asynchronously, so on the first start dropboxService is still null here
		// and this branch is skipped.
		if( dropboxService != null ){
			if ( dropboxService.isLinked() ) {
				loadFiles();
			} else {
				Log.i("DROPBOX ACTIVITY","dropbox not linked, showing login dialog");
				showLoginDialog();
			}
		}
	}
	
    protected void onResume() {
		super.onResume();
		// Because a new list is made on each resume, the playlist selection starts empty whenever
		// the activity returns to the foreground.
		selectedTracks = new ArrayList();
		
		if( serviceIntent == null ){
			serviceIntent = new Intent(this, DropboxService.class);
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
			startService(serviceIntent);
		}		
		
		if( dropboxService != null ){
			// When finishAuthentication returns true, the login dialog is hidden if it exists, and
			// the file list is loaded.
			if( dropboxService.finishAuthentication() ){
				if( loginDialog != null ){
					loginDialog.hide();
				}
				loadFiles();
			}
		}
		
    }
    
    final void showLoginDialog(){
    	// The dialog is built once and reused, so repeated unlinked starts show the same instance.
    	if( loginDialog == null ){
    		MessageDialog dialog = new MessageDialog(DropboxActivity.this);
        	dialog.setTitle("Dropbox Login");
        	dialog.setMessage("To access your Dropbox files please login first");
        	dialog.addButton("Login").setOnClickListener(new DropboxDialogDismissListener(this, dialog));
        	dialog.addButton("Cancel").setOnClickListener(new DropboxDeferredDismissClickListener(this, dialog));
        	loginDialog = dialog; 
    	}
    	loginDialog.show();
    }
    
    protected void onDestroy() {
		super.onDestroy();
		
		stopService(serviceIntent);
		unbindService(serviceConnection);
		
		// Clearing both references lets the null guards in onStart and onResume bind again.
		dropboxService = null;
		serviceIntent = null;
	}

    /**
     * Callers check dropboxService for null first. The spinner dialog is shown before startSync
     * begins and is handed to both the cancel listener and the file list listener.
     */
    final void loadFiles(){
    	MessageDialog dialog = new MessageDialog(this);
    	dialog.setTitle("Loading Files");
    	dialog.showSpinner();
    	dialog.addButton("Cancel").setOnClickListener(new DropboxCancelClickListener(this, dialog));
    	dialog.show();
    	dropboxService.startSync(new DropboxFileListListener(this, dialog));
    }
    
    public void dropboxFilePicked(View v){
    	
    	// The view's tag string is parsed as an index into files: tag "3" picks the fourth entry.
    	Entry file = (Entry)files.get(Integer.parseInt(v.getTag().toString()));
    	
    	if( playlistMode ){
    		Track newTrack = dropboxService.downloadFile(file);
    		// contains uses Track.equals, which decides whether a second pick counts as already
    		// added.
    		if( !selectedTracks.contains(newTrack) ){
    			selectedTracks.add(newTrack);
    			Toast.makeText(this, newTrack.getName()+" added to playlist.", Toast.LENGTH_SHORT).show();
    		}else{
    			Toast.makeText(this, "Track already added to playlist.", Toast.LENGTH_SHORT).show();
    		}

    		
    	}else{
    		downloadFile(file);
    	}
    }
    
    private void downloadFile(Entry file ){
    	final MessageDialog progressDialog = new MessageDialog(this);
    	final MessageDialog errorDialog = new MessageDialog(this);
    	
    	errorDialog.setTitle("Download Failed");
    	errorDialog.addButton("OK").setOnClickListener(new DropboxDismissClickListener(this, errorDialog));
    	
    	// The download starts before the dialog is configured; the returned ThreadStreamCloser
    	// goes to the Cancel button's listener.
    	final ThreadStreamCloser closer = dropboxService.downloadTrack(file.fileName(), file.path, new DropboxDownloadListener(this, progressDialog, errorDialog));
	    	
    	progressDialog.setTitle("Downloading");
    	progressDialog.setMessage(file.fileName());
    	// The progress bar spans 0 to 100.
    	progressDialog.setProgressMax(100);
    	progressDialog.addButton("Cancel").setOnClickListener(new DropboxOptionalActionClickListener(this, progressDialog, closer));
    	progressDialog.show();
    }

	public void onBackPressed() {
    	// Outside playlist mode no result is set; the activity finishes in both cases.
    	if( playlistMode ){
			Intent results = new Intent();
			results.putExtra("selectedTracks", selectedTracks);
			this.setResult(100, results);
    	}
		
    	finish();
	}
	
}
