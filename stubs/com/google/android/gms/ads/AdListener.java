// Stand-in for the AdMob SDK's ad listener: it shows no ad. The editor overrides onAdClosed() to
// load the next interstitial once one has been shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
