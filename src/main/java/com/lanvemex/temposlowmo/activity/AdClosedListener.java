/*
 * Asks MainActivity to load a new interstitial ad each time the shown one is closed.
 */
package com.lanvemex.temposlowmo.activity;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final MainActivity activity;

    AdClosedListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitialAd();
    }
}
