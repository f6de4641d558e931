// Stand-in for the Google Mobile Ads SDK (legacy API): ads "load" on this device without a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Set only by tests: every load then fails, after a network timeout. */
    public static boolean failLoads;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance on every call, unlike the SDK's single shared instance.
        return new RewardedVideoAd();
    }

    /** Reports a load on the main looper, as the SDK does: loaded at once, or failed a second later. */
    public static void load(Runnable loaded, Runnable failed) {
        if (failLoads) post(failed, 1000);
        else post(loaded, 0);
    }

    public static void post(Runnable event, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(event, delayMs);
    }
}
