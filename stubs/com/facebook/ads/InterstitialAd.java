// Stand-in for Facebook Audience Network's interstitial: it never loads, so isAdLoaded() is
// always false and the app takes its own direct path.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
