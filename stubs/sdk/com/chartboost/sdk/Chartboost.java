// Stand-in for the Chartboost SDK: ads cache without a network (unless failLoads), shows run on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    /** Set only by tests: every cache request then fails, after a network timeout. */
    public static boolean failLoads;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>(), videos = new HashSet<>();
    private static boolean visible;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        interstitials.clear();
        videos.clear();
        visible = false;
        post(() -> delegate.didInitialize(), 0);
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    private static void cache(String location, boolean video) {
        if (failLoads) {
            post(() -> {
                if (video) delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
                else delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            }, 1000);
            return;
        }
        post(() -> {
            (video ? videos : interstitials).add(location);
            if (video) delegate.didCacheRewardedVideo(location);
            else delegate.didCacheInterstitial(location);
        }, 0);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    /** Shows only a cached ad; a video is watched to the end. Afterwards the next ad is cached, as the SDK does by itself. */
    private static void show(String location, boolean video) {
        if (!(video ? videos : interstitials).remove(location)) return;
        visible = true;
        post(() -> {
            visible = false;
            if (video) {
                // The reward is always 1 here; the real SDK reports the amount set for the
                // location.
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
            } else {
                delegate.didCloseInterstitial(location);
            }
            cache(location, video);
        }, 0);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** True while an ad is on screen: the back key is then the ad's. */
    public static boolean onBackPressed() {
        return visible;
    }

    private static void post(Runnable event, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(event, delayMs);
    }
}
