// Stand-in for Facebook Audience Network's banner: its ad never loads.
package com.facebook.ads;

import android.content.Context;

public class AdView {
    public AdView(Context context, String placementId, AdSize adSize) {
    }

    public void loadAd() {
    }
}
