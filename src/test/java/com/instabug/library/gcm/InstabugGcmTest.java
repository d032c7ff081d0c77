/*
 * Robolectric tests of the SDK's push handling. A message from the SDK's sender id shows an in-app
 * banner over the activity only while the push feature is enabled, and the banner is gone five
 * seconds later; a message from any other sender is passed on to the app's own GcmListenerService
 * as a started-service intent. Registration posts the token once to a local InstabugServer and
 * broadcasts completion, and a token refresh starts registration again.
 */
package com.instabug.library.gcm;

import static com.instabug.library.network.request.RequestsTest.await;
import static com.instabug.library.network.request.RequestsTest.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.instabug.library.Feature;
import com.instabug.library.FeatureState;
import com.instabug.library.FeaturesManager;
import com.instabug.library.R;
import com.instabug.library.internal.device.DeviceStateBuilder;
import com.instabug.library.messages.MessagesHandler;
import com.instabug.server.InstabugServer;

import dalvik.system.DexFile;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * ClasspathDexFile replaces DexFile's class listing, so code that lists the app's classes through
 * DexFile gets the compiled classes on the test class path, AppGcmListener among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstabugGcmTest.ClasspathDexFile.class)
public class InstabugGcmTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host has no dex: the app's code file lists the classes of the build's class folders. */
    @Implements(DexFile.class)
    public static class ClasspathDexFile {
        @Implementation
        protected static String[] getClassNameList(Object cookie) throws Exception {
            List<String> names = new ArrayList<>();
            // Only directory entries of the class path are walked, so jars are skipped. Each
            // .class path becomes a dotted name relative to its root: com/x/A$B.class gives
            // com.x.A$B, and nested classes keep their dollar sign.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = Paths.get(entry);
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(
                                root.relativize(f).toString().replace(".class", "").replace(File.separatorChar, '.')));
                    }
                }
            }
            Collections.sort(names);
            return names.toArray(new String[0]);
        }
    }

    /** The app's own push listener. */
    public static class AppGcmListener extends GcmListenerService {
        /**
         * Written by the service callback and polled by await from the test thread, hence
         * volatile; it is static so the test can read it without a reference to the built service.
         */
        static volatile Bundle received;

        @Override
        public void onMessageReceived(String from, Bundle data) {
            data.putString("from", from);
            received = data;
        }
    }

    private static Bundle push(String email) {
        Bundle data = new Bundle();
        // The argument goes in unquoted as the value of email, so {"a":1} yields the message text
        // {"email":{"a":1}}.
        data.putString("message", "{\"email\":" + email + "}");
        return data;
    }

    @Test
    public void pushFromTheSdkSenderShowsANewMessageNotificationWhenEnabled() throws Exception {
        // Registered before the activity is built, so that MessagesHandler sees the activity
        // through its lifecycle callbacks; the banner views are then looked up in that activity.
        app.registerActivityLifecycleCallbacks(MessagesHandler.getInstance());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstabugGcmListenerService service = Robolectric.buildService(InstabugGcmListenerService.class).create().get();

        FeaturesManager.getInstance().setFeatureState(Feature.PUSH_NOTIFICATION, FeatureState.DISABLED);
        // With the feature disabled, no banner is added, even after the main looper has run its
        // posted work.
        service.onMessageReceived("YOUR_GCM_SENDER_ID", push("{\"sender_name\":\"Support\",\"body\":\"Fixed\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.senderNameTextView));

        FeaturesManager.getInstance().setFeatureState(Feature.PUSH_NOTIFICATION, FeatureState.ENABLED);
        service.onMessageReceived("YOUR_GCM_SENDER_ID", push("{\"sender_name\":\"Support\",\"body\":\"Fixed in 2.1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Support", ((TextView) activity.findViewById(R.id.senderNameTextView)).getText().toString());
        assertEquals("Fixed in 2.1", ((TextView) activity.findViewById(R.id.messageTextView)).getText().toString());
        // Advancing the main looper's clock by five seconds runs the delayed hide, after which the
        // banner views are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(activity.findViewById(R.id.senderNameTextView));
    }

    @Test
    public void pushFromAnotherSenderIsHandedToTheAppsListener() throws Exception {
        InstabugGcmListenerService service = Robolectric.buildService(InstabugGcmListenerService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "app's own");
        // This sender differs from the SDK's, so the message is expected to be forwarded rather
        // than shown.
        service.onMessageReceived("1234567890", data);

        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(AppGcmListener.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded intent is delivered by hand; the handling may finish off the test thread,
        // hence the await.
        Robolectric.buildService(AppGcmListener.class, forwarded).create().startCommand(0, 1);
        await(() -> AppGcmListener.received != null);
        assertEquals("1234567890", AppGcmListener.received.getString("from"));
        assertEquals("app's own", AppGcmListener.received.getString("message"));
    }

    @Test
    public void registrationSendsTheTokenToTheServerOnceAndBroadcastsCompletion() throws Exception {
        InstabugServer server = startServer(tmp.newFolder());
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
            // handleIntent runs the service's work before returning, so the broadcast is already
            // recorded; the token upload is awaited through the preference flag.
            Robolectric.buildIntentService(InstabugGcmRegistrationIntentService.class, new Intent()).create().handleIntent();
            assertEquals("registrationComplete", shadowOf(app).getBroadcastIntents().get(0).getAction());
            await(() -> preferences.getBoolean("sentTokenToServer", false));
            JSONObject sent = server.pushTokens.get(0);
            // The uploaded token must equal the one InstanceID gives for the same sender and GCM
            // scope.
            assertEquals(InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null), sent.getString("push_token"));
            assertEquals(new DeviceStateBuilder().build(app).getDeviceToken(), sent.getString("device_token"));

            // A second run, after sentTokenToServer has become true, must not post again; the
            // fixed sleep gives any stray upload time to arrive before the count is checked.
            Robolectric.buildIntentService(InstabugGcmRegistrationIntentService.class, new Intent()).create().handleIntent();
            Thread.sleep(500);
            assertEquals(1, server.pushTokens.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tokenRefreshStartsRegistrationAgain() {
        // Only the start of the registration service is checked here, through the component of the
        // started intent.
        Robolectric.buildService(InstabugInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals(InstabugGcmRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
