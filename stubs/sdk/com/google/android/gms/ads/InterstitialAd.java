// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads succeed (unless MobileAds.failLoads), a show closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // 2 is the SDK's network error code.
        MobileAds.load(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, () -> listener.onAdFailedToLoad(2));
    }

    /** Shows only a loaded ad, which is used up by the show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        // Closes without opening first; the SDK calls onAdOpened before onAdClosed.
        MobileAds.post(() -> listener.onAdClosed(), 0);
    }
}
