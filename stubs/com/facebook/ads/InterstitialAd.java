// Stand-in for the Facebook Audience Network SDK's interstitial: it shows no ad. loadAd makes it
// loaded and show uses it up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        // No ad is shown, so there is nothing to report to the listener.
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
