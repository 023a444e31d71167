// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad. Test devices are accepted and not used: no ad is ever fetched.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Ignored here, while the SDK marks this device to get test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
