/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a plain banner view (its look
 * comes from the layout) that loads a request with no network, and pauses, resumes and is destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest request;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        if (!destroyed) {
            request = adRequest;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        request = null;
    }
}
