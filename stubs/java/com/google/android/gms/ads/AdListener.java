/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callback of an ad
 * that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
