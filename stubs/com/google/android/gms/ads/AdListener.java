// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls.
package com.google.android.gms.ads;

/**
 * Told when an ad has loaded and when a shown ad has closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
