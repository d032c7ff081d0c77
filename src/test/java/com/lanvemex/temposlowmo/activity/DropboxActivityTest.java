package com.lanvemex.temposlowmo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.Manifest;

import com.dropbox.client2.android.AuthActivity;
import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.DropboxTrack;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.DropboxService;
import com.lanvemex.temposlowmo.service.TrackSettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DropboxActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dropbox;
	ActivityController<DropboxActivity> controller;
	DropboxActivity activity;

	@Before
	public void setUp() throws Exception {
		dropbox = tmp.newFolder("Dropbox");
		System.setProperty("dropbox.folder", dropbox.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("dropbox.folder");
	}

	/** Puts a file of n bytes into the Dropbox folder. */
	File put(String name, int n) throws Exception {
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++) data[i] = (byte) (i * 31 + name.length());
		File file = new File(dropbox, name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** A session linked before, as DropboxClient stores it. */
	static void linked() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DROPBOX_PREFS", 0).edit()
				.putString("ACCESS_KEY", "oauth2:").putString("ACCESS_SECRET", "token").commit();
	}

	/** Starts the screen as DropboxButtonClickListener does, with the service bound as Android binds it. */
	void start(boolean playlist) {
		Application app = RuntimeEnvironment.getApplication();
		DropboxService service = Robolectric.buildService(DropboxService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DropboxService.class), service.onBind(null));
		Intent intent = new Intent(app, DropboxActivity.class).putExtra("playlistEnabled", playlist);
		controller = Robolectric.buildActivity(DropboxActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	List<String> listed() throws Exception {
		waitFor(() -> activity.listView.getAdapter() != null);
		ListAdapter adapter = activity.listView.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) row(i).findViewById(R.id.dropbox_file_name)).getText().toString());
		}
		return names;
	}

	View row(int i) {
		return activity.listView.getAdapter().getView(i, null, activity.listView);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static Button button(Dialog dialog, String label) {
		ViewGroup contents = (ViewGroup) dialog.findViewById(R.id.dialog_contents);
		for (int i = 0; i < contents.getChildCount(); i++) {
			View v = contents.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
		}
		throw new AssertionError("no button " + label);
	}

	@SuppressWarnings("unchecked")
	ArrayList<Track> returned() {
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());
		return (ArrayList<Track>) shadowOf(activity).getResultIntent().getSerializableExtra("selectedTracks");
	}

	/** A WAV file of the given seconds in the Dropbox folder. */
	void putWav(String name, int seconds) throws Exception {
		Files.move(MainActivityTest.wav(name, seconds).toPath(), new File(dropbox, name + ".wav").toPath());
	}

	/**
	 * Starts the main screen with the app's services and opens this screen from its menu, as
	 * Android would; returns the request.
	 */
	IntentForResult openFromMain(MainActivity main) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		main.findViewById(R.id.menuButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivityTest.tapDialogButton("Dropbox Import");
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		controller = Robolectric.buildActivity(DropboxActivity.class, request.intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void unlinkedOffersSignInThenListsOnlyAudioFiles() throws Exception {
		for (String name : new String[] {"b.mp3", "a.m4a", "notes.txt", "c.wav", "cover.jpg", "d.aac", "e.aiff"}) {
			put(name, 10);
		}
		new File(dropbox, "folder").mkdir();
		start(false);

		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertEquals("Dropbox Login", text(login, R.id.dialog_title));
		button(login, "Login").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isShowing());

		// The sign-in screen opens over this one and closes; this screen resumes and finishes it.
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
		Activity auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
		assertTrue(auth.isFinishing());
		controller.pause().stop().restart().start().resume();

		List<String> names = listed();
		assertEquals(java.util.Arrays.asList("a.m4a", "b.mp3", "c.wav", "d.aac", "e.aiff"), names);
		assertFalse(login.isShowing());
		assertTrue(activity.dropboxService.isLinked());
	}

	@Test
	public void pickDownloadsWithProgressAndReturnsTheTrack() throws Exception {
		File source = put("song.mp3", 50000);
		linked();
		start(false);
		assertEquals(1, listed().size());

		row(0).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Downloading", text(progress, R.id.dialog_title));
		waitFor(() -> activity.isFinishing());

		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.dialog_activity_progress);
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
		ArrayList<Track> tracks = returned();
		assertEquals(1, tracks.size());
		Track track = tracks.get(0);
		assertEquals("song.mp3", track.getName());
		File local = new File(track.getPath());
		assertEquals("TempoSlowMo/DropboxDownloads/song.mp3",
				local.getParentFile().getParentFile().getName() + "/" + local.getParentFile().getName() + "/" + local.getName());
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void playlistPicksAreReturnedOnceEach() throws Exception {
		put("one.mp3", 10);
		put("two.wav", 10);
		linked();
		start(true);
		assertEquals(2, listed().size());

		row(0).performClick();
		row(1).performClick();
		row(0).performClick();
		activity.findViewById(R.id.close_button).performClick();

		ArrayList<Track> tracks = returned();
		assertEquals(2, tracks.size());
		assertEquals("one.mp3", tracks.get(0).getName());
		assertEquals("two.wav", tracks.get(1).getName());
		// Nothing is downloaded until the player reaches the track.
		assertFalse(tracks.get(0).isFilePresent());
	}

	@Test
	public void fileRemovedBeforeDownloadReportsFailure() throws Exception {
		File gone = put("gone.mp3", 10);
		linked();
		start(false);
		assertEquals(1, listed().size());
		assertTrue(gone.delete());

		row(0).performClick();
		waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.dialog_title).equals("Download Failed"));
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertTrue(text(error, R.id.dialog_message).contains("/gone.mp3"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyFolderShowsEmptyList() throws Exception {
		linked();
		start(false);
		assertTrue(listed().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickFromMainScreenPlaysAsCurrentTrack() throws Exception {
		putWav("song", 3);
		linked();
		Map<String, ServiceController<? extends Service>> services = Launch.hostServices();
		MainActivity main = Launch.start(MainActivity.class, null, services);
		IntentForResult request = openFromMain(main);
		assertEquals(1, listed().size());
		row(0).performClick();
		waitFor(() -> activity.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("song.wav", main.audioPlayerService.getCurrentTrack().getDisplayTitle());
		assertEquals(3.0, main.audioPlayerService.getDuration(), 0.1);
		main.findViewById(R.id.audioControlsView).findViewById(R.id.play).performClick();
		assertTrue(main.audioPlayerService.isPlaying());

		// The track settings keep it by its title: the next start loads it again.
		services.get(TrackSettingsService.class.getName()).unbind();
		MainActivity next = Launch.start(MainActivity.class, null, Launch.hostServices());
		assertTrue(next.audioPlayerService.getCurrentTrack() instanceof DropboxTrack);
		assertEquals("song.wav", next.tempoDisplay.getText().toString());
	}

	@Test
	public void playlistPicksDownloadWhenTheyAreReached() throws Exception {
		putWav("one", 2);
		putWav("two", 3);
		linked();
		MainActivity main = Launch.start(MainActivity.class, null, Launch.hostServices());
		// As the playlist's purchase does (ShowPanelFourRunnable).
		main.audioPlayerService.setPlaylistInstalled(true);
		IntentForResult request = openFromMain(main);
		assertTrue(request.intent.getBooleanExtra("playlistEnabled", false));
		listed();
		row(0).performClick();
		row(1).performClick();
		activity.findViewById(R.id.close_button).performClick();
		shadowOf(main).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());

		assertEquals(2, main.audioPlayerService.getPlaylist().size());
		waitFor(() -> main.audioPlayerService.hasTrackLoaded());
		assertEquals("one.wav", main.audioPlayerService.getCurrentTrack().getDisplayTitle());
		main.findViewById(R.id.audioControlsView).findViewById(R.id.next_track).performClick();
		waitFor(() -> main.audioPlayerService.getCurrentTrack().getDisplayTitle().equals("two.wav")
				&& main.audioPlayerService.getDuration() > 2.9);
		Track two = (Track) main.audioPlayerService.getPlaylist().get(1);
		assertArrayEquals(Files.readAllBytes(new File(dropbox, "two.wav").toPath()), Files.readAllBytes(new File(two.getPath()).toPath()));
	}
}
