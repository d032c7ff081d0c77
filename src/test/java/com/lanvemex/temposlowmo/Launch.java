package com.lanvemex.temposlowmo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs an activity of the manifest (MainActivity unless -Dactivity=<class name>) the
 * way Android would, with the app's services hosted, prints what the screen shows and saves it as
 * target/screen-<activity>.png. Run by: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.lanvemex.temposlowmo.activity.MainActivity");
        if (!name.contains(".")) name = "com.lanvemex.temposlowmo.activity." + name;
        Activity activity = start(Class.forName(name).asSubclass(Activity.class), null, hostServices());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        System.out.println("== picture: " + png.getAbsolutePath());
        save(root, png);
    }

    /**
     * Starts the activity through its lifecycle (create, start, resume) with the hosted services
     * answering its bindService and startService calls.
     */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent, Map<String, ServiceController<? extends Service>> services) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        deliverStarts(services);
        return activity;
    }

    /**
     * Creates each service the manifest declares for this app and lets a bindService on it be
     * answered with its binder, as Android does for a service of the same process.
     */
    public static Map<String, ServiceController<? extends Service>> hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        try {
            ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
                if (!info.name.startsWith(app.getPackageName())) continue;
                Class<? extends Service> c = Class.forName(info.name).asSubclass(Service.class);
                Intent intent = new Intent(app, c);
                ServiceController<? extends Service> controller = Robolectric.buildService(c, intent).create();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), controller.get().onBind(intent));
                services.put(info.name, controller);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return services;
    }

    /** Hands each startService call made so far to its service's onStartCommand. */
    public static void deliverStarts(Map<String, ServiceController<? extends Service>> services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // A bound service of another app (Play's billing) has no component here.
            if (started.getComponent() == null) continue;
            ServiceController<? extends Service> controller = services.get(started.getComponent().getClassName());
            if (controller != null) controller.get().onStartCommand(started, 0, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts on screen, buttons in brackets, icon-font glyphs as \\uXXXX. */
    static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            StringBuilder text = new StringBuilder();
            for (char ch : ((TextView) view).getText().toString().toCharArray())
                text.append(ch >= 0xe000 && ch <= 0xf8ff ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            System.out.println(view instanceof Button ? "[" + text + "]" : text.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
