/*
 * Tints drawables and image views in SRC_IN mode, which keeps each pixel's alpha and replaces its
 * color. The one-argument overloads use the primary color from InstabugSettings.
 */
package com.instabug.library.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.instabug.library.InstabugSettings;

public class ColorFilters {

    public static Drawable tintDrawable(Drawable drawable) {
        return tintDrawable(InstabugSettings.getPrimaryColor(), drawable);
    }

    public static Drawable tintDrawable(int tintColor, Drawable drawable) {
        // Changes the drawable passed in and returns that same instance, not a copy.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void tintImageView(ImageView imageView) {
        tintImageView(InstabugSettings.getPrimaryColor(), imageView);
    }

    public static void tintImageView(int tintColor, ImageView imageView) {
        imageView.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
    }
}
