package com.brisadex.jungletreasuree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brisadex.jungletreasuree.interfaces.Communicator;
import com.brisadex.jungletreasuree.redirects.Downloader;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.TimeZone;

/**
 * Starts the game and serves its Communicator calls. Game-thread calls reach Android through
 * runOnUiThread; answers go back through Gdx.app.postRunnable. Ad state is only touched on the UI
 * thread, where the ad callbacks also arrive.
 */
public class AndroidLauncher extends AndroidApplication implements Communicator {

    /** No interstitial within this long after a full-screen ad closed. */
    private static final long CAPPING_MS = 60000;
    /** How long a wanted video may take to load before the game hears that none came. */
    private static final long REWARD_WAIT_MS = 10000;

    private Main main;
    private AdmobAds admob;
    private ChartBoostAds chartboost;
    private AdView banner;
    private long cappedUntil;
    /**
     * rewardPending is what makes each video report once. A video asked for, or one an ad class
     * shows by itself once it loads, sets it; the first reward() clears it, and later callbacks
     * find it false.
     */
    private boolean rewardLife, rewardPending;

    private final AdmobAds.Callback admobCall = new AdmobAds.Callback() {
        @Override
        public void onRewarded() {
            reward(false);
        }

        @Override
        public void onNotRewarded() {
            reward(true);
        }
    };

    private final ChartBoostAds.Callback chartboostCall = () -> reward(false);

    /**
     * Fires REWARD_WAIT_MS after a wait began, unless the wait was ended or restarted in the
     * meantime.
     */
    private final Runnable noReward = () -> {
        waitReward(false);
        Gdx.app.postRunnable(() -> main.rewardFound(false));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The promotion server's address: the promo_url string, unless the start or a test set it.
        System.setProperty(Downloader.PROMO_URL, System.getProperty(Downloader.PROMO_URL, getString(R.string.promo_url)));

        main = new Main(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(initializeForView(main, config));

        banner = new AdView(this);
        banner.setAdUnitId(getString(R.string.admob_banner));
        // Hidden until the game calls showBannerAd(true), though it starts loading at once.
        banner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);
        setContentView(layout);
        banner.loadAd(new AdRequest.Builder().build());

        admob = new AdmobAds(this);
        chartboost = new ChartBoostAds(this);
        // Stores the reward callbacks in both ad classes, so a video they show by themselves once it
        // loads reports here too. Nothing has loaded yet, so nothing is shown.
        admob.showAd(AdmobAds.REWARD, admobCall);
        chartboost.showAd(ChartBoostAds.REWARD, chartboostCall);
    }

    @Override
    protected void onStart() {
        super.onStart();
        chartboost.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admob.onResume();
        chartboost.onResume();
    }

    @Override
    protected void onPause() {
        // The ad classes pause before the activity and resume after it.
        admob.onPause();
        chartboost.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        chartboost.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        admob.onDestroy();
        chartboost.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Chartboost sees the back key first. The activity handles it only when Chartboost returns
        // false.
        if (!chartboost.onBackPressed())
            super.onBackPressed();
    }

    private String storeLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    private void startShare(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        runOnUiThread(() -> startActivity(Intent.createChooser(send, getString(R.string.app_name))));
    }

    @Override
    public void share() {
        startShare("Play " + getString(R.string.app_name) + "! " + storeLink());
    }

    /** The game passes its 0-based level index; players see it counted from 1. */
    @Override
    public void share(String level) {
        // A level string that is not a whole number throws NumberFormatException. The game's "0"
        // is shared as level 1.
        startShare("I cleared level " + (Integer.parseInt(level) + 1) + " of " + getString(R.string.app_name) + "! " + storeLink());
    }

    @Override
    public void exitapp() {
        runOnUiThread(this::finish);
    }

    @Override
    public String getPackage() {
        return getPackageName();
    }

    @Override
    public void showBannerAd(boolean show) {
        runOnUiThread(() -> banner.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void showInterstitial() {
        runOnUiThread(() -> {
            // elapsedRealtime does not follow changes to the wall clock. cappedUntil starts at 0,
            // so the first interstitial is never capped.
            if (SystemClock.elapsedRealtime() < cappedUntil)
                return;
            // AdMob is tried first and Chartboost only when AdMob has none. If neither is ready,
            // nothing is shown and no capping starts, because capping starts only when an ad
            // closes.
            if (admob.hasAd(AdmobAds.SPLASH))
                admob.showAd(AdmobAds.SPLASH);
            else if (chartboost.hasAd(ChartBoostAds.SPLASH))
                chartboost.showAd(ChartBoostAds.SPLASH);
        });
    }

    /** Called by the ad classes when a full-screen ad closes, with the ad type: SPLASH or REWARD. */
    public void setCapping(int closed) {
        // The cap counts from the close, so a 30-second ad shown at t = 0 blocks interstitials
        // until t = 90 s.
        cappedUntil = SystemClock.elapsedRealtime() + CAPPING_MS;
        // A video that closes without its reward having come reports a failure.
        if (closed == AdmobAds.REWARD)
            reward(true);
    }

    @Override
    public void showRewardVideo(boolean life) {
        runOnUiThread(() -> {
            rewardLife = life;
            rewardPending = true;
            // With no video from either network, the game hears of the failure at once. rewardLife
            // still goes with that report.
            if (admob.hasAd(AdmobAds.REWARD))
                admob.showAd(AdmobAds.REWARD, admobCall);
            else if (chartboost.hasAd(ChartBoostAds.REWARD))
                chartboost.showAd(ChartBoostAds.REWARD, chartboostCall);
            else
                reward(true);
        });
    }

    /** Reports the pending video's outcome to the game, once. */
    private void reward(boolean failed) {
        if (!rewardPending)
            return;
        rewardPending = false;
        // rewardLife is copied now, so a later request that changes it cannot alter this report.
        boolean life = rewardLife;
        Gdx.app.postRunnable(() -> main.postReward(failed, life));
    }

    @Override
    public void showRewardVideoOnLoad(boolean on, boolean life) {
        runOnUiThread(() -> {
            rewardLife = life;
            waitReward(on);
        });
    }

    private void waitReward(boolean on) {
        admob.setShouldShowRewardOnLoaded(on);
        chartboost.setShouldShowRewardOnLoaded(on);
        // At most one timeout is ever queued. Each call with on = true restarts the full 10 s.
        handler.removeCallbacks(noReward);
        if (on)
            handler.postDelayed(noReward, REWARD_WAIT_MS);
    }

    /**
     * Called by an ad class that is about to show the video it has just loaded. Ends the wait and
     * closes the "searching" dialog without running its cancel action.
     */
    public void cancelRewardVideoOnLoad() {
        waitReward(false);
        // Lets the reward callback of the video about to play reach the game.
        rewardPending = true;
        Gdx.app.postRunnable(() -> {
            // Replacing the open dialog with one that has no listener means the hide that follows
            // runs no cancel action.
            main.showDialog("Wait", "Playing movie ...", null, Dialog.ALERT);
            main.hideDialog();
        });
    }

    @Override
    public boolean hasReward() {
        return admob.hasAd(AdmobAds.REWARD) || chartboost.hasAd(ChartBoostAds.REWARD);
    }

    @Override
    public void openRateURL() {
        openAdURL("market://details?id=" + getPackageName());
    }

    @Override
    public void openAdURL(String url) {
        runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    /** True on the first call of a local day that has not had its gift; Select then stores currentTime. */
    @Override
    public boolean dailyCoins() {
        // Strictly greater, so every later call on the same local day returns false.
        return currentTime() > main.menu.getLastOpen();
    }

    /** The local day number, counted in days since 1970-01-01. */
    @Override
    public int currentTime() {
        long now = System.currentTimeMillis();
        // The zone offset is added before dividing by the 86 400 000 ms in a day. At 23:30 UTC in
        // a UTC+2 zone, the local day is already the next one.
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }

    /** Runs on the game thread, from the menu. Both answers are kept; a "no" asks again next time. */
    @Override
    public void showPrivacyDialog() {
        main.showDialog("Privacy", "We show ads that may use your data. Do you agree?", new Dialog.DialogListener() {
            @Override
            public void confirm() {
                main.setDisclaimer(true);
            }

            @Override
            public void decline() {
                main.setDisclaimer(false);
            }
        }, Dialog.PRIVACY);
    }
}
