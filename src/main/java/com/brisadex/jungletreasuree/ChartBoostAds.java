/*
 * Wraps the Chartboost SDK with the same ad types and the same showAd and hasAd shape as the AdMob
 * wrapper, using the single location "Default" for both ads. The constructor starts the SDK with
 * the app id and signature from resources and installs a delegate. Caching of both ads begins only
 * once that delegate hears the SDK has initialized. Readiness is asked of the SDK rather than
 * tracked here, and the activity must forward its lifecycle calls and back presses to the matching
 * methods.
 */
package com.brisadex.jungletreasuree;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostAds
{

    private Activity activity;

    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    /**
     * Set through setShouldShowRewardOnLoaded; when true, the next cached rewarded video is shown
     * at once.
     */
    private boolean showRewardOnLoaded = false;

    ChartBoostAds(AndroidLauncher activity)
    {
        this.activity = activity;

        Chartboost.startWithAppId(activity,
                activity.getResources().getString(R.string.chartboost_appid),
                activity.getResources().getString(R.string.chartboost_appsign));
        // Registers the activity with the SDK right after starting it. The onStart, onResume,
        // onPause, onStop and onDestroy methods below carry that lifecycle on.
        Chartboost.onCreate(activity);

        // Inside the delegate, activity is the AndroidLauncher constructor parameter, which
        // provides setCapping and cancelRewardVideoOnLoad.
        Chartboost.setDelegate(new ChartboostDelegate()
        {
            @Override
            public void didCacheRewardedVideo(String location)
            {
                super.didCacheRewardedVideo(location);
                Log.v("TAG", "Chartboost didCacheRewardedVideo");

                // Deferred show for a request made before a video was cached; the launcher is
                // notified first.
                if (showRewardOnLoaded)
                {
                    activity.cancelRewardVideoOnLoad();
                    showAd(REWARD);
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
            {
                super.didFailToLoadRewardedVideo(location, error);
                Log.v("TAG", "Chartboost didFailToLoadRewardedVideo : " + error.name());
            }

            @Override
            public void didCacheInterstitial(String location)
            {
                super.didCacheInterstitial(location);

                Log.v("TAG", "Chartboost didCacheInterstitial");
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
            {
                super.didFailToLoadInterstitial(location, error);
                Log.v("TAG", "Chartboost didFailToLoadInterstitial : " + error.name());

            }

            @Override
            public void didInitialize()
            {
                super.didInitialize();
                Log.v("TAG", "Chartboost initialize");
                // Caching starts here rather than in the constructor, once the SDK reports it is
                // ready.
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward)
            {
                super.didCompleteRewardedVideo(location, reward);
                // The reward is granted on completion. The Callback has no not-rewarded path, so a
                // video that does not complete reports nothing.
                if (call != null)
                {
                    call.onRewarded();
                }
            }

            @Override
            public void didCloseInterstitial(String location)
            {
                super.didCloseInterstitial(location);
                // Closing either ad reports its type to the launcher's setCapping.
                activity.setCapping(SPLASH);

            }

            @Override
            public void didCloseRewardedVideo(String location)
            {
                super.didCloseRewardedVideo(location);
                activity.setCapping(REWARD);
            }
        });
    }

    /**
     * Any type other than SPLASH maps to the rewarded video.
     */
    private void cacheAd(int type)
    {
        if (type == SPLASH)
        {
            Chartboost.cacheInterstitial("Default");
        } else
        {
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    /**
     * Shows without checking hasAd.
     */
    public void showAd(int type)
    {
        if (type == SPLASH)
        {
            Chartboost.showInterstitial("Default");
        } else
        {
            Chartboost.showRewardedVideo("Default");
        }
    }

    private ChartBoostAds.Callback call;

    public void showAd(int type, ChartBoostAds.Callback call)
    {
        // The Callback is kept for every later completion until another call replaces it.
        this.call = call;
        showAd(type);
    }

    /**
     * Asks the SDK whether the "Default" location has a cached ad of that type.
     */
    public boolean hasAd(int type)
    {
        if (type == SPLASH)
        {
            return Chartboost.hasInterstitial("Default");
        } else
        {
            return Chartboost.hasRewardedVideo("Default");
        }
    }

    public void setShouldShowRewardOnLoaded(boolean shouldShowRewardOnLoaded)
    {
        this.showRewardOnLoaded = shouldShowRewardOnLoaded;
    }

    public void onStart()
    {
        Chartboost.onStart(activity);
    }

    public void onPause()
    {
        Chartboost.onPause(activity);
    }

    public void onResume()
    {
        Chartboost.onResume(activity);
    }

    public void onStop()
    {
        Chartboost.onStop(activity);
    }

    /**
     * Returns the SDK's answer, so the activity can tell whether an ad consumed the back press.
     */
    public boolean onBackPressed()
    {
        return Chartboost.onBackPressed();
    }

    public void onDestroy()
    {
        Chartboost.onDestroy(activity);

    }

    private void log(String s)
    {
        Log.v("CHARTBOOST", "Chartboost ## " + s);
    }

    /**
     * Notified only when a rewarded video completes.
     */
    public interface Callback
    {
        void onRewarded();
    }
}
