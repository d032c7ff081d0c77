package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.FileChooserTest.row;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.tap;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WiFiImportActivityTest {

    private ActivityController<WiFiImportActivity> controller;
    private WiFiImportActivity activity;
    private ListView list;
    private int port;

    /** A one-second PCM WAV file. */
    static byte[] wav() throws Exception {
        return Files.readAllBytes(MainActivityTest.wav("tone", 1).toPath());
    }

    /** Opens a screen from the main screen's menu, storage permission granted; returns its intent. */
    static Intent openFromMenu(MainActivity main, String item) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.menuButton).performClick();
        MainActivityTest.idle();
        MainActivityTest.tapDialogButton(item);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Starts the screen with these files already imported; returns the address it shows. */
    private String start(String... imported) throws Exception {
        return start(null, imported);
    }

    private String start(Intent intent, String... imported) throws Exception {
        controller = Robolectric.buildActivity(WiFiImportActivity.class, intent);
        for (String name : imported) {
            try (OutputStream out = new FileOutputStream(new File(controller.get().getImportDirectory(), name))) {
                out.write(wav());
            }
        }
        activity = controller.setup().get();
        list = (ListView) activity.findViewById(R.id.wifi_import_track_list);
        String address = ((TextView) activity.findViewById(R.id.wifi_ip_address)).getText().toString();
        port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        return address;
    }

    @After
    public void stop() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Posts the file as the page's form does. */
    private String upload(String name, byte[] data) throws IOException {
        HttpURLConnection connection = open("/upload");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        return read(connection);
    }

    private File imported(String name) {
        return new File(activity.getImportDirectory(), name);
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsItsAddressServesThePageAndTakesAnUpload() throws Exception {
        // The server's temporary files lie on another file system where the machine has a tmpfs.
        String tmpdir = System.getProperty("java.io.tmpdir");
        if (new File("/dev/shm").isDirectory()) {
            System.setProperty("java.io.tmpdir", "/dev/shm");
        }
        try {
            String address = start();
            assertEquals("http://" + AndroidUtils.getIpAddress(true) + ":" + port, address);
            String page = read(open("/"));
            assertTrue(page.contains("<title>Tempo SlowMo WiFi Import</title>"));
            assertTrue(page.contains("<form action=\"/upload\" method=\"POST\" enctype=\"multipart/form-data\">"));
            assertEquals(Collections.emptyList(), titles(list, R.id.wifi_import_file_name));

            page = upload("take.wav", wav());
            assertArrayEquals(wav(), Files.readAllBytes(imported("take.wav").toPath()));
            assertTrue(page.contains("<tr><td>take.wav</td></tr>"));
            assertEquals(Arrays.asList("take.wav"), titles(list, R.id.wifi_import_file_name));
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    @Test
    public void refusesAnUnsupportedExtensionWithItsErrorLine() throws Exception {
        start();
        String page = upload("notes.txt", "hello".getBytes());
        assertTrue(page.contains("<div style=\"color:#F00;\">The imported file did not matche the supported types"));
        assertFalse(imported("notes.txt").exists());
    }

    @Test
    public void deletesAFileAfterOk() throws Exception {
        start("take.wav", "other.mp3");
        tap(row(list, R.id.wifi_import_file_name, "take.wav").findViewById(R.id.wifi_import_file_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(findText(dialog.getWindow().getDecorView(), "Delete Imported File?") != null);
        tap(findText(dialog.getWindow().getDecorView(), "OK"));

        assertFalse(dialog.isShowing());
        assertFalse(imported("take.wav").exists());
        assertEquals(Arrays.asList("other.mp3"), titles(list, R.id.wifi_import_file_name));
    }

    @Test
    public void pickingAFileReturnsItAsTheSelectedTrack() throws Exception {
        start("take.wav");
        tap(row(list, R.id.wifi_import_file_name, "take.wav"));

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        ArrayList<Track> tracks = (ArrayList<Track>) data.getSerializableExtra("selectedTracks");
        assertEquals(imported("take.wav").getAbsolutePath(), tracks.get(0).getPath());
        assertEquals("take.wav", tracks.get(0).getName());
    }

    @Test
    public void aPickedFileLoadsAsTheMainScreensCurrentTrack() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, null, Launch.hostServices());
        Intent started = openFromMenu(main, "Wi-Fi Import");
        start(started, "take.wav");
        tap(row(list, R.id.wifi_import_file_name, "take.wav"));
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        MainActivityTest.idle();
        assertEquals(imported("take.wav").getPath(), main.currentTrack.getPath());
    }

    @Test
    public void closingTheScreenStopsTheServer() throws Exception {
        start();
        read(open("/"));
        ((Button) activity.findViewById(R.id.close_button)).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        try {
            open("/").getResponseCode();
            fail("the server still answers");
        } catch (IOException expected) {
        }
    }
}
