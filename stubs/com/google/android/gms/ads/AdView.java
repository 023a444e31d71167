// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
// app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner's place in a layout. It shows no ad; the layout gives it its look.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while the SDK fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
