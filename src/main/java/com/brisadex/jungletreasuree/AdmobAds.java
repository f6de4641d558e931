/*
 * Wraps the Google Mobile Ads SDK so that one interstitial and one rewarded video stay loaded for
 * an AndroidLauncher. The constructor initializes the SDK, attaches a listener to each ad and
 * requests both. Each ad requests itself again after it fails or is closed, and `loaded` tracks
 * readiness per type for hasAd. A reward passes from onRewarded, which only sets a flag, to the
 * close callback, which reports the result to the Callback given to showAd. The activity must
 * forward onResume, onPause and onDestroy so they reach the rewarded video instance.
 */
package com.brisadex.jungletreasuree;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAds
{

    private InterstitialAd interstitialAd;

    /**
     * Ad type codes that double as indexes into loaded, so every type passed to cacheAd or hasAd
     * must be 0 or 1.
     */
    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    /**
     * Readiness per type: set true by the load callbacks and set back to false each time cacheAd
     * requests a new load.
     */
    private boolean[] loaded = new boolean[]{false, false};
    private Activity activity;


    private RewardedVideoAd rewardedVideoAd;

    private final static String appIdDemo = "ca-app-pub-3940256099942544~3347511713";
    private final static String interstitialDemo = "ca-app-pub-3940256099942544/1033173712";
    private final static String rewardDemo = "ca-app-pub-3940256099942544/5224354917";
    /**
     * With ENABLE false, cacheAd requests nothing, so hasAd stays false. DEBUG swaps every
     * resource ID for the demo IDs above.
     */
    private static boolean ENABLE = true;
    private static boolean DEBUG = false;

    /**
     * When true, the next rewarded video to load is shown at once. It stays true until
     * setShouldShowRewardOnLoaded changes it.
     */
    private boolean showRewardOnLoaded = false;

    AdmobAds(AndroidLauncher activity)
    {
        this.activity = activity;
        // Inside the constructor and its listeners, activity is the AndroidLauncher parameter,
        // which shadows the Activity field and provides setCapping and cancelRewardVideoOnLoad.
        MobileAds.initialize(activity, DEBUG ? appIdDemo : activity.getResources().getString(R.string.admob_id));

        interstitialAd = new InterstitialAd(activity);


        interstitialAd.setAdUnitId(DEBUG ? interstitialDemo : activity.getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                log("admob interstitial onAdLoaded");
                loaded[SPLASH] = true;
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                log("admob interstitial onAdFailedToLoad : error code " + i);
                // A failed load is requested again at once, which also resets loaded to false.
                cacheAd(SPLASH);
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // A fresh interstitial is requested as soon as this one is dismissed, then the
                // launcher is told which type was shown.
                cacheAd(SPLASH);
                activity.setCapping(SPLASH);
            }
        });

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {
                log("admob onRewardedVideoAdLoaded");
                loaded[REWARD] = true;
                // This is the deferred show requested through setShouldShowRewardOnLoaded; the
                // launcher's cancelRewardVideoOnLoad runs before the video opens.
                if (showRewardOnLoaded)
                {
                    activity.cancelRewardVideoOnLoad();
                    showAd(REWARD);
                }
            }

            @Override
            public void onRewardedVideoAdOpened()
            {

            }

            @Override
            public void onRewardedVideoStarted()
            {

            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                // The outcome is decided at close rather than in onRewarded, so the Callback hears
                // once per closed video: rewarded if onRewarded fired since the last close,
                // otherwise not rewarded. With no Callback set, nothing is reported.
                if (call != null && rewardEarned)
                {
                    call.onRewarded();
                }else if (call != null)
                {
                    call.onNotRewarded();
                }
                // Cleared so the next video starts unrewarded.
                rewardEarned = false;
                activity.setCapping(REWARD);
                cacheAd(REWARD);
            }

            @Override
            public void onRewarded(RewardItem rewardItem)
            {

                // Only records the grant; the Callback is called when the video closes.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i)
            {
                log("admob reward video onRewardedVideoAdFailedToLoad : error code " + i);
                cacheAd(REWARD);
            }

            @Override
            public void onRewardedVideoCompleted()
            {

            }
        });

        cacheAd(SPLASH);
        cacheAd(REWARD);
    }

    /**
     * Field initializers run before the constructor body, so this shared request exists by the
     * time the constructor's cacheAd calls post their loads.
     */
    private AdRequest adRequest = new AdRequest.Builder()
            .addKeyword("Software")
            .addKeyword("Recovery")
            .addKeyword("Transfer")
            .addKeyword("Classes")
            .addKeyword("Trading")
            .addKeyword("Donate")
            .addKeyword("Degree")
            .build();


    /**
     * Marks the type not ready, then posts the load to the UI thread. Any type other than SPLASH
     * loads the rewarded video.
     */
    private void cacheAd(final int type)
    {
        if(!ENABLE) return;
        loaded[type] = false;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (type == SPLASH)
                {
                    interstitialAd.loadAd(adRequest);
                } else
                {
                    rewardedVideoAd.loadAd(DEBUG ? rewardDemo : activity.getResources().getString(R.string.admob_reward), adRequest);
                }
            }
        });

    }

    /**
     * Shows on the UI thread without consulting loaded, so checking readiness is up to the caller.
     */
    public void showAd(final int type)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (type == SPLASH)
                {
                    interstitialAd.show();
                } else
                {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    private boolean rewardEarned = false;

    private Callback call;

    /**
     * The Callback stays stored for later shows until another call replaces it.
     */
    public void showAd(int type, Callback call)
    {
        this.call = call;
        showAd(type);

    }

    /**
     * type must be SPLASH or REWARD, otherwise the array index is out of range.
     */
    public boolean hasAd(int type)
    {
        return loaded[type];
    }

    private void log(String s)
    {
        Log.v("TAG", s);

    }


    public void setShouldShowRewardOnLoaded(boolean shouldShowRewardOnLoaded)
    {
        this.showRewardOnLoaded = shouldShowRewardOnLoaded;
    }

    /**
     * Forwards the activity lifecycle to the rewarded video instance.
     */
    public void onResume()
    {
        rewardedVideoAd.resume(activity);
    }

    public void onPause()
    {
        rewardedVideoAd.pause(activity);
    }

    public void onDestroy()
    {
        rewardedVideoAd.destroy(activity);
    }

    /**
     * Result of a rewarded video, delivered when the video closes.
     */
    public interface Callback
    {
        void onRewarded();
        void onNotRewarded();
    }
}
