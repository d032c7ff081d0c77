/*
 * Exercises library utility helpers under Robolectric: the in-app notification banner and its
 * timed dismissal, orientation locking, runtime permission requests, image downscaling through a
 * ContentResolver, and colour tinting. Each test builds its own Activity or views. Where timing
 * matters, it advances the paused main looper's clock instead of waiting in real time. Results are
 * read back through Robolectric shadows and, for images, through files in a temporary folder.
 */
package com.instabug.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.instabug.library.InstabugSettings;
import com.instabug.library.R;
import com.instabug.library.model.NotificationMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so the PNG written by the
     * image test never outlives that test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void inAppNotificationShowsOverTheActivityDismissesItselfAndCallsBackOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Listener calls are recorded in order, so the final assertion checks both which callbacks
        // fired and their sequence.
        List<String> events = new ArrayList<>();
        NotificationListener listener = new NotificationListener() {
            @Override
            public void onDismissed(boolean closedByUser) {
                events.add("dismissed by user " + closedByUser);
            }

            @Override
            public void onClick() {
                events.add("click");
            }
        };
        // The sender name and message are expected in the banner's two TextViews; the middle
        // argument of NotificationMessage is null and is not checked.
        InAppNotification.getInstance().show(activity, new NotificationMessage("Support", null, "Your report is fixed"), listener);
        View banner = activity.findViewById(R.id.notificationLinearLayout);
        assertEquals("Support", ((TextView) banner.findViewById(R.id.senderNameTextView)).getText().toString());
        assertEquals("Your report is fixed", ((TextView) banner.findViewById(R.id.messageTextView)).getText().toString());
        // Advancing the main looper's clock by five seconds runs the banner's delayed dismissal.
        // Afterwards the banner must be detached, and the listener must have seen exactly one
        // dismissal, with closedByUser false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("dismissed by user false"), events);

        InAppNotification.getInstance().show(activity, new NotificationMessage("Support", null, "One more"), listener);
        // A tap must remove the banner at once and report a user dismissal before the click
        // callback, which gives the three-entry list below.
        activity.findViewById(R.id.notificationLinearLayout).performClick();
        assertNull(activity.findViewById(R.id.notificationLinearLayout));
        assertEquals(Arrays.asList("dismissed by user false", "dismissed by user true", "click"), events);
    }

    @Test
    public void aNotificationShownOverAnotherStaysItsFullFiveSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> dismissals = new ArrayList<>();
        NotificationListener listener = new NotificationListener() {
            @Override
            public void onDismissed(boolean closedByUser) {
                dismissals.add(closedByUser);
            }

            @Override
            public void onClick() {
            }
        };
        // Timeline on the looper clock: First is shown at 0 s and Second at 3 s, with checks at 6
        // s and 8 s. First's own timer, due at 5 s, must not close Second, which is still shown at
        // 6 s and is gone only at 8 s, five seconds after it appeared. The dismissal list must
        // read true for the replaced First, then false for Second's timed close.
        InAppNotification.getInstance().show(activity, new NotificationMessage("Support", null, "First"), listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        InAppNotification.getInstance().show(activity, new NotificationMessage("Support", null, "Second"), listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Second", ((TextView) activity.findViewById(R.id.messageTextView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.messageTextView));
        assertEquals(Arrays.asList(true, false), dismissals);
    }

    @Test
    public void orientationLockKeepsTheCurrentOrientationAndUnlockReleasesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the shadow display at its default rotation, the lock is expected to pick
        // SCREEN_ORIENTATION_PORTRAIT.
        OrientationLock.lockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // After the shadow display is turned to 180 degrees, locking again must yield reverse
        // portrait. So each call reads the current rotation instead of keeping an earlier result.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        OrientationLock.lockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        // Unlocking must set SCREEN_ORIENTATION_UNSPECIFIED, which hands the orientation choice
        // back to the system.
        OrientationLock.unlockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void permissionRequestAsksUnlessGrantedThenRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set a flag, since a lambda can only capture
        // effectively final locals.
        boolean[] ran = new boolean[1];
        // While the permission is not granted, the helper must request it with the given code 7
        // and must not run the callback yet.
        PermissionHelper.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 7, () -> ran[0] = true);
        assertFalse(ran[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // After the permission is granted through the application shadow, the same call must run
        // the callback directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionHelper.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 7, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void imageIsDownscaledByItsLongerSideOver900AndWrittenBack() throws Exception {
        File image = tmp.newFile("shot.png");
        // The expected sizes fit a divisor equal to the longer side integer-divided by 900. Here
        // 2700 / 900 = 3, so 2700x1200 becomes 900x400.
        ImageIO.write(new BufferedImage(2700, 1200, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] before = Files.readAllBytes(image.toPath());
        Bitmap bitmap = ImageCompressor.compressImageToUri(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(image));
        assertEquals(900, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // The file's bytes must change, which shows the scaled image is written back to the same
        // Uri it was read from.
        assertFalse(Arrays.equals(before, Files.readAllBytes(image.toPath())));

        ByteArrayOutputStream tall = new ByteArrayOutputStream();
        // The second case goes through a content Uri. Integer division gives 4000 / 900 = 4, so
        // 800x4000 becomes 200x1000, and the longer side ends above 900.
        ImageIO.write(new BufferedImage(800, 4000, BufferedImage.TYPE_INT_RGB), "png", tall);
        Uri uri = Uri.parse("content://com.example.shots/tall");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The supplier builds a new stream on each open, so every read by the compressor starts at
        // the first byte.
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(tall.toByteArray()));
        boolean[] closed = new boolean[1];
        // Overriding close only records the call and keeps the buffer readable afterwards; the
        // test requires the compressor to close its output stream.
        ByteArrayOutputStream saved = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        shadowOf(resolver).registerOutputStream(uri, saved);
        bitmap = ImageCompressor.compressImageToUri(resolver, uri);
        assertEquals(200, bitmap.getWidth());
        assertEquals(1000, bitmap.getHeight());
        // Decoding the bytes written back confirms that the stored image is the scaled one, 1000
        // pixels high, and not the original.
        assertEquals(1000, ImageIO.read(new ByteArrayInputStream(saved.toByteArray())).getHeight());
        assertTrue(closed[0]);
    }

    @Test
    public void tintingPaintsWithThePrimaryColour() {
        Drawable drawable = new ColorDrawable(Color.WHITE);
        // tintDrawable must return a drawable whose filter is SRC_IN with the colour from
        // InstabugSettings.getPrimaryColor().
        assertEquals(new PorterDuffColorFilter(InstabugSettings.getPrimaryColor(), PorterDuff.Mode.SRC_IN),
                ColorFilters.tintDrawable(drawable).getColorFilter());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // tintImageView takes its colour as an argument, so red is expected here regardless of the
        // primary colour.
        ColorFilters.tintImageView(Color.RED, view);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), view.getColorFilter());
    }
}
