/*
 * Robolectric tests of the SDK's request classes against a local InstabugServer. The server serves
 * the served folder, records posted issues and attachments, and answers app settings from its
 * appSettings map. Each request reports through a Result, which await polls while running the main
 * looper. startServer and await are public and static, so the gcm and messages tests share them.
 */
package com.instabug.library.network.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.instabug.library.Feature;
import com.instabug.library.FeatureState;
import com.instabug.library.FeaturesManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;
import com.instabug.library.model.Attachment;
import com.instabug.library.model.Issue;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.RequestCallback;
import com.instabug.server.InstabugServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private InstabugServer server;
    private File served;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the SDK's server stand-in on 127.0.0.1 and points NetworkManager at it. */
    public static InstabugServer startServer(File folder) throws IOException {
        InstabugServer server = new InstabugServer(0, folder);
        server.start();
        // This is a JVM-wide property, so each startServer call repoints NetworkManager at the
        // newest server; it must be set before a test sends its first request.
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until done, as the app's main thread would. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 10 seconds and fails with "timed out" after that; each
        // round idles the main looper so that work posted there can run and finish the condition.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Callbacks may arrive on a thread other than the polling one, so the fields are volatile.
     * done is written after the value, so once await sees it true, response or error is already
     * visible.
     */
    static class Result implements RequestCallback<Object> {
        volatile boolean done;
        volatile Object response;
        volatile Throwable error;

        @Override
        public void onSucceeded(Object response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onFailed(Throwable error) {
            this.error = error;
            done = true;
        }
    }

    @Before
    public void setUp() throws IOException {
        // A subfolder of the rule's temp folder, so files made with tmp.newFile, such as the issue
        // attachments, stay outside what the server serves.
        served = tmp.newFolder("served");
        server = startServer(served);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appFeaturesAreFetchedIntoTheFeaturesManager() throws Exception {
        // true is expected to make the feature ENABLED; the second fetch, with false, shows that
        // each fetch overwrites the stored state.
        server.appSettings.put("push_notification", true);
        Result result = new Result();
        AppFeaturesRequest.getInstance().fetchAppFeatures(context, result);
        await(() -> result.done);
        assertNull(result.error);
        assertEquals(FeatureState.ENABLED, FeaturesManager.getInstance().getFeatureState(Feature.PUSH_NOTIFICATION));

        server.appSettings.put("push_notification", false);
        Result again = new Result();
        AppFeaturesRequest.getInstance().fetchAppFeatures(context, again);
        await(() -> again.done);
        assertEquals(FeatureState.DISABLED, FeaturesManager.getInstance().getFeatureState(Feature.PUSH_NOTIFICATION));
    }

    @Test
    public void assetFileDownloadsToItsPath() throws Exception {
        Files.write(new File(served, "clip.ogg").toPath(), new byte[]{1, 2, 3, 4});
        // The target lies inside the cache dir; on success the callback returns this same
        // AssetEntity, and the file holds the served bytes.
        AssetEntity asset = new AssetEntity(server.getBaseUrl() + "/files/clip.ogg", AssetType.AUDIO,
                new File(context.getCacheDir(), "assets/clip.ogg"));
        Result result = new Result();
        FileDownloadRequest.getInstance().downloadFile(context, asset, result);
        await(() -> result.done);
        assertSame(asset, result.response);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(asset.getFile().toPath()));
    }

    @Test
    public void issueIsReportedThenItsAttachmentsUploadedOneByOne() throws Exception {
        File screenshot = tmp.newFile("screen.png");
        Files.write(screenshot.toPath(), new byte[]{9, 8, 7});
        File recording = tmp.newFile("voice.ogg");
        Files.write(recording.toPath(), new byte[]{5, 6});
        Attachment first = new Attachment("screen.png", screenshot.getPath(), "image/png", AssetType.IMAGE);
        Attachment second = new Attachment("voice.ogg", recording.getPath(), "audio/ogg", AssetType.AUDIO);
        // The two attachments are in list order, an image then an audio file, so that the upload
        // order can be checked.
        Issue issue = new Issue("Crash on start", "It stops at once", Arrays.asList(first, second));

        Result report = new Result();
        IssueReportRequest.getInstance().reportIssue(context, issue, report);
        await(() -> report.done);
        assertEquals("Crash on start", server.issues.get(0).getString("title"));
        // reportIssue answers with the new occurrence id, which is set on both attachments before
        // they are uploaded so that each attachment record points at this issue.
        String occurrenceId = (String) report.response;
        first.setOccurrenceId(occurrenceId);
        second.setOccurrenceId(occurrenceId);

        Result upload = new Result();
        IssueReportRequest.getInstance().uploadIssueAttachments(context, issue, upload);
        await(() -> upload.done);
        assertSame(issue, upload.response);
        // Records and stored files are checked in list order: record 0 is the image and record 1
        // the audio, and the stored names carry 1_ and 2_ before the file name.
        assertEquals(2, server.attachments.size());
        JSONObject image = server.attachments.get(0);
        assertEquals(occurrenceId, image.getString("issue_occurrence_id"));
        assertEquals("IMAGE", image.getString("file_type"));
        assertEquals("AUDIO", server.attachments.get(1).getString("file_type"));
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(served, "1_screen.png").toPath()));
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(new File(served, "2_voice.ogg").toPath()));
    }

    @Test
    public void serverErrorReachesTheFailurePath() throws Exception {
        Result report = new Result();
        // An empty title is expected to draw a 400, which must reach onFailed with the status in
        // its message and leave no issue recorded.
        IssueReportRequest.getInstance().reportIssue(context, new Issue("", "no title", Arrays.<Attachment>asList()), report);
        await(() -> report.done);
        assertNull(report.response);
        assertTrue(report.error.getMessage(), report.error.getMessage().contains("400"));
        assertTrue(server.issues.isEmpty());

        Result download = new Result();
        File target = new File(context.getCacheDir(), "missing.png");
        // A missing file must fail with a 404 and leave no file at the target path.
        FileDownloadRequest.getInstance().downloadFile(context, new AssetEntity(server.getBaseUrl() + "/files/missing.png",
                AssetType.IMAGE, target), download);
        await(() -> download.done);
        assertTrue(download.error.getMessage().contains("404"));
        assertFalse(target.exists());
    }
}
