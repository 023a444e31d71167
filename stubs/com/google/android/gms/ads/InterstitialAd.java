// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Loading succeeds at once; showing has nothing to show, so the ad closes at
 * once and must be loaded again.
 */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes at once here, while the SDK waits for the user to dismiss the ad.
     */
    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
