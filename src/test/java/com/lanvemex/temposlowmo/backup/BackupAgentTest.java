/*
 * Backs up the app's settings files and shared preferences through the agent class the manifest
 * names, restores them onto a cleared device, and checks that a playlist saved from the main
 * screen flags the backup manager. The shadow class supplies the file helper's native backup and
 * restore. Entities written by performBackup_checked collect in a ShadowBackupDataOutput. They are
 * then replayed through BackupDataInputBuilder, and restored entities are written back by
 * writeFile. readAll is shared by that shadow and the read helper.
 */
package com.lanvemex.temposlowmo.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.activity.MainActivity;
import com.lanvemex.temposlowmo.markers.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.ShadowBackupDataOutput;
import org.robolectric.shadows.ShadowBackupManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backup and restore through the agent the manifest names. Robolectric has no native side for the
 * platform's file backup helpers (libandroid_runtime's performBackup/writeFile), so
 * NativeFileBackup below stands in for them: every listed file that exists is carried whole, and a
 * restored entity is written back to its file. Change detection against the old state is not
 * modelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupAgentTest.NativeFileBackup.class)
public class BackupAgentTest {

	/**
	 * Matched by class name because the helper base class is hidden from the SDK; Robolectric
	 * routes the platform's calls on it to the methods below.
	 */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class NativeFileBackup {
		@Implementation
		protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
				ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
			// files and keys are parallel, so keys[i] names the entity for files[i]; oldState and
			// newState are never touched, so every backup carries each existing file in full.
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				// A listed file that is absent yields no entity, so the test's key list only holds
				// files that were written.
				if (!file.exists())
					continue;
				byte[] bytes = Files.readAllBytes(file.toPath());
				// Header size and data size are both the whole file length, e.g. a 30-byte JSON
				// file gives a header of 30 followed by those 30 bytes.
				data.writeEntityHeader(keys[i], bytes.length);
				data.writeEntityData(bytes, bytes.length);
			}
		}

		@Implementation
		protected boolean writeFile(File f, BackupDataInputStream in) throws IOException {
			// Creates any missing parent folders so the restore succeeds where the target folder
			// does not yet exist; the file itself is overwritten, not appended to.
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(readAll(in));
			}
			return true;
		}
	}

	/**
	 * Drains the stream into memory in 1 KB reads; the loop ends when read returns -1 at end of
	 * stream, or 0.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	@Test
	public void backupCarriesSettingsFilesAndPreferencesAndRestoreBringsThemBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both JSON texts are compared character for character after the restore, so they are
		// written exactly as asserted below.
		write(app, "trackSettings.json", "[{\"id\":1,\"path\":\"/a.wav\",\"title\":\"a\"}]");
		write(app, "playlistSettings.json", "{\"AUTOSAVEPLAYLIST\":[\"/a.wav\"]}");
		// Each preferences file stores its own name under k, so a value restored into the wrong
		// file would fail the final check.
		for (String prefs : BackupAgent.sharedPrefNames)
			app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString("k", prefs).commit();

		// the agent the system would create, as the manifest names it
		android.app.backup.BackupAgent agent = (android.app.backup.BackupAgent) Class
				.forName(app.getApplicationInfo().backupAgentName).newInstance();
		// create() drives the agent's onCreate before any backup call.
		BackupAgentController.of(agent).create();

		// The same new-state descriptor is later handed to onRestore.
		File state = new File(app.getCacheDir(), "state");
		ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		BackupDataOutput output = org.robolectric.shadows.BackupDataOutputFactory.newInstance();
		// A null old state is passed, as for a first backup; the shadow never reads it.
		agent.onBackup(null, output, newState);
		List<BackupDataEntity> entities = ((ShadowBackupDataOutput) Shadow.extract(output)).getEntities();
		List<String> keys = new ArrayList<String>();
		for (BackupDataEntity entity : entities)
			keys.add(entity.key());
		// Keys are a helper name, a colon and the file or preference name; the TreeSet sorts them
		// so the check does not depend on the order the helpers run in.
		assertEquals("[configFiles:playlistSettings.json, configFiles:trackSettings.json, "
				+ "sharedPrefs:APPRATER, sharedPrefs:DROPBOX_PREFS, sharedPrefs:IN_APP_PURCHASES, sharedPrefs:MAIN_PREFERENCES]",
				new java.util.TreeSet<String>(keys).toString());

		// a new device: nothing there until the restore
		app.deleteFile("trackSettings.json");
		// Deleting the files and preferences leaves nothing for the restore to merge with; only
		// the track file's absence is asserted.
		app.deleteFile("playlistSettings.json");
		for (String prefs : BackupAgent.sharedPrefNames)
			app.deleteSharedPreferences(prefs);
		assertFalse(app.getFileStreamPath("trackSettings.json").exists());

		BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity entity : entities)
			input.addEntity(entity);
		// The captured entities are replayed unchanged, with app version 1, into the same agent
		// instance.
		agent.onRestore(input.build(), 1, newState);

		assertEquals("[{\"id\":1,\"path\":\"/a.wav\",\"title\":\"a\"}]", read(app, "trackSettings.json"));
		assertEquals("{\"AUTOSAVEPLAYLIST\":[\"/a.wav\"]}", read(app, "playlistSettings.json"));
		for (String prefs : BackupAgent.sharedPrefNames)
			assertEquals(prefs, app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("k", null));
	}

	@Test
	public void aPlaylistTheMainScreenSavesTellsTheBackupManager() {
		MainActivity main = Launch.start(MainActivity.class, null, Launch.hostServices());
		ShadowBackupManager backupManager = Shadow.extract(new BackupManager(main));
		// The flag starts clear, so a later true can only come from the activity result.
		assertFalse(backupManager.isDataChanged());

		// a picked track becomes the autosave playlist, which is written to playlistSettings.json
		ArrayList<Track> picked = new ArrayList<Track>(Arrays.asList(new Track(0L, "/a.wav", "a", null, null, null)));
		// The extra holds an ArrayList of one Track, delivered through the activity's
		// onActivityResult with request and result code 100.
		shadowOf(main).callOnActivityResult(100, 100, new Intent().putExtra("selectedTracks", picked));
		// Idling the main looper runs work the result handler posted before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backupManager.isDataChanged());
	}

	private static void write(Context context, String name, String text) throws IOException {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			// Uses the platform default charset, as read does, so the ASCII JSON round-trips
			// unchanged.
			out.write(text.getBytes());
		}
	}

	private static String read(Context context, String name) throws IOException {
		try (InputStream in = context.openFileInput(name)) {
			return new String(readAll(in));
		}
	}
}
