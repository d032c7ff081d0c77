/*
 * Registers two JSON settings files and four shared preference groups with Android's key/value
 * backup. It also lets callers flag changed data so the system schedules a backup. The
 * BackupManager is created at construction, so requestBackup works on an instance built with any
 * Context.
 */
package com.lanvemex.temposlowmo.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class BackupAgent extends BackupAgentHelper {

	private BackupManager backupManager;

	static final String[] backupFiles = new String[] {
			"trackSettings.json", "playlistSettings.json" };
	/**
	 * DROPBOX_PREFS is the same group DropboxClient keeps its access token in, so that token is
	 * backed up too.
	 */
	static final String[] sharedPrefNames = { "MAIN_PREFERENCES",
			"IN_APP_PURCHASES", "DROPBOX_PREFS", "APPRATER" };

	public BackupAgent() {
		super();
		backupManager = new BackupManager(this);
	}

	public BackupAgent(Context context) {
		super();
		backupManager = new BackupManager(context);
	}

	@Override
	public void onCreate() {
		FileBackupHelper fileHelper = new FileBackupHelper(this, backupFiles);
		// The helper keys "configFiles" and "sharedPrefs" prefix the backed-up entities, so a
		// restore finds this data only if the same keys are registered.
		addHelper("configFiles", fileHelper);
		SharedPreferencesBackupHelper sharedHelper = new SharedPreferencesBackupHelper(this,
				sharedPrefNames);
		addHelper("sharedPrefs", sharedHelper);
	}
	
	public void requestBackup() {
		Log.i("BACKUP AGENT", "requestBackup");
		backupManager.dataChanged();
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		super.onBackup(oldState, data, newState);
		Log.i("BACKUP AGENT", "onBackup");
	}
}
