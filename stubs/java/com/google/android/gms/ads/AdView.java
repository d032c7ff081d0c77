/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a plain banner view (its look
 * comes from the layout) with nothing to load, pause, resume or destroy.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
