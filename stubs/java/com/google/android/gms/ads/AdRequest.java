/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served on Maven
 * Central): a request with nothing in it to send.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
