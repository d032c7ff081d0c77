package com.lanvemex.temposlowmo;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * Small static helpers shared by the activities, views and services: fonts from assets, storage folders,
 * network address and port, and unit conversions.
 */
public class AndroidUtils {

    private static Typeface iconTypeface;
    private static Typeface digitalTypeface;

    /**
     * The icon font (FontAwesome), loaded once from assets.
     */
    public static Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        return iconTypeface;
    }

    /**
     * The seven-segment font of the time, tempo and BPM displays, loaded once from assets.
     */
    public static Typeface getDigitalTypeface(Context context) {
        if (digitalTypeface == null) {
            digitalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        }
        return digitalTypeface;
    }

    /**
     * Folder relPath under the external storage, created if needed; null when it can't be had.
     */
    public static File getExternalDir(String relPath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return makeDir(new File(Environment.getExternalStorageDirectory(), relPath));
    }

    /**
     * Folder relPath under the app's cache folder, created if needed; null when it can't be had.
     */
    public static File getCacheDir(Context context, String relPath) {
        File cache = context.getCacheDir();
        return cache == null ? null : makeDir(new File(cache, relPath));
    }

    private static File makeDir(File dir) {
        return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    /**
     * First free TCP port from start on, or -1 when none is free.
     */
    public static int getAvailablePort(int start) {
        for (int port = start; port <= 65535; port++) {
            try {
                ServerSocket socket = new ServerSocket(port);
                socket.close();
                return port;
            } catch (IOException e) {
                // taken, try the next one
            }
        }
        return -1;
    }

    /**
     * Address of this device on the local network as text, or "" when it has none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = addr instanceof Inet4Address;
                    if (isIPv4 == useIPv4) {
                        String text = addr.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return "";
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A view id no other view of the app uses.
     */
    public static int nextId() {
        return View.generateViewId();
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }
}
